package com.obvalia.base.appointment.dialog

import android.app.Activity
import androidx.annotation.ColorRes
import com.obvalia.base.appointment.R
import com.obvalia.baselogic.popup.dialog.SimpleAlert

/**
 * Asks to confirm a booking (international build): the message with the slot, confirm and cancel.
 */
object MakeAppointmentDlg {

    /** callback gets true on confirm; the second value is unused (null). */
    @JvmStatic
    fun show(
        message: CharSequence,
        activity: Activity,
        @ColorRes confirmColor: Int,
        @ColorRes cancelColor: Int,
        callback: (Boolean, Any?) -> Unit
    ) {
        SimpleAlert.Builder(activity)
            .setMessage(message)
            .setConfirmText(activity.getString(R.string.x))
            .setConfirmColor(confirmColor)
            .setCancelText(activity.getString(R.string.o))
            .setCancelColor(cancelColor)
            .setListener { status -> callback(status == SimpleAlert.SimpleAlertStatus.kConfirm, null) }
            .show()
    }
}
