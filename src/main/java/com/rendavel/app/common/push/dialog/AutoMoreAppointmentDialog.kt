/*
 * Shows one alert for a batch of lessons booked for the teacher: the title carries how many there
 * are, and the message stacks one line per lesson, each built by AutoAppointmentDialog.line.
 * Confirming opens the teacher's appointment list. onDismiss is called for whatever status the
 * listener receives, so the caller hears of the close whichever way it happened.
 */
package com.rendavel.app.common.push.dialog

import android.app.Activity
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.talk.baseservice.route.RouterConstants
import com.rendavel.app.common.R
import com.rendavel.app.common.push.model.AutoAppointment

/** Several lessons booked for the teacher at once, one line each; as AutoAppointmentDialog. */
class AutoMoreAppointmentDialog(
    private val activity: Activity,
    private val appointments: List<AutoAppointment>,
    private val onDismiss: () -> Unit
) {

    fun show() {
        SimpleAlert.Builder(activity)
            .setTitle(activity.getString(R.string.auto_appointment_more_title, appointments.size))
            .setMessage(appointments.joinToString("\n") { AutoAppointmentDialog.line(activity, it) })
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
}
