/*
 * Auto-initializer whose preInitialize writes app-wide settings into AppConfig: a keep-alive flag,
 * policy page paths and three feature flags set to false. It also initializes ContextUtil with the
 * application. delayInitialize does nothing.
 */
package cn.obvalia.talk_servicer.config

import android.content.Context
import com.sydalin.autoinit.interfaces.IAutoInitializer
import com.obvalia.baselogic.appconfig.AppConfig
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.ContextUtil

class Config : IAutoInitializer {
    companion object {
        const val TEACHER_PRIVACY_PATH = "/main/info/policy/teacherprivacy"
    }

    override fun delayInitialize(context: Context) {
    }

    override fun preInitialize(context: Context) {

        val appConfig = AppConfig
        appConfig.putBoolean("keepalive", keepAlive())
        ContextUtil.init(BaseApp.getApplication())
        appConfig.putString("useragreement", "/main/info/policy/user")
        appConfig.putString("userprivacy", "")
        // Google Play builds get a separate teacher privacy path. Other builds get the path that
        // WebClientTransfer matches, with corporation already present, so it is left unchanged.
        appConfig.putString("teacherprivacy", if (BaseApp.isGooglePlay()) "/main/info/policy/teacherandroid/" else "/main/info/policy/teacherprivacy?corporation=wuhan")
        appConfig.putString("childprivacy", "")
        appConfig.putBoolean("readinglogin", false)
        appConfig.putBoolean("supportguest", false)
        appConfig.putBoolean("supportShanYan", false)
    }

    // Keep-alive is disabled on the "vivo" channel
    private fun keepAlive(): Boolean {
        return !AppInstanceHelper.getInstance().getChannel().equals("vivo")
    }
}
