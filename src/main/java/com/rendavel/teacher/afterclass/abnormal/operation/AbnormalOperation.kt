/*
 * Sends an abnormal lesson's reason or appeal as one HTTP request and reports the outcome through
 * a success or failure listener.
 */
package com.rendavel.teacher.afterclass.abnormal.operation

import android.app.Activity
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONArray

object AbnormalOperation {
    interface OnSubmitAbnormalReason {
        fun onSuccess(msg: String)
        fun onFailure(msg: String)
    }

    /**
     * Sends the teacher's reason (or appeal, with its uploaded images) for the abnormal lesson.
     * The server's message is handed on either way.
     */
    fun submitAbnormalReason(
        activity: Activity,
        lessonId: Long,
        text: String,
        appeal: Boolean,
        images: JSONArray?,
        listener: OnSubmitAbnormalReason
    ) {
        // A null image list is sent as an empty JSON array, so the images parameter is always
        // present; the activity serves as the request's lifecycle owner.
        HttpTaskBuilder("/teacherapi/feedback/abnormalrecord/submit")
            .addParam("lessonid", lessonId)
            .addParam("text", text)
            .addParam("appeal", appeal)
            .addParam("images", images ?: JSONArray())
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
            .setListener { task ->
                if (task.result.success) {
                    // The message is read from data.ent.msg; a missing ent object gives an empty
                    // string.
                    listener.onSuccess(task.result.data.optJSONObject("ent")?.optString("msg") ?: "")
                } else {
                    listener.onFailure(task.result.errorMessage())
                }
            }
            .execute()
    }
}
