/*
 * Adapts a dialog alert status into a confirm action: only the kRight status calls onConfirm,
 * passing the stored stamp, and other statuses are ignored.
 */
package com.obvalia.base.appointment.helper

import com.obvalia.base.appointment.dialog.AppointmentAlertStatus

internal class ScheduleDialogAlertCallback : (AppointmentAlertStatus) -> Unit {

    var stamp: Long = 0

    /**
     * Must be assigned before a kRight status arrives, or invoke throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onConfirm: (stamp: Long) -> Unit

    override fun invoke(status: AppointmentAlertStatus) {
        if (status == AppointmentAlertStatus.kRight) {
            onConfirm(stamp)
        }
    }
}
