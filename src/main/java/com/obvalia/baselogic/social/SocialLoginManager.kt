package com.obvalia.baselogic.social

import android.app.Activity
import android.content.pm.PackageManager
import com.obvalia.account.callback.AccountTaskCallbackExpanded
import com.obvalia.data.SocialConfig
import com.obvalia.talk.baselogic.R
import org.json.JSONObject

/**
 * Signing in with a social account (QQ, WeChat): the platform's app has to be installed. The
 * platforms' sign-in SDKs are not part of this build, so a sign-in with an installed app ends
 * with the "unavailable" error; the callback hears every failure with its code and text.
 */
class SocialLoginManager private constructor() {

    interface LoginStartListener {
        fun onLoginStart()
    }

    fun login(
        activity: Activity,
        type: SocialConfig.SocialType,
        startListener: LoginStartListener?,
        callback: AccountTaskCallbackExpanded?
    ) {
        val packageName = when (type) {
            SocialConfig.SocialType.kQQ -> QQ_PACKAGE
            SocialConfig.SocialType.kWeiXin -> WECHAT_PACKAGE
            else -> null
        }
        if (packageName == null || !isInstalled(activity, packageName)) {
            callback?.onResult(
                false, ERROR_NOT_INSTALLED,
                activity.getString(R.string.social_login_not_installed), JSONObject()
            )
            return
        }
        startListener?.onLoginStart()
        callback?.onResult(
            false, ERROR_UNAVAILABLE,
            activity.getString(R.string.social_login_unavailable), JSONObject()
        )
    }

    private fun isInstalled(activity: Activity, packageName: String): Boolean {
        return try {
            activity.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    companion object {

        const val ERROR_NOT_INSTALLED = -1001

        const val ERROR_UNAVAILABLE = -1002

        private const val QQ_PACKAGE = "com.tencent.mobileqq"

        private const val WECHAT_PACKAGE = "com.tencent.mm"

        private val manager: SocialLoginManager by lazy { SocialLoginManager() }

        @JvmStatic
        fun getInstance(): SocialLoginManager {
            return manager
        }
    }
}
