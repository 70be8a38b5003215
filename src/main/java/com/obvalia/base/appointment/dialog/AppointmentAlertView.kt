package com.obvalia.base.appointment.dialog

/**
 * The texts of an [AppointmentAlertDialog] that a caller may restyle: the content (tipText) and
 * the tips line (tipSpan).
 */
enum class AppointmentAlertView {
    kContentView, kTipsView
}
