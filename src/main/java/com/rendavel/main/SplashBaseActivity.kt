/*
 * Runs the app's launch screen once the privacy dialog is accepted or isn't needed. It picks a
 * splash-ad provider by app flavor, shows the ad view to logged-out users or schedules a short
 * jump for logged-in ones, and takes a launch URI from the intent data or from a route inside a
 * JSON data extra. navigateForward sends logged-in users to the main route, or to login when there
 * is none, and stores the URI for MainInit. Logged-out users go to the register route with the URI
 * as an extra. The routeHandled flag is set when an ad click opens a route, and it moves
 * navigation from ad dismissal to onResume.
 */
package com.rendavel.main

import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.BaseBundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewStub

import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.main.databinding.ActivityJuniorSplashBinding
import com.rendavel.main.splash.NewSplashHttpProvider
import com.rendavel.main.splash.PriorSplashHttpProvider
import com.rendavel.main.splash.SplashAdvertiseManager
import com.rendavel.main.splash.SplashAdvertiseView
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.baselogic.constants.BaseSPConstants
import com.obvalia.baselogic.dialog.UserPrivacyOperation
import com.obvalia.baselogic.utils.PrivacyHelper
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.SPUtil

import org.json.JSONException
import org.json.JSONObject

/**
 * Delay in milliseconds before a logged-in user's jump, and again before this activity finishes
 * after navigating.
 */
private const val SPLASH_JUMP_DELAY = 200L

/**
 * 启动页基类：管理广告展示与首次路由跳转。
 */
