package com.rendavel.teacher.model

/**
 * The counts of the home header: service hours, followers, whether the teacher is official,
 * the number of ratings and the rating.
 */
class TeacherClassInfo(
    serviceHours: Int,
    val followers: Int,
    val isOfficial: Boolean,
    val rankingCount: Int,
    val ranking: Double
) {
    val serviceHours: String = serviceHours.toString()
}
