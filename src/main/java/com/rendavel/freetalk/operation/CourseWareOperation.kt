package com.rendavel.freetalk.operation

import android.content.Context
import com.rendavel.freetalk.model.CourseWareRemark
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

/**
 * The courseware pages shown in a lesson call: where the teacher is, and the page's remark.
 */
object CourseWareOperation {

    interface OnGetCourseWareRemark {
        fun onGetRemarkFailed(message: String)

        fun onGetRemarkSuccess(courseWareRemark: CourseWareRemark)
    }

    /**
     * Keeps the page the teacher is on, so the next call of the course opens there.
     */
    @JvmStatic
    fun syncPhotoIndex(context: Context?, courseId: Long, innerPhotoId: String, chapterId: Long, resourceId: Long, index: Int) {
        HttpTaskBuilder("/ugc/curriculum/courseware/record/set")
            .addParam("sid", courseId)
            .addParam("record", innerPhotoId)
            .addParam("cid", chapterId)
            .addParam("resid", resourceId)
            .addParam("idx", index)
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
            .setListener(null)
            .execute()
    }

    @JvmStatic
    fun getCourseWareRemark(context: Context?, resourceId: Long, listener: OnGetCourseWareRemark) {
        HttpTaskBuilder("/ugc/curriculum/courseware/remark/get")
            .addParam("resid", resourceId)
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
            .setListener { task ->
                if (task.result.success) {
                    listener.onGetRemarkSuccess(CourseWareRemark(task.result.data?.optJSONObject("ent")))
                } else {
                    listener.onGetRemarkFailed(task.result.errorMessage() ?: "")
                }
            }
            .execute()
    }
}