open class SplashBaseActivity :
    BaseBindingActivity<RendaVelViewModel, ActivityJuniorSplashBinding>(),
    SplashAdvertiseView.SplashViewListener {
    override fun getLayoutResId(): Int = R.layout.activity_junior_splash

    private var splashView: SplashAdvertiseView? = null
    /**
     * Set once an ad click has opened a route. After that, ad dismissal is ignored and navigation
     * waits for onResume.
     */
    private var routeHandled = false
    private var launchUri: Uri? = null

    private fun setupSplash() {
        // New-splash apps always use NewSplashHttpProvider; apart from those, inter-student builds
        // get no provider initialized at all.
        if (AppInstanceHelper.getInstance().isNewSplashApp()) {
            SplashAdvertiseManager.getInstance().init(BaseApp.getApplication(), NewSplashHttpProvider(50200))
        } else if (!InterStudentHelper.isInterStudent()) {
            // Defaults to the TalkKid path. Only non-TalkKid apps switch to the Singapore Math or
            // kid-parent path, and any other app keeps the default.
            var url = "/appconfig/splashimage/talkkid/get"
            if (!AppInstanceHelper.getInstance().isTalkKidApp()) {
                if (AppInstanceHelper.getInstance().isSingaporeMath()) {
                    url = "/appconfig/splashimage/singaporemath/get"
                } else if (AppInstanceHelper.getInstance().isKidParentApp()) {
                    url = "/appconfig/splashimage/kidparent/get"
                }
            }

            SplashAdvertiseManager.getInstance().init(BaseApp.getApplication(), PriorSplashHttpProvider(url))
        }
        if (!AccountHelper.instance.account2.isLogin()) {
            val stub = findViewById<ViewStub>(R.id.splash_advertise_stub)
            val inflated = stub?.inflate()
            splashView = inflated?.findViewById(R.id.splash_advertise_view)
            splashView?.setBackgroundColor(Color.WHITE)
            splashView?.setScaleByWidth(true)
            splashView?.setSplashListener(this)
        } else {
            mBindingView.splashContainer.postDelayed({
                navigateForward(false)
            }, SPLASH_JUMP_DELAY)
        }
        // The URI is resolved after the delayed jump is posted but before it runs, because the
        // posted task can't start until this method returns on the main thread.
        launchUri = null
        if (null != intent.data) {
            launchUri = intent.data
        } else {
            val bundle: BaseBundle? = intent.extras
            if (null != bundle) {
                val jsonString = bundle.get("data") as? String
                if (!TextUtils.isEmpty(jsonString)) {
                    // Malformed JSON yields an empty route, so no URI is built. A data extra of
                    // {"route":"home"} gives a URI ending in ?route=home.
                    val route = try { JSONObject(jsonString).optString("route") } catch (e: JSONException) { "" }
                    if (!TextUtils.isEmpty(route)) {
                        launchUri = Uri.parse("exampleapp://app.example/applinks?route=$route")
                    }
                }
            }
        }
    }

    private fun navigateForward(splashFromAd: Boolean) {
        if (AccountHelper.instance.account2.isLogin()) {
            val helper = BaseAppHelper.instance
            if (!TextUtils.isEmpty(helper.mainRoute)) {
                ARouter.getInstance().build(helper.mainRoute).navigation()
            } else {
                helper.openLoginPage(this, true)
            }
            // Stored for MainInit.handleWebUriFromSplash, which reads it when the next activity
            // has no uri extra and then removes it.
            SPUtil.putString("web_uri_from_splash", launchUri?.toString())
        } else {
            ARouter.getInstance().build(BaseAppHelper.instance.registerRoute)
                .withString("uri", launchUri?.toString())
                .navigation()
        }
        // Finishes this activity 200 ms after navigation starts, whichever branch was taken.
        Handler(Looper.getMainLooper()).postDelayed(
            { finish() }, SPLASH_JUMP_DELAY
        )
    }

    /**
     * State 3 hides the ad view and posts navigation to the container; any other state navigates
     * at once. The listener is cleared afterwards so later callbacks from the view no longer reach
     * this activity.
     */
    override fun onSplashDismiss(state: Int) {
        if (routeHandled) return
        if (state == 3) {
            splashView?.visibility = View.GONE
            mBindingView.splashContainer.post {
                navigateForward(false)
            }
        } else {
            navigateForward(true)
        }
        splashView?.setSplashListener(null)
    }

    override fun onSplashTimeout(status: Int) {
        onSplashDismiss(status)
    }

    override fun initViews() {
        if (!BaseSPConstants.isDeviceInfoReported()) {
            UMAnalyticsHelper.onEvent(
                "android-detail",
                "${if (BaseApp.isDomesticBuild()) "少儿" else "老师"}app内使用机型是否是Pad${AndroidPlatformUtil.isPad(activity)}"
            )
        }

        // Splash setup waits for privacy consent. Disagreeing finishes the activity without
        // navigating, and agreeing records consent and starts the delayed services first.
        if (PrivacyHelper.shouldShowPrivacyDialog()) {
            UserPrivacyOperation.showPrivacyDialog(
                this,
                object : UserPrivacyOperation.IUserPrivacyResultListener {
                    override fun onDisagree() {
                        finish()
                    }

                    override fun onAgree() {
                        SPUtil.putInt(
                            "junior_code_privacy_policy",
                            1
                        )
                        BaseApp.getInstance().initDelayedServices()
                        setupSplash()
                    }
                })
        } else {
            setupSplash()
        }
    }

    override fun needLogin(): Boolean {
        return false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        splashView?.applyConfiguration(newConfig)
    }

    /**
     * When the user returns after an ad click opened a route, navigation continues from here.
     */
    override fun onResume() {
        super.onResume()
        if (routeHandled) {
            navigateForward(true)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            BaseApp.getInstance().markForResume()
        }
    }


    override fun supportScreenShot(): Boolean {
        super.supportScreenShot()
        return false
    }

    /**
     * A null target does nothing, which leaves ad dismissal in charge of navigation.
     */
    override fun onSplashClick(actionType: Int, target: String?, externalData: Long) {
        target?.let {
            routeHandled = true
            RouterConstants.instance.openRoute(activity, it, Param())
        }
    }
}
