/*
 * Asks the user whether to go ahead with cancelling a class and reports the answer through
 * callback. The dialog appears only when it is enabled and has non-empty text. Its listener passes
 * the chosen status to notifyAlertStatus, which turns it into a boolean.
 */
package com.obvalia.teacher.appointment.cancelofficial

import android.app.Activity
import android.text.TextUtils

import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.teacher.appointment.R

fun showFixedcostAlert(
    activity: Activity,
    showAlert: Boolean,
    fixedcostAlertText: String? = "This is Pre-Set class. Pre-set package students tend to book with teachers with stable schedule. Confirm to cancel?",
    callback: (allow: Boolean) -> Unit
) {
    // A false flag, or a null or empty text, skips the dialog and allows the cancel at once.
    if (showAlert && !TextUtils.isEmpty(fixedcostAlertText)) {
        val confirmOption = activity.getString(R.string.d)
        val cancelOption = activity.getString(R.string.f)
        SimpleAlert.Builder(activity)
            .setTitle(activity.getString(R.string.a))
            .setMessage(fixedcostAlertText)
            .setConfirmText(confirmOption)
            .setCancelText(cancelOption)
            .setCancelColor(R.color.f)
            .setCancelable(false)
            .setListener { status ->
                notifyAlertStatus(callback, status)
            }.show()
    } else {
        callback.invoke(true)
    }
}

/**
 * Maps the dialog status to the allow flag, and only kConfirm gives true.
 */
private fun notifyAlertStatus(callback: (allow: Boolean) -> Unit, status: SimpleAlert.SimpleAlertStatus?) {
    if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
        callback.invoke(true)
    } else {
        // Any other status, including none, declines
        callback.invoke(false)
    }
}
