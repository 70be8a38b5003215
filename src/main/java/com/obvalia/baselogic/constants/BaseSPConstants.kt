package com.obvalia.baselogic.constants

import com.obvalia.utils.SPUtil

/**
 * Base-layer settings. The foreground flag lives in memory only; the others are stored.
 */
object BaseSPConstants {

    private const val KEY_EYE_PROTECTION = "eye_protection_mode"
    private const val KEY_QR_CODE_URL = "screen_shot_qr_code_url"
    private const val KEY_DEVICE_INFO_REPORTED = "device_info_reported"

    @JvmField
    val instance = this

    @Volatile
    private var appForeground = false

    /**
     * True while one of the app's pages is resumed.
     */
    @JvmStatic
    fun isAppForeground(): Boolean {
        return appForeground
    }

    @JvmStatic
    fun setAppForeground(foreground: Boolean) {
        appForeground = foreground
    }

    /**
     * Whether the eye-protection filter is shown over every page.
     */
    @JvmStatic
    fun isEyeProtectionEnabled(): Boolean {
        return SPUtil.getBoolean(KEY_EYE_PROTECTION, false)
    }

    @JvmStatic
    fun setEyeProtection(enabled: Boolean) {
        SPUtil.putBoolean(KEY_EYE_PROTECTION, enabled)
    }

    /**
     * The last QR-code poster URL fetched for screenshots; null before the first fetch.
     */
    @JvmStatic
    fun getQrCodeUrl(): String? {
        return SPUtil.getString(KEY_QR_CODE_URL, null)
    }

    @JvmStatic
    fun saveQrCodeUrl(url: String?) {
        SPUtil.putString(KEY_QR_CODE_URL, url)
    }

    /**
     * Whether the device info was already reported. The first call answers false and marks it
     * reported, so the report is sent once per install.
     */
    @JvmStatic
    fun isDeviceInfoReported(): Boolean {
        val reported = SPUtil.getBoolean(KEY_DEVICE_INFO_REPORTED, false)
        if (!reported) {
            SPUtil.putBoolean(KEY_DEVICE_INFO_REPORTED, true)
        }
        return reported
    }
}
