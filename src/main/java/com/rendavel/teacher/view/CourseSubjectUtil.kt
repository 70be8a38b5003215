/*
 * Holds one process-wide course subject status and answers flag questions from it. Until setStatus
 * gets a non-null value, every check returns false except isNotSpecialCourse, which returns true.
 */
package com.rendavel.teacher.view

import com.rendavel.teacher.model.CourseSubjectStatus

object CourseSubjectUtil {
    private var status: CourseSubjectStatus? = null

    fun setStatus(status: CourseSubjectStatus?) {
        this.status = status
    }

    fun isEnglish(): Boolean
        = status?.english ?: false

    fun isK12Course(): Boolean
        = status?.k12Course ?: false

    fun isNotSpecialCourse():Boolean {
        return !isSpecialCourse()
    }

    fun isSingaporeMath(): Boolean
        = status?.singaporeMath ?: false

    fun isReach(): Boolean
        = status?.reach ?: false

    fun isSinology(): Boolean
        = status?.sinology ?: false

    /**
     * For example, reach true with the other three false gives true, while reach and english both
     * true gives false.
     */
    fun isSpecialCourse(): Boolean
        = status?.let {
            (it.reach || it.k12Course) && !it.english && !it.sinology && !it.singaporeMath
        } ?: false

}
