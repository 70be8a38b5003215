package com.obvalia.base.appointment.utils

/**
 * EventBus event types of the open-slot timetable.
 */
enum class OtherScheduleTableEvent {
    /** The timetable tab was shown: the table reloads. */
    kEventOtherScheduleTable
}
