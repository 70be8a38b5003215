package com.rendavel.teacher.view

import com.rendavel.teacher.model.CourseSubjectStatus

/**
 * Process-wide state. Until setStatus gets a non-null value, every flag reads false and
 * isNotSpecialCourse reads true.
 */
object CourseSubjectUtil {
    private var status: CourseSubjectStatus? = null

    fun setStatus(status: CourseSubjectStatus?) {
        this.status = status
    }

    val isEnglish: Boolean
        get() = status?.english ?: false

    val isK12Course: Boolean
        get() = status?.k12Course ?: false

    fun isNotSpecialCourse():Boolean {
        return !isSpecialCourse
    }

    val isSingaporeMath: Boolean
        get() = status?.singaporeMath ?: false

    val isReach: Boolean
        get() = status?.reach ?: false

    val isSinology: Boolean
        get() = status?.sinology ?: false

    /**
     * Reach or K12, and none of English, sinology or Singapore math. Example: reach=true with
     * english=true gives false.
     */
    val isSpecialCourse: Boolean
        get() = status?.let {
            (it.reach || it.k12Course) && !it.english && !it.sinology && !it.singaporeMath
        } ?: false

}
