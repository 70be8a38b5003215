/*
 * Guards an action behind an optional confirmation. When showAlert is false the callback gets true
 * at once. Otherwise a non-cancelable SimpleAlert shows the message, and the callback gets true
 * only if the user confirms.
 */
package com.obvalia.teacher.appointment.cancelofficial

import android.app.Activity
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.teacher.appointment.R

fun showAutoReserveAlert(activity: Activity, showAlert: Boolean, message: String?, callback: (Boolean) -> Unit) {
    if (showAlert) {
        SimpleAlert.Builder(activity)
            .setMessage(message)
            .setConfirmText(activity.getString(R.string.d))
            .setCancelText(activity.getString(R.string.f))
            .setCancelColor(R.color.f)
            .setCancelable(false)
            .setListener { status ->
                handleAlertStatus(callback, status)
            }.show()

    } else {
        // Skipping the alert counts as consent, which is the opposite of the empty-message case in
        // showCancelMessageAlert, where false is reported.
        callback(true)
    }
}

private fun handleAlertStatus(
    callback: (Boolean) -> Unit,
    status: SimpleAlert.SimpleAlertStatus?
) {
    // A null status or any status other than kConfirm falls through to false.
    when (status) {
        SimpleAlert.SimpleAlertStatus.kConfirm -> {
            callback(true)
        }
        else -> {
            callback(false)
        }
    }
}
