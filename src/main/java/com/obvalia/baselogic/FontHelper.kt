package com.obvalia.baselogic

import com.obvalia.baselogic.appconfig.AppConfig

/**
 * Whether pages wrap their context for the app's custom font (ViewPump). The app turns it on
 * through its build config key "custom_font".
 */
object FontHelper {

    @JvmStatic
    fun isCustomFontEnabled(): Boolean {
        return AppConfig.getBoolean("custom_font", false)
    }
}
