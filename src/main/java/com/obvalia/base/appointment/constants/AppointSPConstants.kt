package com.obvalia.base.appointment.constants

import com.obvalia.utils.SPUtil

/**
 * Settings of the booking screens kept in the app's preferences.
 */
object AppointSPConstants {
    private const val kShowForbiddenTips = "appointment_show_forbidden_tips"

    /** Whether the "booking restricted" bar may show; on until the user confirms its dialog. */
    @JvmStatic
    fun showForbiddenTips(): Boolean = SPUtil.getBoolean(kShowForbiddenTips, true)

    @JvmStatic
    fun setShowForbiddenTips(show: Boolean) {
        SPUtil.putBoolean(kShowForbiddenTips, show)
    }
}
