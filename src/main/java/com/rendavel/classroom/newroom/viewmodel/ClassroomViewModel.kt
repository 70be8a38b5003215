/*
 * Fetches the face-check settings for the current classroom and reports face states, using kid,
 * lessonid and roomid from NewClassRoomHelper as request parameters. getFaceTestConfig returns
 * LiveData at once and fills it in later when the HTTP task finishes.
 */
package com.rendavel.classroom.newroom.viewmodel

import androidx.annotation.IntRange
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.rendavel.classroom.base.helper.NewClassRoomHelper
import com.rendavel.classroom.newroom.model.FaceTestConfig
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class ClassroomViewModel : RendaVelViewModel() {
    /**
     * On failure, or when the "ent" object is absent, nothing is posted and observers keep the
     * default. Missing keys read as false, 0 and 0L.
     */
    private fun handleFaceTestConfig(faceTestConfig: MutableLiveData<FaceTestConfig>, task: HttpTask) {
        if (task.result.success) {
            task.result.data.optJSONObject("ent")?.run {
                // postValue is used because it may be called from any thread.
                faceTestConfig.postValue(
                    FaceTestConfig(
                        optBoolean("report"),
                        optInt("interval"),
                        optLong("classbegin")
                    )
                )
            }
        }
    }

    fun getFaceTestConfig(): LiveData<FaceTestConfig> {
        // Seeded with a default so observers get a value before the request returns. Each call
        // starts a new request and returns a separate LiveData.
        val faceTestConfig = MutableLiveData<FaceTestConfig>(FaceTestConfig())

        HttpTaskBuilder("/rtc/rtceffect/get/report/face/state/config")
            .addParam("kid", NewClassRoomHelper.kid)
            .addParam("lessonid", NewClassRoomHelper.lessonId)
            .addParam("roomid", NewClassRoomHelper.roomId)
            .setListener { task -> handleFaceTestConfig(faceTestConfig, task) }
            .execute()

        return faceTestConfig
    }

    /**
     * No listener is set, so the outcome of the report is not checked.
     */
    fun reportFaceState(@IntRange state: Int) {
        HttpTaskBuilder("/rtc/rtceffect/report/face/state")
            .addParam("kid", NewClassRoomHelper.kid)
            .addParam("lessonid", NewClassRoomHelper.lessonId)
            .addParam("roomid", NewClassRoomHelper.roomId)
            .addParam("state", state)
            .execute()
    }
}
