/*
 * Shows the launch screen and then leaves it for the main, login or register route. initViews
 * picks one of two modes. The image splash loads SplashAction.imageUrl and runs for 3000 ms; it is
 * used only when that URL is set and no user is logged in. The fallback splash runs for 1200 ms.
 * Navigation starts either right away or after the privacy dialog is accepted. Both parseIntent
 * and the first timer message wait for that consent. MyHandler later reads targetUri, the field
 * parseIntent fills, and passes it to the register route. onClick and onResume share clickedAd, so
 * a successful ad tap defers leaving until the user comes back. getViews must run before initViews
 * and registerListeners, because both use the lateinit views it binds.
 */
package com.rendavel.main.servicer

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM
import android.widget.RelativeLayout.CENTER_IN_PARENT
import android.widget.TextView

import cn.cydevex.ResourcesUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.main.servicer.base.BaseActivity
import com.rendavel.main.servicer.model.SplashAction
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.baselogic.constants.BaseSPConstants
import com.obvalia.baselogic.dialog.UserPrivacyOperation
import com.obvalia.baselogic.model.Action
import com.obvalia.baselogic.utils.PrivacyHelper
import com.obvalia.baselogic.utils.UrlUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.LogEx
import com.obvalia.utils.SPUtil
import com.obvalia.utils.bitmap.BitmapUtil

import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

class ServicerSplashActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * The value 8 equals View.GONE, so views set to it are hidden and take no layout space.
         */
        private const val goneVisibility = 8

        // 处理器消息
        private const val MSG_IN_ACTIVITY = 25
        /**
         * Leads to the next screen and finishes this one. The skip text and onResume send it at
         * once; the two delay messages below send it after a wait.
         */
        private const val MSG_ENTER_NEXT_PAGE = 26
        /**
         * Used by the fallback splash; the handler turns it into MSG_ENTER_NEXT_PAGE after 1200
         * ms.
         */
        private const val MSG_DELAY_NEXT_PAGE = 27
        /**
         * Used by the image splash; the handler turns it into MSG_ENTER_NEXT_PAGE after 3000 ms.
         */
        private const val MSG_DELAY_NEXT_PAGE_IMAGE = 28
    }

    /**
     * The lateinit views are bound in getViews; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var imgLogo: ImageView
    private lateinit var textSkip: TextView
    private lateinit var imgSplashBackground: ImageView
    private lateinit var imgBottomBar: ImageView
    private lateinit var sloganImage: ImageView
    private lateinit var imgCenterImage: ImageView
    private var extraImage: ImageView? = null
    private lateinit var llLogoContainer: LinearLayout
    /**
     * Set on the first onAgree so later calls do nothing.
     */
    private var privacyAgreed = false
    /**
     * initViews sets this to false before the first loadBitmap call, so in the shown flow
     * loadBitmap decodes resourceIdF.
     */
    private var showDefaultSplash = true
    private var defaultResId = 0
    private var splashAction: SplashAction? = null
    /**
     * Null unless the intent carried a view URI or a push route; MyHandler passes its string form,
     * possibly null, as the "uri" extra.
     */
    private var targetUri: Uri? = null

    /**
     * Keeps its previous value, null on the first call, when decoding runs out of memory;
     * setImageBitmap then gets that value.
     */
    private var bitmap: Bitmap? = null

    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that builds the activity.
     */
    private val handler = MyHandler(this)

    /**
     * A VIEW intent uses its data URI directly. Any other intent reads the "data" string extra as
     * JSON, and a non-empty "route" field is appended unencoded to a fixed applinks URI. For
     * example, {"route":"a/b"} gives the query route=a/b.
     */
    private fun parseIntent() {
        // Cleared first so a repeated call cannot keep an old target.
        targetUri = null
        if (Intent.ACTION_VIEW == intent.action) {
            targetUri = intent.data
        } else { // 推送数据中携带的路由
            val bundle = intent.extras
            if (bundle != null) {
                // A non-String value casts to null, which the isEmpty check treats like a missing
                // one.
                val jPushValue = bundle["data"] as? String
                if (!TextUtils.isEmpty(jPushValue)) {
                    // Malformed JSON becomes an empty object, so optString returns "" and
                    // targetUri stays null.
                    val value = try { JSONObject(jPushValue!!) } catch (e: JSONException) { JSONObject() }
                    val route = value.optString("route")
                    if (!TextUtils.isEmpty(route)) {
                        targetUri = Uri.parse("ipalfish://ipalfish.com/applinks?route=${route}")
                    }
                }
            }
        }
    }

    /**
     * Filled only on the image-splash path. When it is non-empty, initViews logs the display event
     * and onClick logs the click event.
     */
    private var adUrl : String = ""
    private fun loadBitmap(useDefault: Boolean) {
        val opts = BitmapFactory.Options()
        // RGB_565 uses 2 bytes per pixel instead of the 4 bytes of ARGB_8888, halving the decoded
        // size.
        opts.inPreferredConfig = Bitmap.Config.RGB_565
        try {
            bitmap = if (showDefaultSplash) {
                BitmapFactory.decodeResource(BaseApp.getApplication().resources, defaultResId, opts)
            } else {
                BitmapFactory.decodeResource(BaseApp.getApplication().resources, BaseApp.getInstance().resourceIdF, opts)
            }
        } catch (ex: OutOfMemoryError) {
            // ignore
        }
        imgBottomBar.setImageBitmap(bitmap)
    }

    private fun showFallbackSplash() {
        imgCenterImage.visibility = goneVisibility
        extraImage?.visibility = goneVisibility
        // INVISIBLE keeps the logo container's space, so the top margin set later still shapes the
        // layout.
        llLogoContainer.visibility = View.INVISIBLE
        textSkip.visibility = goneVisibility
        imgSplashBackground.setImageDrawable(
            BitmapUtil.getDrawable(applicationContext, BaseApp.getInstance().resourceIdJ))
        loadBitmap(true)
    }

    override fun getLayoutResId(): Int {
        return com.rendavel.main.servicer.R.layout.c
    }

    override fun getViews() {
        imgLogo = findViewById(R.id.i)
        textSkip = findViewById(R.id.s)
        imgSplashBackground = findViewById(R.id.k)
        extraImage = findViewById(R.id.e)
        imgBottomBar = findViewById(R.id.g)
        sloganImage = findViewById(R.id.j)
        imgCenterImage = findViewById(R.id.h)
        llLogoContainer = findViewById(R.id.m)
    }

    /**
     * Returns false when the intent has FLAG_ACTIVITY_BROUGHT_TO_FRONT, meaning an existing task
     * was only brought forward; otherwise returns true.
     */
    override fun initData(): Boolean {
        return intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT == 0
    }

    override fun initViews() {
        if (!BaseSPConstants.isDeviceInfoReported()) {
            val title = if (BaseApp.isDomesticBuild()) "少儿" else "老师"
            UMAnalyticsHelper.onEvent(activity,
                "android-detail", "${title}app内使用机型是否是Pad${AndroidPlatformUtil.isPad(
                activity)}"
            )
        }
        showDefaultSplash = false
        imgLogo.setImageDrawable(BitmapUtil.getDrawable(applicationContext, BaseApp.getInstance().resourceIdG))
        imgCenterImage.setImageDrawable(BitmapUtil.getDrawable(applicationContext,BaseApp.getInstance().resourceIdB))

        // 底部栏高度取可用高度的 3/13
        val screenHeight =
            AndroidPlatformUtil.getScreenHeight(applicationContext) -
                    AndroidPlatformUtil.getStatusBarHeight(applicationContext)
        // The bottom bar is 3/13 of the height below the status bar, using integer math. For
        // example, a 2340 px screen with an 80 px status bar gives 2260 * 3 / 13 = 521 px.
        var params = RelativeLayout.LayoutParams(MATCH_PARENT, screenHeight * 3 / 13)

        params.addRule(ALIGN_PARENT_BOTTOM)
        imgBottomBar.layoutParams = params

        // Unlike the bottom bar, this subtracts no status bar: the full screen height minus dimen
        // a in pixels, truncated by toInt.
        val middleLayoutHeight =
            AndroidPlatformUtil.getScreenHeight(applicationContext) - resources.getDimension(
                R.dimen.a
            )
        params = RelativeLayout.LayoutParams(MATCH_PARENT, middleLayoutHeight.toInt())
        params.addRule(CENTER_IN_PARENT)
        // BELOW places the image under sloganImage, and CENTER_IN_PARENT centers it within the
        // remaining space.
        params.addRule(RelativeLayout.BELOW, R.id.j)
        imgCenterImage.layoutParams = params

        // A new SplashAction is made on each launch, and its imageUrl decides which mode is used.
        val splashAction = SplashAction()
        this.splashAction = splashAction
        var msgId = MSG_DELAY_NEXT_PAGE
        // The image splash is used only when imageUrl is non-empty and AccountHelper.account2.isLogin()
        // is false. Any other case gets the fallback splash.
        if (!TextUtils.isEmpty(splashAction.imageUrl) &&
            !AccountHelper.account2.isLogin()
        ) {
            loadBitmap(false)

            llLogoContainer.visibility = View.INVISIBLE
            textSkip.visibility = View.VISIBLE

            // The remote image loads into the background view, which becomes the click target for
            // the ad action.
            ImageLoadUtil.getImageLoader().displayImage(splashAction.imageUrl, imgSplashBackground)
            imgSplashBackground.setOnClickListener(this)

            val act = splashAction.action
            var actUrl = ""

            // Only ShareBanner and NewUrl actions supply a URL; any other action leaves actUrl
            // empty, so no ad events are logged.
            if (act != null && Action.ActionType.ShareBanner == act.type()) {
                val url: String? = act.banner?.url
                if (url != null) {
                    actUrl = url
                }
            } else if (act != null && Action.ActionType.NewUrl == act.type()) {
                val url: String? = act.newUrl
                if (url != null) {
                    actUrl = url
                }
            }

            // The substring keeps everything from the first "http", which also matches "https".
            // Any prefix before it, such as a wrapping scheme, is dropped.
            if (!TextUtils.isEmpty(actUrl) && actUrl.contains("http")) {
                adUrl = actUrl.substring(actUrl.indexOf("http"))

                // Decoding runs only when the raw actUrl contains "/web". A percent-encoded slash
                // (%2F) does not match this check.
                if (actUrl.contains("/web")) {
                    try {
                        // If the charset is unsupported, adUrl keeps its undecoded value.
                        adUrl = URLDecoder.decode(adUrl, "utf-8")
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                }
            }

            if (!TextUtils.isEmpty(adUrl)) {
                val umKey: String = String.format(
                        Locale.getDefault(),  "L-AD-1-%s-展示",
                        UrlUtils.extractPath(adUrl)
                )
                UMAnalyticsHelper.onEvent("Touch_Users", umKey)
            }

            UMAnalyticsHelper.onEvent(applicationContext, "CustomerSplash",  "开屏图片展示")
            msgId = MSG_DELAY_NEXT_PAGE_IMAGE
        } else {
            showFallbackSplash()
        }

        if (ImmersionUtil.isSupportImmersion()) {
            // The safe cast skips the margin change when the container's parent is not a
            // RelativeLayout.
            val layout = llLogoContainer.layoutParams as? RelativeLayout.LayoutParams
            layout?.run {
                // The margin adds the status bar height to dimen b, so the logo clears a status
                // bar drawn over the content.
                topMargin = (ResourcesUtils.getDimension(applicationContext, R.dimen.b)).toInt() + AndroidPlatformUtil.getStatusBarHeight(applicationContext)
            }
        }
        // If the dialog is needed, neither the target nor the timer is set up until agreement.
        // Disagreeing finishes the activity with no navigation.
        if (PrivacyHelper.shouldShowPrivacyDialog()) {
            UserPrivacyOperation.showPrivacyDialog(this, object : UserPrivacyOperation.IUserPrivacyResultListener {
                override fun onDisagree() {
                    finish()
                }
                override fun onAgree() {
                    // The flag makes the agreement steps run at most once, even if onAgree() is called
                    // again: services start once, the intent is parsed once and only one
                    // navigation timer is queued.
                    if (!privacyAgreed) {
                        privacyAgreed = true
                        SPUtil.putInt("teacher_code_privacy_policy", 1)
                        // Delayed services start before the intent is parsed and the timer is
                        // queued.
                        BaseApp.getInstance().initDelayedServices()
                        parseIntent()
                        handler.sendEmptyMessage(msgId)
                    }
                }
            })
        } else {
            parseIntent()
            handler.sendEmptyMessage(msgId)
        }
    }
    /**
     * Returning false lets logged-out users see the splash.
     */
    override fun needLogin(): Boolean {
        return false
    }

    /**
     * A successful ad action removes the pending MSG_ENTER_NEXT_PAGE, so the opened screen is not
     * left behind. Setting clickedAd then makes onResume navigate on return. A failed action
     * changes nothing, so the timer still runs.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.k -> {
                if (splashAction?.action != null) {
                    if (Action.doAction(this, splashAction?.action)) {
                        UMAnalyticsHelper.onEvent(applicationContext,
                                "CustomerSplash",  "开屏图片点击"
                        )

                        // 执行动作成功
                        handler.removeMessages(MSG_ENTER_NEXT_PAGE)
                        clickedAd = true

                        // 开屏广告　点击 埋点
                        if (!TextUtils.isEmpty(adUrl)) {
                            val umKey = String.format(
                                Locale.getDefault(),
                                "L-AD-1-%s-点击",
                                UrlUtils.extractPath(adUrl)
                            )
                            UMAnalyticsHelper.onEvent("Touch_Users", umKey)
                        }
                    }
                }
            }
            R.id.s -> {
                UMAnalyticsHelper.onEvent(applicationContext, "CustomerSplash",
                        "点击“跳过”")

                // Sent with no delay, so navigation does not wait for the remaining splash time.
                handler.sendEmptyMessage(MSG_ENTER_NEXT_PAGE)
            }
        }
    }

    private var clickedAd = false
    /**
     * clickedAd starts false, so the first resume does not navigate; only a return after a
     * successful ad tap does.
     */
    override fun onResume() {
        super.onResume()
        if (clickedAd) {
            handler.sendEmptyMessage(MSG_ENTER_NEXT_PAGE)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Runs on every focus gain, so markForResume can be called more than once.
            handler.sendEmptyMessage(MSG_IN_ACTIVITY)
        }
    }

    override fun registerListeners() {
        // Only the skip text is registered here; initViews registers the background image, and
        // only in image mode.
        textSkip.setOnClickListener(this)
    }

    // 静态内部类
    class MyHandler(activity: ServicerSplashActivity): Handler() {
        /**
         * A nested class does not hold an outer reference, and the weak reference lets queued
         * delayed messages outlive a collected activity without leaking it.
         */
        private val activityRef: WeakReference<ServicerSplashActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            val activity = activityRef.get()
            activity?.run {
                // Messages that arrive after the activity is destroyed are dropped, including any
                // delayed MSG_ENTER_NEXT_PAGE still pending.
                if (RendaVelBaseActivity.isActivityDestroyed(this)) return

                LogEx.d("SplashActivity.message.what = ${msg.what}")
                when(msg.what) {
                    MSG_IN_ACTIVITY -> {
                        BaseApp.getInstance().markForResume()
                    }
                    MSG_ENTER_NEXT_PAGE -> {
                        // A logged-in user goes to mainRoute, or to loginRoute if mainRoute is
                        // empty. Any other user goes to registerRoute with targetUri.
                        if (AccountHelper.account2.isLogin()) {
                            val mainRoute = BaseAppHelper.mainRoute
                            if (TextUtils.isEmpty(mainRoute)) {
                                ARouter.getInstance().build(BaseAppHelper.loginRoute).navigation()
                            } else {
                                ARouter.getInstance().build(mainRoute).navigation()
                            }
                        } else {
                            ARouter.getInstance().build(BaseAppHelper.registerRoute).withString("uri", targetUri?.toString()).navigation()
                        }

                        finish()
                        // The exit animation is applied only on the AccountHelper.account2.isLogin()
                        // path.
                        if (AccountHelper.account2.isLogin()) {
                            // The exit animation is only an outgoing one; the incoming side of the
                            // transition is 0.
                            overridePendingTransition(0, R.anim.a)
                        }
                    }
                    MSG_DELAY_NEXT_PAGE -> {
                        // The delay messages re-post as MSG_ENTER_NEXT_PAGE on the activity's own
                        // handler.
                        handler.sendEmptyMessageDelayed(MSG_ENTER_NEXT_PAGE, 1200)
                    }
                    MSG_DELAY_NEXT_PAGE_IMAGE -> {
                        handler.sendEmptyMessageDelayed(MSG_ENTER_NEXT_PAGE, 3000)
                    }
                    else -> {

                    }
                }
            }
        }
    }
}
