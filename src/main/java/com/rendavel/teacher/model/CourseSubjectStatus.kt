package com.rendavel.teacher.model

/**
 * The subjects the teacher teaches for kids' courses, and the weekly performance rate
 * (hundredths of a percent, -1 for none) with its weeks.
 */
class CourseSubjectStatus(
    englishType: Boolean,
    mathType: Boolean,
    chineseType: Boolean,
    reserveType: Boolean,
    k12Type: Boolean,
    val performanceRate: Int,
    val weekData: ArrayList<WeekData>
) {
    val english: Boolean = englishType
    val singaporeMath: Boolean = mathType
    val sinology: Boolean = chineseType
    val reach: Boolean = reserveType
    val k12Course: Boolean = k12Type
}
