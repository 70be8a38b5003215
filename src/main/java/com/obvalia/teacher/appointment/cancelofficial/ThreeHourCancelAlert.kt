/*
 * Asks the user to confirm an appointment cancellation in a dialog that back presses and outside
 * taps can't dismiss, or skips the dialog, and reports the outcome to the caller as a single
 * boolean.
 */
package com.obvalia.teacher.appointment.cancelofficial

import android.app.Activity
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.teacher.appointment.R

/**
 * 取消预约时展示alert。
 * @param activity 当前activity
 * @param needConfirm 是否需要弹窗
 * @param callback 取消按钮的回调。参数为true：点击确认，false：点击取消
 */
fun showCancelAlert(activity: Activity, needConfirm: Boolean, callback: (Boolean) -> Unit) {
    if (needConfirm) {
        SimpleAlert.Builder(activity)
                .setTitle(activity.getString(R.string.g))
                .setMessage(activity.getString(R.string.e))
                .setConfirmText(activity.getString(R.string.d))
                .setCancelText(activity.getString(R.string.f))
                .setCancelColor(R.color.f)
                .setCancelable(false)
                .setListener { status -> handleAlertStatus(callback, status) }
                .show()
    } else {
        // Without a dialog the answer is true at once, on the calling thread, just as if confirm
        // had been pressed.
        callback.invoke(true)
    }
}

/**
 * 提示框的按钮响应事件
 */
private fun handleAlertStatus(callback: (Boolean) -> Unit, status: SimpleAlert.SimpleAlertStatus?) {
    // Any status other than kConfirm, including a null status, is reported as false.
    if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
        callback.invoke(true)
    } else {
        callback.invoke(false)
    }
}
