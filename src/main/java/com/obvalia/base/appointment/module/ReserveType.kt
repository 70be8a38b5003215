package com.obvalia.base.appointment.module

/**
 * What a booking is for: a plain (free-talk / trial) booking, a lesson of an official course, a
 * single official class, or a lesson of a course class. The value is the server's number for it.
 */
enum class ReserveType constructor(private val mValue: Int) {
    kOrdinary(0),
    kOfficialClass(1),
    kSingleClass(2),
    kCourseClass(3),
    ;

    fun value(): Int {
        return mValue
    }

    companion object {
        /**
         * Unknown values count as an ordinary booking.
         */
        fun fromValue(value: Int): ReserveType {
            return values().firstOrNull { it.value() == value } ?: kOrdinary
        }
    }
}
