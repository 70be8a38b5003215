package com.rendavel.main.helper

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.rendavel.main.R
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss

/**
 * Main-screen popup 103: when the app may not show notifications (and with them, on some
 * systems, its toasts), an alert offers the app's notification settings. The popup queue moves on
 * when the alert closes, or at once when notifications are allowed.
 */
internal class CheckoutToastPermission : (Activity?, OnDialogDismiss) -> Unit {

    override fun invoke(activity: Activity?, onDialogDismiss: OnDialogDismiss) {
        if (activity == null || NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            onDialogDismiss.onDismiss()
            return
        }
        SimpleAlert.Builder(activity)
            .setMessage(activity.getString(R.string.toast_permission_message))
            .setConfirmText(activity.getString(R.string.toast_permission_confirm))
            .setShowCloseIcon(false)
            .setListener { status ->
                if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
                    openNotificationSettings(activity)
                }
                onDialogDismiss.onDismiss()
            }
            .show()
    }

    private fun openNotificationSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No notification settings page on this device.
        }
    }
}
