/*
 * Switches an activity's system bars between display modes by writing decor-view visibility flags
 * and window flags. Each setter assigns systemUiVisibility outright instead of adding to it, so
 * whichever method runs last decides the whole flag set.
 */
package com.rendavel.onlineclass.helper

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import com.obvalia.utils.AndroidPlatformUtil

object ImmersionUtil {

    fun isAtLeastMarshmallow(): Boolean {
        return AndroidPlatformUtil.isSdkAtLeast(23)
    }

    /**
     * Hides both the status and navigation bars, and sticky mode lets a swipe reveal them briefly.
     */
    fun setImmersiveMode(activity: Activity) {
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    fun setStatusBarStyle(activity: Activity, lightStyle: Boolean, fullscreen: Boolean) {
        // Does nothing below API 23, where the light status bar flag is unavailable.
        if (isAtLeastMarshmallow()) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Fullscreen hides the status bar, while the other option draws content under a
            // visible status bar.
            val options =
                if (fullscreen) View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION else View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            if (lightStyle) {
                activity.window.decorView.systemUiVisibility =
                    options or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                activity.window.decorView.systemUiVisibility =
                    options or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.statusBarColor = Color.TRANSPARENT
        }
    }
}
