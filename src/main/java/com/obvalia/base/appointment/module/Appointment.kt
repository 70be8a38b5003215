package com.obvalia.base.appointment.module

import java.io.Serializable

/**
 * One row of the appointment list: a booked slot (Schedule), a course-class lesson (Lesson) or a
 * live cast, with its start time (seconds) and the group (day and time of day) it is listed under.
 */
class Appointment(val appointType: AppointType, startTime: Long, val `object`: Any) : Serializable {

    enum class AppointType {
        kSchedule, kCourseClass, kLiveCast
    }

    /** Start time, seconds since 1970. */
    val stamp: Long = startTime

    var groupTime: String? = null
        private set

    /** Whether the row shows how many classes the student has reached, and that number. */
    var isShowCount = false
        private set
    var appointCount = 0
        private set

    fun startTime(): Long = stamp

    fun setGroupTime(groupTime: String) {
        this.groupTime = groupTime
    }

    fun setReachStat(show: Boolean, count: Int) {
        isShowCount = show
        appointCount = count
    }
}
