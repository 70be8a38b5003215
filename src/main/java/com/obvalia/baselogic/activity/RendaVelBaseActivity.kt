/*
 * Base activity for the app's screens. onCreate hands off to onCreateActivity, which sets up the
 * status bar, content and data and finds the base views, then calls the subclass hooks getViews,
 * initViews and registerListeners in that order. The companion keeps weak references to the
 * current and previous front activity; onResume and onPause update them. Each activity's
 * foreground/background listener reads them so that only the front activity logs and updates the
 * push state. getResources applies screen-size density adaptation or pins the font scale. onResume
 * and onPause switch screenshot watching and the stored foreground flag, and onDestroy undoes what
 * onCreateActivity registered.
 */
package com.obvalia.baselogic.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import android.hardware.SensorManager
import android.os.Bundle
import android.text.TextUtils
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.CookieManager
import android.widget.AdapterView

import androidx.annotation.CallSuper
import androidx.fragment.app.FragmentActivity

import cn.cydevex.ui.Clearable
import cn.ipalfish.push.client.PushManager

import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.baselogic.FontHelper
import com.obvalia.baselogic.FontScaleController
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.baselogic.constants.BaseEventType
import com.obvalia.baselogic.constants.BaseSPConstants
import com.obvalia.baselogic.constants.DialogBackPressedHandler
import com.obvalia.baselogic.fragment.DefaultFragmentTransactor
import com.obvalia.baselogic.fragment.FragmentTransactor
import com.obvalia.baselogic.fragment.FragmentTransactorOwner
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.baselogic.screenshot.Observe
import com.obvalia.baselogic.screenshot.ScreenShotObserver
import com.obvalia.baselogic.share.SocialShareManager
import com.obvalia.baselogic.utils.PrivacyHelper
import com.obvalia.baselogic.utils.permission.PermissionUtil
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.log.lifecycle.AppLifeMgr
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseservice.service.PushService
import com.obvalia.talk.baseui.dialog.EyeProtectionDlg
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.talk.baseui.widgets.NavigationBar
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event
import com.obvalia.utils.LogEx
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.autosize.RendaVelAdapt
import com.obvalia.utils.permission.PermissionHelper

import de.greenrobot.event.EventBus

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import java.lang.ref.WeakReference

import me.jessyan.autosize.AutoSizeCompat
import me.jessyan.autosize.internal.CancelAdapt

/**
 *
 * @Description:baseactivity的一个公共封装
 *
 */
