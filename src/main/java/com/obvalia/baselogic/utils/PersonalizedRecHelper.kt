package com.obvalia.baselogic.utils

import com.obvalia.utils.SPUtil

/**
 * The user's choice whether content is recommended after their use (on unless turned off in the
 * settings).
 */
object PersonalizedRecHelper {

    private const val KEY = "personalized_recommend_enabled"

    @JvmStatic
    fun isPersonalizedRec(): Boolean {
        return SPUtil.getBoolean(KEY, true)
    }

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        SPUtil.putBoolean(KEY, enabled)
    }

    /**
     * Whether the user has not yet agreed to the privacy policy.
     */
    @JvmStatic
    fun isPrivacyPending(): Boolean {
        return PrivacyHelper.isPrivacyMode()
    }
}
