package com.obvalia.teacher.settings.video.operation

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.teacher.settings.video.model.VideoIntro

/**
 * The teacher's intro video on the server: /teacher/video/intro/get {uid} answers ent {status,
 * video, preface}, or no ent while the teacher has none; /teacher/video/intro/set {uid, name,
 * video, preface} submits a video for review and answers ent {status}.
 */
object VideoIntroOperation {

    interface OnVideoIntroGet {
        /** intro is null when the teacher has no intro video yet. */
        fun onSuccess(intro: VideoIntro?)

        fun onFailure(message: String?)
    }

    interface OnVideoIntroSet {
        fun onFailure(message: String?)

        fun onSuccess(status: VideoIntro.VideoIntroStatus)
    }

    fun getVideoIntro(activity: Activity, id: Long, listener: OnVideoIntroGet) {
        query(HttpTaskBuilder.ownerOf(activity), id) { task ->
            if (task.result.success) {
                listener.onSuccess(task.result.data?.optJSONObject("ent")?.let { VideoIntro.parse(it) })
            } else {
                listener.onFailure(task.result.errorMessage())
            }
        }
    }

    fun setVideoIntro(
        activity: Activity,
        id: Long,
        nickName: String?,
        videoUrl: String,
        prefaceUrl: String,
        listener: OnVideoIntroSet
    ) {
        HttpTaskBuilder("/teacher/video/intro/set")
            .addParam("uid", id)
            .addParam("name", nickName)
            .addParam("video", videoUrl)
            .addParam("preface", prefaceUrl)
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
            .setListener { task ->
                val ent = task.result.data?.optJSONObject("ent")
                if (task.result.success && ent != null) {
                    listener.onSuccess(VideoIntro.VideoIntroStatus.fromValue(ent.optInt("status")))
                } else {
                    listener.onFailure(task.result.errorMessage())
                }
            }
            .execute()
    }

    /**
     * The review status as the server's number, -1 when the teacher has no intro video; succ is
     * false (status -1) when the request failed.
     */
    fun getVideoStatus(owner: LifecycleOwner?, id: Long, result: (Boolean, Int) -> Unit) {
        query(owner, id) { task ->
            val ent = task.result.data?.optJSONObject("ent")
            result(task.result.success, if (task.result.success && ent != null) ent.optInt("status") else -1)
        }
    }

    private fun query(owner: LifecycleOwner?, id: Long, listener: (HttpTask) -> Unit) {
        HttpTaskBuilder("/teacher/video/intro/get")
            .addParam("uid", id)
            .setLifecycleOwner(owner)
            .setListener { listener(it) }
            .execute()
    }
}
