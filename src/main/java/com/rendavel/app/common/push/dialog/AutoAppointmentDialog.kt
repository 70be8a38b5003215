package com.rendavel.app.common.push.dialog

import android.app.Activity
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.TimeUtil
import com.rendavel.app.common.R
import com.rendavel.app.common.push.model.AutoAppointment

/**
 * Tells the teacher of a lesson booked for them: the student and the time. "View" opens the
 * appointment list; onDismiss runs however the dialog closes.
 */
class AutoAppointmentDialog(
    private val activity: Activity,
    private val appointment: AutoAppointment,
    private val onDismiss: () -> Unit
) {

    fun show() {
        SimpleAlert.Builder(activity)
            .setTitle(activity.getString(R.string.auto_appointment_title))
            .setMessage(line(activity, appointment))
            .setConfirmText(activity.getString(R.string.auto_appointment_view))
            .setCancelText(activity.getString(R.string.auto_appointment_ok))
            .setListener { status ->
                if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
                    RouterConstants.openRoute(activity, "/teacher_appointment/list/teacher")
                }
                onDismiss()
            }
            .show()
    }

    companion object {
        /** "Student, start time, length" of one booked lesson. */
        fun line(activity: Activity, appointment: AutoAppointment): String {
            return activity.getString(
                R.string.auto_appointment_line, appointment.student.displayName,
                TimeUtil.formatTime(appointment.startTime * 1000), appointment.duration
            )
        }
    }
}
