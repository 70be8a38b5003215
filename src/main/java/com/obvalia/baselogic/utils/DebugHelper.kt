package com.obvalia.baselogic.utils

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.view.View
import com.obvalia.baselogic.popup.dialog.SimpleAlert

/**
 * Debug aids of debuggable builds: a label naming the build on the login page, and a hidden entry
 * (five quick taps) that shows the build's details. Release builds show neither.
 */
class DebugHelper(private val activity: Activity) {

    private var taps = 0

    private var lastTap = 0L

    /**
     * "DEBUG" in debuggable builds, else empty.
     */
    fun getEnvironmentLabel(): String {
        return if (debuggable) "DEBUG" else ""
    }

    /**
     * Makes five quick taps on [view] show the build's details.
     */
    fun bindDebugEntry(view: View?) {
        if (view == null || !debuggable) {
            return
        }
        view.setOnClickListener {
            val now = System.currentTimeMillis()
            taps = if (now - lastTap < TAP_INTERVAL_MS) taps + 1 else 1
            lastTap = now
            if (taps >= TAPS) {
                taps = 0
                showDetails()
            }
        }
    }

    private fun showDetails() {
        val info = activity.packageManager.getPackageInfo(activity.packageName, 0)
        val details = "${activity.packageName}\n" +
            "version ${info.versionName}\n" +
            "${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE}"
        SimpleAlert.Builder(activity)
            .setTitle(getEnvironmentLabel())
            .setMessage(details)
            .setShowCancel(false)
            .show()
    }

    companion object {

        private const val TAPS = 5

        private const val TAP_INTERVAL_MS = 500L

        @Volatile
        private var debuggable = false

        /**
         * Reads whether the app is a debuggable build.
         */
        @JvmStatic
        fun init(context: Context) {
            debuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        }
    }
}
