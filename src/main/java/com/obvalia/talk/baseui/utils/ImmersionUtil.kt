package com.obvalia.talk.baseui.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * Immersive status bar: the activity draws under a transparent status bar (API 23 and up, where
 * the bar's icons can be made dark for light pages).
 */
object ImmersionUtil {

    private const val TRANSLUCENT_BAR = 0x33000000

    fun isSupportImmersion(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    /**
     * Sets up the status bar before the activity's content exists: hidden (full screen) when
     * hideStatusBar, else transparent with the content drawn under it, with dark icons when
     * blackStatusBar.
     */
    fun initStatusBar(activity: Activity, blackStatusBar: Boolean, hideStatusBar: Boolean) {
        val window = activity.window ?: return
        if (hideStatusBar) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            return
        }
        if (!isSupportImmersion()) {
            return
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (blackStatusBar) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        window.decorView.systemUiVisibility = flags
    }

    /** A half-dark status bar when translucent, a fully transparent one otherwise. */
    fun applyImmersion(activity: Activity, translucent: Boolean) {
        if (!isSupportImmersion()) {
            return
        }
        activity.window?.statusBarColor = if (translucent) TRANSLUCENT_BAR else Color.TRANSPARENT
    }
}
