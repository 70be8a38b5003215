package com.obvalia.baselogic.utils

import com.obvalia.utils.SPUtil

/**
 * The user's consent to the privacy policy, given in the splash's privacy dialog and saved as 1
 * under the app's key. Until then the app runs in privacy mode: services that collect data are
 * not started and sensors are not used.
 */
object PrivacyHelper {

    private val CONSENT_KEYS = arrayOf("teacher_code_privacy_policy", "junior_code_privacy_policy")

    private fun hasConsent(): Boolean {
        return CONSENT_KEYS.any { SPUtil.getInt(it, 0) == 1 }
    }

    /**
     * Whether the splash must ask for consent first.
     */
    @JvmStatic
    fun shouldShowPrivacyDialog(): Boolean {
        return !hasConsent()
    }

    /**
     * Whether the app runs without consent yet.
     */
    @JvmStatic
    fun isPrivacyMode(): Boolean {
        return !hasConsent()
    }

    /**
     * Whether the services that need consent wait until it is given (BaseApp then leaves them to
     * the splash).
     */
    @JvmStatic
    fun shouldDelayInit(): Boolean {
        return !hasConsent()
    }
}
