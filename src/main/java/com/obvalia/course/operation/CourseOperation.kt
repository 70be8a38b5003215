package com.obvalia.course.operation

import android.content.Context
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.course.Channel
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

/**
 * Requests about courses.
 */
object CourseOperation {

    interface OnGetCourseType {
        fun onSuccess(type: CourseType)

        fun onFailed(msg: String)
    }

    /** Asks the server what kind of course the course id is. */
    @JvmStatic
    fun getCourseType(context: Context?, courseId: Long, listener: OnGetCourseType) {
        HttpTaskBuilder("/ugc/curriculum/detail/get")
            .addParam("sid", courseId)
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
            .setListener { task ->
                val ent = task.result.data?.optJSONObject("ent")
                if (task.result.success && ent != null) {
                    listener.onSuccess(CourseType.fromValue(ent.optInt("ctype")))
                } else {
                    listener.onFailed(task.result.errorMessage() ?: "")
                }
            }
            .execute()
    }

    /**
     * A course with what one student bought of it: "ent" {info: the course, buyinfo: the
     * purchase}, "ext" {users: [the teacher], recordinfo: where its courseware was left,
     * coursewareinfos: its coursewares}.
     */
    @JvmStatic
    fun getCourseDetail(context: Context?, courseId: Long, channel: Channel, ownerId: Long, listener: HttpTask.Listener) {
        HttpTaskBuilder("/ugc/curriculum/buy/detail/get")
            .addParam("sid", courseId)
            .addParam("kid", ownerId)
            .addParam("channel", channel.value())
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
            .setListener(listener)
            .execute()
    }
}
