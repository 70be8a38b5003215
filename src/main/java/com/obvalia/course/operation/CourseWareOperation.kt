/*
 * Fetches the pages of one official courseware and turns each sheet of the answer into an
 * InnerContent that holds the sheet's poster picture. On success the list, in sheet order, goes to
 * the listener; on failure the listener gets the server's error message.
 */
package com.obvalia.course.operation

import android.app.Activity
import com.obvalia.baselogic.whiteboard.model.InnerContent
import com.obvalia.image.InnerPhoto
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONObject

/**
 * Requests about coursewares.
 */
object CourseWareOperation {

    interface OnGetOfficialCourseWare {
        fun onGetOfficialCourseFailed(msg: String)

        /**
         * c passes false for fromCache.
         */
        fun onGetOfficialCourseSuccess(contents: ArrayList<InnerContent>, fromCache: Boolean)
    }

    /** The pages of a courseware (course, chapter, courseware id): each sheet's poster picture. */
    @JvmStatic
    fun c(activity: Activity, courseId: Long, chapterId: Long, courseWareId: Long, listener: OnGetOfficialCourseWare) {
        HttpTaskBuilder("/ugc/curriculum/base/coursewarex/pub/get")
            .addParam("cid", courseWareId)
            .addParam("kid", courseId)
            .addParam("chapterid", chapterId)
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
            .setListener { task ->
                val sheets = task.result.data?.optJSONObject("ent")?.optJSONObject("data")?.optJSONArray("sheets")
                // A missing ent, data or sheets object counts as a failure, the same as an
                // unsuccessful answer.
                if (task.result.success && sheets != null) {
                    val contents = ArrayList<InnerContent>()
                    for (i in 0 until sheets.length()) {
                        // extraConfig is a JSON string inside the sheet. An empty string or the
                        // text "null" is read as an empty object, so that sheet still adds a page.
                        val config = JSONObject(sheets.optJSONObject(i).optString("extraConfig").takeUnless { it.isEmpty() || it == "null" } ?: "{}")
                        // A sheet without poster.origin gets an empty url. For example, three
                        // sheets where only the second has a poster give three pages, and the
                        // first and last have empty urls.
                        val url = config.optJSONObject("poster")?.optString("origin") ?: ""
                        contents.add(InnerContent(InnerPhoto(url, url, false)))
                    }
                    listener.onGetOfficialCourseSuccess(contents, false)
                } else {
                    listener.onGetOfficialCourseFailed(task.result.errorMessage() ?: "")
                }
            }
            .execute()
    }
}
