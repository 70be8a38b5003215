package com.obvalia.course.operation

import android.content.Context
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
}
