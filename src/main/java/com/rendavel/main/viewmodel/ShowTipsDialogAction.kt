/*
 * A callable that shows a single-button alert containing tipsText and calls the dismiss callback
 * whenever the alert reports a status. tipsText must be assigned before the action is invoked, or
 * the lateinit access throws.
 */
package com.rendavel.main.viewmodel

import android.app.Activity

import com.rendavel.main.R
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss

/**
 * 显示Dialog
 */
internal class ShowTipsDialogAction : (Activity?, OnDialogDismiss) -> Unit {
    lateinit var tipsText: String



    override fun invoke(activity: Activity?, onDialogDismiss: OnDialogDismiss) {
        showAlert(activity, onDialogDismiss)
    }

    private fun showAlert(activity: Activity?, onDialogDismiss: OnDialogDismiss) {
        // With a null activity nothing is shown and the dismiss callback never fires.
        activity?.let {
            SimpleAlert.Builder(it)
                .setConfirmText(activity.getString(R.string.a))
                .setMessage(tipsText)
                .setShowCloseIcon(false)
                .setShowCancel(false)
                .setListener {
                    dismissOnStatus(onDialogDismiss, it)
                }
                .show()
        }
    }

    /**
     * The status is ignored, so every alert status, confirm or otherwise, ends in onDismiss.
     */
    private fun dismissOnStatus(
        onDialogDismiss: OnDialogDismiss, status: SimpleAlert.SimpleAlertStatus
    ) {
        onDialogDismiss.onDismiss()
    }
}
