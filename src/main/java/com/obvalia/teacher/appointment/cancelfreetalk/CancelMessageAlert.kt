/*
 * Asks for confirmation through a non-cancelable SimpleAlert and reports the answer to the
 * callback as a Boolean. A null or empty message skips the dialog and reports false at once;
 * otherwise the listener maps the alert status, so only a confirm gives true.
 */
package com.obvalia.teacher.appointment.cancelfreetalk

import android.app.Activity
import android.text.TextUtils
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.teacher.appointment.R

fun showCancelMessageAlert(activity: Activity, title: String?, message: String?, callback: (Boolean) -> Unit) {
    // TextUtils.isEmpty treats null and "" alike, so the caller gets false exactly as if the user
    // had declined.
    if (TextUtils.isEmpty(message)) {
        callback(false)
        return
    }
    SimpleAlert.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setConfirmText(activity.getString(R.string.d))
        .setCancelText(activity.getString(R.string.f))
        .setCancelColor(R.color.f)
        .setCancelable(false)
        .setListener { status ->
            handleAlertStatus(callback, status)
        }.show()
}

private fun handleAlertStatus(
    callback: (Boolean) -> Unit,
    status: SimpleAlert.SimpleAlertStatus?
) {
    // Any status other than kConfirm, including null, counts as a refusal.
    when (status) {
        SimpleAlert.SimpleAlertStatus.kConfirm -> {
            callback(true)
        }
        else -> {
            callback(false)
        }
    }
}
