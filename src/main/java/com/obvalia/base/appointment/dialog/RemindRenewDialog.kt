/*
 * Shows a SimpleAlert with a title, the server's text from RenewInfo.content, a renewal confirm
 * button and a cancel button. The renewal route opens only when the user confirms and
 * RenewInfo.route is not empty. Cancelling, or an empty route, just closes the alert.
 */
package com.obvalia.base.appointment.dialog

import android.app.Activity
import android.text.TextUtils
import com.obvalia.base.appointment.R
import com.obvalia.base.appointment.model.RenewInfo
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.talk.baseservice.route.RouterConstants

/**
 * Tells the student that few lessons are left (the server's text) and offers the renewal page.
 */
class RemindRenewDialog(private val activity: Activity, private val renewInfo: RenewInfo?) {

    fun show() {
        // Without a RenewInfo no alert is built at all.
        val info = renewInfo ?: return
        SimpleAlert.Builder(activity)
            .setTitle(activity.getString(R.string.renew_title))
            .setMessage(info.content)
            .setConfirmText(activity.getString(R.string.renew_confirm))
            .setCancelText(activity.getString(R.string.o))
            .setListener { status ->
                if (status == SimpleAlert.SimpleAlertStatus.kConfirm && !TextUtils.isEmpty(info.route)) {
                    // The !! holds because the isEmpty check just above rejects a null route.
                    RouterConstants.openRoute(activity, info.route!!)
                }
            }
            .show()
    }
}
