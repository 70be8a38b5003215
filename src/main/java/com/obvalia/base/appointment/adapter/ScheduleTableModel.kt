package com.obvalia.base.appointment.adapter

import com.obvalia.base.appointment.module.Schedule

/**
 * One cell of the timetable: a day's header (header = true, day only) or one slot of that day.
 * day is the start of the day, in milliseconds.
 */
class ScheduleTableModel(private val header: Boolean, val day: Long?, val schedule: Schedule? = null) {

    fun isHeader(): Boolean = header
}
