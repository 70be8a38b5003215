package com.obvalia.baselogic.social

import android.app.Activity
import android.content.Intent
import com.obvalia.account.callback.AccountTaskCallbackExpanded
import org.json.JSONObject

/**
 * Receives the result of a QQ sign-in page (request code [REQUEST_LOGIN]) that the login page
 * passes on, and tells the sign-in's callback when the user left it.
 */
class TencentHelper private constructor() {

    private var loginCallback: AccountTaskCallbackExpanded? = null

    internal fun setLoginCallback(callback: AccountTaskCallbackExpanded?) {
        loginCallback = callback
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_LOGIN) {
            return
        }
        val callback = loginCallback ?: return
        loginCallback = null
        if (resultCode != Activity.RESULT_OK) {
            callback.onResult(false, resultCode, null, JSONObject())
        }
    }

    companion object {

        const val REQUEST_LOGIN = 11101

        private val helper: TencentHelper by lazy { TencentHelper() }

        @JvmStatic
        fun getInstance(): TencentHelper {
            return helper
        }
    }
}
