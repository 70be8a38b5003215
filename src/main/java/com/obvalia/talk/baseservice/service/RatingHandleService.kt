/*
 * Contract for the provider with three calls that open a rating or advice screen after a call.
 * Each call takes the order JSON and the course details.
 */
package com.obvalia.talk.baseservice.service

import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.talk.baseservice.course.CourseType
import org.json.JSONObject

/** Rating after a call, at "/rating/service/start"; orderData is the call's order. */
interface RatingHandleService : IProvider {
    /**
     * This is the only call that also takes roomId and starCount. type and courseName may be null.
     */
    fun openOfficialStudentRating(
        orderData: JSONObject, isCourse: Boolean, courseId: Long, type: CourseType?,
        courseName: String?, roomId: Long, starCount: Int
    )

    fun openTeacherAdvice(
        orderData: JSONObject, isCourse: Boolean, courseId: Long, type: CourseType?, courseName: String?
    )

    fun openStudentRating(
        orderData: JSONObject, isCourse: Boolean, courseId: Long, type: CourseType?, courseName: String?
    )
}