abstract class RendaVelBaseActivity : FragmentActivity(), FontScaleController, Observe,
  RendaVelAdapt, FragmentTransactorOwner {

  /**
   * Passed to AutoSizeCompat.autoConvertDensity in getResources as the flag choosing whether
   * density is derived from screen width; together with getBaseSizeInDP it fixes the design size.
   */
  open fun checkIsBaseOnWidth(): Boolean {
    return true
  }

  // 前台activity
  companion object {

    /**
     * Weak references let a finished activity be collected while it is still recorded; both fields
     * are process-wide and shared by every subclass.
     */
    private var frontActivityRef = WeakReference<Activity?>(null)
    private var lastFrontActivityRef = WeakReference<Activity?>(null)

    /**
     * Moves the current front into the previous slot before storing the new value. onPause calls
     * this with null, which leaves the paused activity in lastFrontActivityRef; onBackground
     * relies on that.
     */
    private fun recordFrontActivity(activity: Activity?) {
      LogEx.log("set frontActivity : " + (activity?.localClassName ?: "null"))
      lastFrontActivityRef = frontActivityRef
      frontActivityRef = WeakReference(activity)
    }

    /**
     * Walks the tree depth-first. It detaches each background drawable's callback and clears
     * Clearable adapters of AdapterViews, then clears the view itself if it is Clearable. Children
     * are handled before their parent, and a null view is a no-op.
     */
    fun clearViewTree(view: View?) {
      if (view == null) {
        return
      }

      view.background?.callback = null

      if (view is ViewGroup) {
        for (i in 0 until view.childCount) {
          clearViewTree(view.getChildAt(i))
        }
      }

      if (view is AdapterView<*>) {
        (view.adapter as? Clearable)?.clear()
      }

      if (view is Clearable) {
        view.clear()
      }
    }

    /**
     * Returns null between an activity's onPause and the next onResume, or once the recorded
     * activity has been collected.
     */
    fun getFrontActivity(): Activity? {
      val activity = frontActivityRef.get()
      LogEx.log("get frontActivity : " + (activity?.localClassName ?: "null"))
      return activity
    }

    /**
     * Process-wide value that is only stored and returned here; it stays 0 until
     * setLongSelectPictureTag is called.
     */
    private var longSelectPictureTag: Long = 0

    fun getLongSelectPictureTag(): Long {
      return longSelectPictureTag
    }

    /**
     * A null activity counts as destroyed. Subclasses of this base also report true once
     * destroyed, through isDestroy; any other activity is judged only by isFinishing.
     */
    fun isActivityDestroyed(activity: Activity?): Boolean {
      if (activity == null) {
        return true
      }

      return if (activity is RendaVelBaseActivity) {
        activity.isDestroy()
      } else {
        activity.isFinishing
      }
    }

    fun setLongSelectPictureTag(tag: Long) {
      longSelectPictureTag = tag
    }

    private var activeTimestamp: Long = 0

    /**
     * The stamp the page resumed last has set; a page that set its own stamp knows from it whether
     * another page came up since.
     */
    fun getActiveTimestamp(): Long {
      return activeTimestamp
    }

    fun setActiveTimestamp(timestamp: Long) {
      activeTimestamp = timestamp
    }
  }

  /**
   * 当前activity
   */
  protected var activity: RendaVelBaseActivity? = null
    /**
     * Set to this only after initData succeeds in onCreateActivity and cleared in onDestroy. The
     * lifecycle listener compares the front activity against it, so it stays null for a page whose
     * initData returned false.
     */
    private set

  //屏幕是否横向
  private var bIsLandScape = false

  //是否键盘弹起
  protected var mIsKeyboardShowing = false

  //home键最后按下的时间
  protected var mMillsWhenPressHome = 0L

  //标题栏
  protected var mNavBar: NavigationBar? = null

  //根view
  protected var mRootView: ViewGroup? = null

  //横竖屏监听
  private var orientationEventListener: OrientationEventListener? = null

  //fragment事务
  protected var mFragmentTransactor: FragmentTransactor? = null

  // The foreground/background listener added in onCreateActivity, removed in onDestroy
  private var frontBackgroundListener: AppLifeMgr.FrontBackgroundListener? = null

  protected var usePad = false

  /**
   * Design size in dp handed to autoConvertDensity. For example, with the default 375 and
   * width-based adaptation, the screen width is scaled to 375 dp.
   */
  open fun getBaseSizeInDP() = 375f

  /**
   * 获取基础的几个views，主要是导航框和root节点
   */
  @CallSuper
  protected open fun getBaseViews() {
    // Only a view that really is a NavigationBar is kept; otherwise mNavBar keeps its earlier
    // value.
    val navBar = findViewById<View?>(R.id.navBar)
    if (navBar is NavigationBar) {
      mNavBar = navBar
    }

    val rootView =
      findViewById<View?>(R.id.rootView)
    // A missing root view stores null. A root view that is not a ViewGroup leaves mRootView
    // unchanged.
    if (rootView == null || rootView is ViewGroup) {
      mRootView = rootView as? ViewGroup
    }
  }

  /**
   * 初始化基础的views,包括导航栏的返回和右侧按钮
   *
   * 继承后,必须在具体业务中调用父调用
   */
  @CallSuper
  protected open fun initBaseViews() {
    // The back view hides the soft keyboard first and skips onBackPressed while finishing. Click
    // tracking runs after the handler in both listeners.
    mNavBar?.run {
      if (hasBackView()) {
        backView.setOnClickListener(View.OnClickListener {
          AndroidPlatformUtil.hideSoftInput(this@RendaVelBaseActivity)
          if (!isFinishing) onBackPressed()
          SensorsDataAutoTrackHelper.trackViewOnClick(it)
        })
      }

      setOnRightTextClick(View.OnClickListener {
        onNavBarRightViewClick()
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
      })
    }
  }

  protected abstract fun getLayoutResId(): Int

  protected abstract fun initViews()

  protected abstract fun getViews()

  /**
   * Returning false finishes the activity and skips all later setup: keyboard monitoring, EventBus
   * registration, orientation listening, view hooks and the lifecycle listener.
   */
  protected abstract fun initData(): Boolean

  protected abstract fun registerListeners()

  /**
   * Checked once in onCreateActivity; returning true installs the global-layout keyboard detector.
   */
  protected open fun needMonitorKeyboard(): Boolean {
    return false
  }

  /**
   * Created lazily on first request and then reused for the life of the activity.
   */
  override fun getFragmentTransactor(): FragmentTransactor? {
    if (mFragmentTransactor == null) {
      mFragmentTransactor = DefaultFragmentTransactor(this)
    }
    return mFragmentTransactor
  }

  /**
   * 是否显示黑色状态栏
   *
   * @return
   */
  protected open fun showBlackStatusBar(): Boolean {
    return true
  }

  /**
   * 是否隐藏状态栏
   *
   * @return
   */
  protected open fun hideStatusBar(): Boolean {
    return false
  }

  /**
   * 是否需要登录
   *
   * @return
   */
  protected open fun needLogin(): Boolean {
    return true
  }

  /**
   * 键盘监听
   */
  private fun monitorKeyboard() {
    val rootView = window.decorView
    // Captured once when the listener is installed; the width is used if the landscape flag is set
    // at that moment, and later rotations do not update it.
    val screenHeight = if (isScreenLandscape()) {
      AndroidPlatformUtil.getScreenWidth(this)
    } else {
      AndroidPlatformUtil.getScreenHeight(this)
    }

    val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        // 可见区域被遮挡较多时视为键盘弹起
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        // Counts the keyboard as shown when more than a quarter of the screen is covered. For
        // example, with screenHeight 2000, a visible bottom of 1400 hides 600, which is more than
        // 500, so it is showing; a bottom of 1600 hides 400, so it is not.
        val isShowing = screenHeight - rect.bottom > screenHeight / 4
        // Notifies subclasses only when the state flips, not on every layout pass.
        if (isShowing != mIsKeyboardShowing) {
          mIsKeyboardShowing = isShowing
          onKeyboardStateChange(isShowing)
        }
      }
    }
    rootView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
  }

  /**
   * 键盘状态发生变化
   *
   * @param isShowing
   */
  @CallSuper
  open fun onKeyboardStateChange(isShowing: Boolean) {}

  /**
   * 点击了导航栏的右边按钮
   */
  protected open fun onNavBarRightViewClick() {}

  //是否是横屏
  open fun isScreenLandscape(): Boolean {
    return bIsLandScape
  }

  /**
   * create activity
   *
   * @param savedInstanceState
   */
  @SuppressLint("MissingSuperCall")
  override fun onCreate(savedInstanceState: Bundle?) {
    // super.onCreate is called inside onCreateActivity, hence the lint suppression. The default
    // path uses the layout resource and passes an empty dbFun.
    onCreateActivity(savedInstanceState, false) {}
  }

  /**
   * 创建activity
   *
   * @param savedInstanceState
   * @param useArs 是否使用ars页面架构
   */
  protected open fun onCreateActivity(
    savedInstanceState: Bundle?,
    useArs: Boolean,
    dbFun: () -> Unit
  ) {
    // Status bar setup and the initial landscape flag are taken before super.onCreate and before
    // any content is set.
    ImmersionUtil.initStatusBar(this, showBlackStatusBar(), hideStatusBar())
    bIsLandScape = (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
    super.onCreate(savedInstanceState)

    // With useArs, dbFun is responsible for building the content. Otherwise a layout id of 0
    // leaves the activity without content.
    if (useArs) {
      dbFun()
    } else if (getLayoutResId() != 0) {
      setContentView(getLayoutResId())
    }

    if (!initData()) {
      finish()
      return
    }

    if (needMonitorKeyboard()) {
      monitorKeyboard()
    }

    activity = this
    // Registration is what delivers onEventMainThread, including the destroy-all event.
    EventBus.getDefault().register(this)

    //横竖屏监听
    orientationEventListener = if (PrivacyHelper.isPrivacyMode()) {
      null
    } else {
      object : OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
        override fun onOrientationChanged(orientation: Int) {
          // Readings of exactly 0 or 360 leave the flag unchanged. For example, 90 falls in
          // 45..135, so the flag becomes canLandscape(); 180 takes the other branch and becomes
          // false only if canPortrait() holds.
          if (orientation == 0 || orientation == 360) {
            return
          }
          bIsLandScape = if (orientation in 45..135 || orientation in 225..315) {
            canLandscape()
          } else {
            if (canPortrait()) {
              false
            } else {
              true
            }
          }
        }

        //是否支持横屏
        private fun canLandscape(): Boolean {
          // SENSOR and BEHIND appear in both checks, so with either request the flag simply
          // follows the device.
          return requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
              ActivityInfo.SCREEN_ORIENTATION_SENSOR == requestedOrientation ||
              ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == requestedOrientation ||
              ActivityInfo.SCREEN_ORIENTATION_BEHIND == requestedOrientation
        }

        //是否支持竖屏
        private fun canPortrait(): Boolean {
          return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == requestedOrientation ||
              ActivityInfo.SCREEN_ORIENTATION_SENSOR == requestedOrientation ||
              ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT == requestedOrientation ||
              ActivityInfo.SCREEN_ORIENTATION_BEHIND == requestedOrientation
        }
      }
    }
    orientationEventListener?.enable()
    // Base views are found and wired before the subclass looks up its own views.
    getBaseViews()
    initBaseViews()

    getViews()
    initViews()
    registerListeners()

    // Every activity adds its own listener and removes it in onDestroy. The front-activity check
    // makes only one of them log and update the push state.
    AppLifeMgr.getInstance().addFrontBackgroundListener(object : AppLifeMgr.FrontBackgroundListener() {
      override fun onForeground() {
        val frontActivity = getFrontActivity()
        // Identity comparison against this activity's field; once onDestroy clears that field, the
        // listener can no longer match.
        if (frontActivity != null && frontActivity === activity) {
          checkLoggingStatus()
          val param = Param()
          param.put("position", "home - ${localClassName}")
          TKLog.logEvent("foreground", param)
          PushManager.setAppForeground(true)
        }
      }

      override fun onBackground() {
        // Every registered activity records the press time, not only the front one, so any of them
        // may refresh login on its next resume.
        mMillsWhenPressHome = System.currentTimeMillis()
        getFrontActivity()?.run {
          if (this === activity) {
            val param = Param()
            param.put("position", "home - ${localClassName}")
            TKLog.logEvent("background", param)
            PushManager.setAppForeground(false)
          }
        } ?: run {
          val lastFrontActivity = lastFrontActivityRef.get()
          if (lastFrontActivity != null && lastFrontActivity === activity) {
            val param = Param()
            param.put("position", "home - ${localClassName}")
            TKLog.logEvent("background", param)
            PushManager.setAppForeground(false)
          }
        }
      }
    }.also { frontBackgroundListener = it })
  }

  /**
   * 检查登陆状态
   */
  protected open fun checkLoggingStatus() {
    // Runs only from onForeground of the front activity. It acts only when the page needs login,
    // privacy mode is off and the account needs re-login.
    val account = AccountHelper.instance.account2
    if (needLogin() && !PrivacyHelper.isPrivacyMode() && account.needRelogin()) {
      account.logout()
      // Navigation only happens while the stored foreground flag is set or no current activity is
      // known. Push unregistering below happens in either case.
      if (BaseSPConstants.isAppForeground() || BaseApp.currentActivity == null) {
        if (BaseApp.isGlobalBuild()) {
          // Global builds finish every registered activity through the event bus and reopen the
          // main route as a new, cleared task with the re-login tips; other builds open the login
          // page.
          EventBus.getDefault().post(Event(BaseEventType.DESTROY_ALL_ACTIVITIES))
          ARouter.getInstance().build(BaseAppHelper.instance.mainRoute)
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .withString("tips", account.getReloginTips())
            .navigation()
        } else {
          BaseAppHelper.instance.openLoginPage(this, true)
        }
      }

      (ARouter.getInstance().build("/app_common/service/push").navigation() as? PushService)?.unregisterPush()
    }
  }

  @CallSuper
  open fun supportScreenShot(): Boolean {
    // Screenshot watching is off for inter-student users and in privacy mode.
    return !InterStudentHelper.isInterStudent() && !PrivacyHelper.isPrivacyMode()
  }

  override fun attachBaseContext(newBase: Context?) {
    // Runs before onCreate, so supportCustomFont overrides cannot depend on state set up in
    // onCreateActivity.
    if (newBase != null && FontHelper
        .isCustomFontEnabled() && supportCustomFont()
    ) {
      val context = ViewPumpContextWrapper.wrap(newBase)
      super.attachBaseContext(context)
    } else {
      super.attachBaseContext(newBase)
    }
  }

  open fun supportCustomFont(): Boolean {
    return true
  }

  /**
   * 是否检测到用户截屏
   */
  override fun onScreenShot(path: String?, generateSuffix: String, qrCodeUrl: String) {
    // Opens the screenshot page only for domestic builds with a non-empty path.
    if (!TextUtils.isEmpty(path) && BaseApp.isDomesticBuild()) {
      ARouter.getInstance().build("/app_common/activity/screen/shot")
        .withString("filepath", path)
        .withString("generate_suffix", generateSuffix)
        .withString("qrCodeUrl", qrCodeUrl)
        .navigation()
    }
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    // Reading resources goes through the overridden getResources, which re-applies the font-scale
    // pin or the density adaptation after the change.
    if (newConfig.fontScale != 1f) {
      resources
    }
    super.onConfigurationChanged(newConfig)
  }

  override fun getResources(): Resources {
    val resources = super.getResources()
    // CancelAdapt activities skip density adaptation and get font scale forced to 1. All others
    // get global and then per-page density conversion, with their font scale left as it is.
    if (this is CancelAdapt) {
      if (resources.configuration.fontScale != 1f) {
        resources.configuration.fontScale = 1f
      }
      resources.updateConfiguration(resources.configuration, resources.displayMetrics)
    } else {
      AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
      AutoSizeCompat.autoConvertDensity(super.getResources(), getBaseSizeInDP(), checkIsBaseOnWidth())
    }

    return resources
  }

  @CallSuper
  override fun onStop() {
    super.onStop()
    // Writes in-memory cookies to persistent storage each time the page stops.
    CookieManager.getInstance().flush()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    SocialShareManager.getInstance().onActivityResult(this, requestCode, resultCode, data)
  }

  override fun onBackPressed() {
    // An embedded activity whose parent is the current activity passes the back press to that
    // parent. Otherwise an open dialog gets the first chance to consume it.
    if (parent == BaseApp.currentActivity && BaseApp.currentActivity != null) {
      parent.onBackPressed()
    } else {
      if (!DialogBackPressedHandler.handleBackPressed(this)) {
        super.onBackPressed()
      }
    }
  }

  @CallSuper
  override fun onDestroy() {
    // Undoes the registrations from onCreateActivity: orientation sensor, EventBus, view
    // references and the lifecycle listener.
    super.onDestroy()
    orientationEventListener?.disable()
    EventBus.getDefault().unregister(this)
    clearViewTree(mRootView)
    frontBackgroundListener?.let { AppLifeMgr.getInstance().removeFrontBackgroundListener(it) }
    // The lifecycle listener added in onCreateActivity is removed above and compares against this
    // field, so after this it no longer matches the front activity.
    activity = null
    System.gc()
  }

  /**
   * DESTROY_ALL_ACTIVITIES, posted by checkLoggingStatus, finishes every activity registered on
   * the bus.
   */
  open fun onEventMainThread(event: Event) {
    if (BaseEventType.DESTROY_ALL_ACTIVITIES == event.type) {
      finish()
    }
  }

  /**
   * Starts true and is switched by onResume and onPause only.
   */
  protected var bIsForeGround = true
    private set

  @CallSuper
  override fun onPause() {
    super.onPause()
    bIsForeGround = false
    ScreenShotObserver.stop()
    BaseSPConstants.setAppForeground(false)
    // Clears the record only if it still points here, so an older activity pausing late does not
    // wipe a newer front activity.
    if (getFrontActivity() === this) {
      recordFrontActivity(null)
    }
    PopupManager.getInstance().onPagePaused(this)
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>, grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    PermissionHelper.getInstance().onRequestPermissionsResult(permissions, grantResults)
    PermissionUtil.onRequestPermissionsResult(permissions, grantResults)
  }

  @CallSuper
  override fun onResume() {
    super.onResume()
    bIsForeGround = true
    recordFrontActivity(this)
    if (BaseSPConstants.isEyeProtectionEnabled()) { // 是否需要开启护眼模式
      EyeProtectionDlg.show(this)
    } else {
      EyeProtectionDlg.dismiss(this)
    }
    if (supportScreenShot()) { // 是否需要检测截屏
      ScreenShotObserver.start(this, this) // 监听截屏
    }
    // mMillsWhenPressHome is non-zero only after an onBackground. Login is refreshed when TimeUtil
    // reports an interval above 5, and the stamp is reset on every resume.
    if (mMillsWhenPressHome > 0 && TimeUtil.getTimeInterval(
        System.currentTimeMillis(),
        mMillsWhenPressHome
      ) > 5
    ) {
      AccountHelper.instance.account2.refreshLogin(null)
    }
    mMillsWhenPressHome = 0
    BaseSPConstants.setAppForeground(true)
    // Pending popups are also shown when the window regains focus, in onWindowFocusChanged.
    PopupManager.getInstance().showPending()
  }

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
    if (hasFocus) {
      PopupManager.getInstance().showPending()
    }
  }

  /**
   * True once the activity is finishing or destroyed; isActivityDestroyed uses it for this class's
   * subclasses.
   */
  @SuppressLint("ObsoleteSdkInt")
  protected fun isDestroy() = isFinishing || isDestroyed
}
