package com.obvalia.base.appointment.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.obvalia.base.appointment.R

/**
 * The legend under the timetable: what an open and a booked slot look like.
 */
class ScheduleStatusDescribeView(context: Context) : LinearLayout(context) {
    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.view_schedule_status_describe, this, true)
        // the first sample looks like an open slot
        getChildAt(0).isSelected = true
    }
}
