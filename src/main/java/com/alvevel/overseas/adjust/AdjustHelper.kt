/*
 * Keeps a private map from five event names, covering install, login, registration and others, to
 * the token string paired with each.
 */
package com.alvevel.overseas.adjust

object AdjustHelper {

    private val EVENT_TOKENS = mutableMapOf<String, String>().apply {
        put("yueke_success", "YOUR_YUEKE_SUCCESS_TOKEN")
        put("install_success", "YOUR_INSTALL_SUCCESS_TOKEN")
        put("login_success", "YOUR_LOGIN_SUCCESS_TOKEN")
        put("register_success", "YOUR_REGISTER_SUCCESS_TOKEN")
        put("attribution_changed", "YOUR_ATTRIBUTION_CHANGED_TOKEN")
    }

}
