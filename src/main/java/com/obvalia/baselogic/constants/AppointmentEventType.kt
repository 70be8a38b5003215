package com.obvalia.baselogic.constants

/**
 * EventBus event types of the timetable and bookings.
 */
enum class AppointmentEventType {
    /** A slot was booked. */
    kScheduleApplySuccess,
    /** The open slots changed and tables should reload. */
    kScheduleRefresh,
    /** The open slots of one day were cleared. */
    kClearCurrentDay,
    /** All open slots were cleared. */
    kClearAllDays
}
