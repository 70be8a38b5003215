package com.obvalia.course.interfaces

import com.obvalia.course.base.CoursePurchase

/** What the purchased-courses list does when a course's call can't reach a teacher. */
interface OnNoTeacherCourseCall {
    fun onNoTeacher(purchase: CoursePurchase)

    fun onTeacherUnavailable(purchase: CoursePurchase)
}
