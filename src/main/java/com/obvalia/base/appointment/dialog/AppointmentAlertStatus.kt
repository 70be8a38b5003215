package com.obvalia.base.appointment.dialog

/**
 * Which button of an [AppointmentAlertDialog] closed it.
 */
enum class AppointmentAlertStatus {
    kLeft, kRight
}
