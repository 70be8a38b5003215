package com.obvalia.baselogic.device

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.baselogic.utils.permission.PermissionUtil
import com.obvalia.talk.baselogic.R

/**
 * Whether the app may show notifications, and getting the user to allow them.
 */
object NotificationPermissionUtil {

    /**
     * Asks the system for the notification permission where it is a runtime permission (Android
     * 13 on); [callback] gets whether notifications are allowed.
     */
    @JvmStatic
    fun requestPermission(activity: Activity, callback: (Boolean) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !NotificationManagerCompat.from(activity).areNotificationsEnabled()
        ) {
            PermissionUtil.requestPermission(
                activity, Manifest.permission.POST_NOTIFICATIONS, callback, null
            )
        } else {
            callback(NotificationManagerCompat.from(activity).areNotificationsEnabled())
        }
    }

    /**
     * When notifications are off, shows an alert that leads to the app's notification settings;
     * [callback] gets false when notifications are on, and when the alert closes, whether it
     * opened the settings.
     */
    @JvmStatic
    fun checkPermission(activity: Activity, callback: (Boolean) -> Unit) {
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            callback(false)
            return
        }
        SimpleAlert.Builder(activity)
            .setTitle(activity.getString(R.string.notification_permission_title))
            .setMessage(activity.getString(R.string.notification_permission_message))
            .setConfirmText(activity.getString(R.string.notification_permission_confirm))
            .setShowCloseIcon(false)
            .setListener { status ->
                if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
                    val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                    try {
                        activity.startActivity(intent)
                        callback(true)
                        return@setListener
                    } catch (e: android.content.ActivityNotFoundException) {
                        // No settings page for notifications on this device.
                    }
                }
                callback(false)
            }
            .show()
    }
}
