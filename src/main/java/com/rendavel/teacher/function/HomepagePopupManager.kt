/*
 * Decides which dialogs to show on the home screen at startup and queues each one in the shared
 * PopupManager under a numeric key. Building an instance through create() attaches PopupManager to
 * the activity and lifecycle owner, then starts several separate checks: banner list, apply box,
 * app update, notification permission, local-setting warning and login count. Network checks queue
 * their popup from their response handler, while the login and permission checks queue theirs at
 * once. Each popup lambda builds and shows its own dialog and calls listener.onDismiss on the
 * paths that close it. refreshBanners later reruns the banner request for another position.
 */
package com.rendavel.teacher.function

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IntRange
import androidx.lifecycle.LifecycleOwner
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.SDAlertDlg
import cn.ipalfish.im.chat.ChatManager
import cn.ipalfish.im.chat.MemberInfoManager
import com.google.gson.Gson
import com.rendavel.teacher.R
import com.rendavel.teacher.dialog.TeacherNotificationDialog
import com.rendavel.teacher.model.AdvertiseBanner
import com.rendavel.teacher.model.ReportOptions
import com.obvalia.baselogic.checkupdate.CheckUpdateManager
import com.obvalia.baselogic.checkupdate.CheckUpdateManagerWrapper
import com.obvalia.baselogic.device.NotificationPermissionUtil
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.dialog.NormDialogueDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.LogEx
import com.obvalia.utils.SPUtil
import org.json.JSONArray

/**
 * 首页弹窗管理
 */
class HomepagePopupManager private constructor(private val activity: Activity, owner: LifecycleOwner) {

    companion object {

        /**
         * The constructor is private, so this is the only way to build a manager, and building one
         * immediately starts every check in init.
         */
        fun create(activity: Activity, lifecycleOwner: LifecycleOwner): HomepagePopupManager {
            return HomepagePopupManager(activity, lifecycleOwner)
        }
    }

    /**
     * attach runs first because every check below adds popups to PopupManager. The network checks
     * add theirs only when responses arrive, so their order in the queue depends on response
     * timing, not on the order of these calls.
     */
    init {

        PopupManager.getInstance().attach(activity, owner)
        loadHomeBanners()


        checkApplyBox()

        //检查版本更新
        checkAppUpdate()

        //检查通知权限
        checkToastPermission()

        //局部设置指令检查
        checkLocalSetting()

        checkLoginTimes()
    }

    /**
     * Asks the server for a local-setting warning, sending the current time in whole seconds;
     * onLocalSettingResult handles the reply.
     */
    private fun checkLocalSetting() {
        HttpTaskBuilder("/base/check/localset")
            .addParam("stamp", System.currentTimeMillis() / 1000)
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
            .setListener { task ->
                onLocalSettingResult(task)
            }.execute()
    }

    /**
     * Each new manager counts as one login in the persisted "login_times" counter. The increment
     * happens before the test, so the first run stores 1. The rating prompt appears only on
     * exactly the 20th, 50th and 100th run, and never again once the count passes 100.
     */
    private fun checkLoginTimes() {
        var loginTimes = SPUtil.getInt("login_times", 0)
        loginTimes += 1
        SPUtil.putInt("login_times", loginTimes)
        if (loginTimes == 20 || loginTimes == 50 || loginTimes == 100) {
            PopupManager.getInstance().addPopup(404) { activity, listener ->
                val info = MemberInfoManager.instance().getMemberInfo()
                // The cancel label depends on whether member info exists, and the cancel branch
                // below uses the same null test to choose between opening a chat and just closing.
                var cancelStr = if (info == null) {
                    activity.getString(R.string.rate_app_later)
                } else {
                    activity.getString(R.string.rate_app_complain)
                }

                SimpleAlert.Builder(activity)
                    .setMessage(
                        activity.getString(
                            R.string.rate_app_message,
                            activity.applicationInfo.loadLabel(activity.packageManager).toString()
                        )
                    )
                    .setConfirmText(activity.getString(R.string.rate_app_confirm))
                    .setCancelText(cancelStr)
                    .setListener { status ->
                        if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
                            UMAnalyticsHelper.reportEvent("Open_Market", "儿童首页打开市场去评论")
                            AndroidPlatformUtil.openAppMarket(activity)
                        } else if (status == SimpleAlert.SimpleAlertStatus.kCancel) {
                            // With member info, cancel opens the chat route with no activity, so
                            // the new-task flag is passed in the params.
                            if (info != null) {
                                val param = Param()
                                param.put("chat_info", ChatManager.getInstance().getChatInfo(info))
                                param.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK)
                                param.put("show_history", true)
                                RouterConstants.openRoute(
                                    null,
                                    "/message/activity/chat",
                                    param
                                )
                            } else {
                                listener.onDismiss()
                            }
                        } else {
                            // Any status other than confirm or cancel only ends the popup.
                            listener.onDismiss()
                        }
                    }.show()
            }
        }
    }

    /**
     * Asks whether the referral box should be shown; onApplyBoxResult decides from the reply.
     */
    private fun checkApplyBox() {
        HttpTaskBuilder("/specialoffer/user/refer/isshowbox")
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
            .setListener { task -> onApplyBoxResult(task) }
            .execute()
    }

    /**
     * The callback passes this manager into onUpdateResult, which decides whether any update
     * dialog is queued.
     */
    private fun checkAppUpdate() {
        CheckUpdateManagerWrapper.getInstance().checkUpdate(HttpTaskBuilder.ownerOf(activity)) { success: Boolean, isNewVersion: Boolean, versionData: CheckUpdateManager.VersionData?, errMsg: String? ->
            onUpdateResult(this, success, isNewVersion, versionData, errMsg)
        }
    }

    /**
     * Popup 402 is queued immediately. listener.onDismiss is called only when the permission
     * callback reports false, so with true this popup does not end itself here.
     */
    private fun checkToastPermission() {
        PopupManager.getInstance().addPopup(402) { activity, listener ->
            NotificationPermissionUtil.checkPermission(activity) {
                if (!it) {
                    listener.onDismiss()
                }
            }
        }
    }

    /**
     * The home screen loads banners for position 3, while refreshBanners uses position 4.
     */
    private fun loadHomeBanners() {
        loadBanners(3)
    }

    private fun loadBanners(@IntRange position: Int) {
        HttpTaskBuilder("/teacherapi/teachercommon/other/position/banner/list")
            .addParam("position", position)
            .setListener { task ->
                onBannerListResult(this, task)
            }.execute()
    }

    /**
     * Queues popup 102 for a type-1 banner. Confirm opens the banner route, uploads review type
     * 100 when isuploadopen is set and dismisses with false. Close uploads type 200 when
     * isuploadclose is set and dismisses with true. Either way the dismiss listener ends the
     * popup.
     */
    private fun popAdvertiseBanner(banner: AdvertiseBanner) {
        PopupManager.getInstance().addPopup(102) { activity, listener ->
            val popupDialog = object : RendaVelDialog(activity, R.layout.dialog_advertise_banner) {}
            // Inside each holder, dialog is the onGetView parameter, which shadows the outer val
            // of the same name.
            val dialog = popupDialog.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.btn_confirm) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    view.text = "立即参加"
                    view.setOnClickListener {
                        RouterConstants.openRoute(activity, banner.route, Param())
                        if (banner.isuploadopen) {
                            uploadReviewTask(banner.taskmgid, 100)
                        }
                        dialog?.dismiss(false)
                    }
                }
            }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.iv_close) {
                override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                    view.setOnClickListener {
                        if (banner.isuploadclose) {
                            uploadReviewTask(banner.taskmgid, 200)
                        }
                        dialog?.dismiss(true)
                    }
                }
            }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.iv_banner) {
                override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                    ImageLoadUtil.getImageLoader()
                        .loadImage(banner.imgurl) { success: Boolean, bitmap: Bitmap?, _: String? ->
                            if (success && bitmap != null) {
                                // The image is scaled to the fixed dialog width while keeping its
                                // aspect ratio. For example, a 600x900 bitmap with a 300px dialog
                                // width gives a height of 900*300/600 = 450, and integer division
                                // drops any fraction.
                                val width = bitmap.width
                                val height = bitmap.height
                                val dialogWidth = ResourcesUtils.getDimension(activity, R.dimen.banner_dialog_width).toInt()
                                val dialogHeight = height * dialogWidth / width
                                // Existing layout params keep their width and get only the new
                                // height. New params are created with both sizes only when the
                                // view has none.
                                val params = if (view.layoutParams == null) {
                                    ViewGroup.LayoutParams(dialogWidth, dialogHeight)
                                } else {
                                    view.layoutParams.height = dialogHeight
                                    view.layoutParams
                                }
                                view.layoutParams = params
                                view.setImageBitmap(bitmap)
                            }
                        }
                }
            })
            dialog.setOnByDialogDismissListener { listener.onDismiss() }
            dialog.show()
        }
    }

    /**
     * Queues popup 102 for a type-2 banner and reports a show event first. The code enables the
     * confirm button only when the content fits in ten lines or has been scrolled to the end;
     * nothing here disables it.
     */
    private fun popupNotificationBanner(banner: AdvertiseBanner) {

        PopupManager.getInstance().addPopup(102) { activity, listener ->
            UMAnalyticsHelper.reportEvent("home_notify_popup", "{action:show_popup,taskmgID:" + banner.taskmgid + "}")
            val popupDialog = object : RendaVelDialog(activity, R.layout.dialog_notification_banner) {}
            val dialog = popupDialog.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.btn_confirm) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    // An empty or null buttoncontent leaves the layout's own button text.
                    if (!TextUtils.isEmpty(banner.buttoncontent)) {
                        view.text = banner.buttoncontent
                    }
                    view.setOnClickListener {
                        RouterConstants.openRoute(activity, banner.route, Param())
                        UMAnalyticsHelper.reportEvent(
                            "home_notify_popup",
                            "{action:click_ok,taskmgID:" + banner.taskmgid + "}"
                        )
                        if (banner.isuploadopen) {
                            uploadReviewTask(banner.taskmgid, 100)
                        }
                        dialog?.dismiss(false)
                    }
                }
            }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.content_container) {
                override fun onGetView(dialog: RendaVelDialog?, view: View) {
                    // The empty listener makes the container clickable, so taps on it are consumed
                    // there instead of reaching the views behind it.
                    view.setOnClickListener {}
                }
            }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.btn_close) {
                override fun onGetView(dialog: RendaVelDialog?, view: View) {
                    // Close dismisses with true, while confirm dismisses with false; both end the
                    // popup through the dismiss listener.
                    view.setOnClickListener { dialog?.dismiss(true) }
                }
            }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tv_title) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    view.text = banner.toasttitle
                }
            }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tv_content) {
                @SuppressLint("ClickableViewAccessibility")
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    // okBtn is null when the holder gets no dialog, and every later use goes
                    // through a null check.
                    val okBtn = dialog?.findViewById<TextView>(R.id.btn_confirm)
                    view.maxLines = 10
                    // The pre-draw listener runs before every frame and returns true so drawing
                    // goes on. It is added before the text is set, so the first draw already sees
                    // the final line count. With ten lines or fewer nothing needs scrolling, so
                    // the button is enabled. The listener is never removed.
                    view.viewTreeObserver.addOnPreDrawListener {
                        if (view.lineCount <= 10) {
                            okBtn?.isEnabled = true
                            okBtn?.setTextColor(ResourcesUtils.getColor(okBtn.context, R.color.button_enabled_text));
                            okBtn?.setBackgroundResource(R.drawable.bg_button_enabled)
                        }
                        true
                    }
                    view.text = banner.toastcontent
                    // The scrolling movement method lets the TextView scroll its own text inside
                    // the ten visible lines.
                    view.movementMethod = ScrollingMovementMethod.getInstance()
                    //滑动到底部后才可点击确认
                    view.setOnTouchListener { _, event ->
                        if (event != null && event.action == MotionEvent.ACTION_MOVE && okBtn != null && !okBtn.isEnabled) {
                            val baseLineRect = Rect()
                            val lastLine = view.lineCount - 1;
                            view.getLineBounds(lastLine, baseLineRect)
                            LogEx.d("baseLineRect = ${baseLineRect.bottom}")

                            val scrollRect = Rect()
                            view.getFocusedRect(scrollRect)
                            LogEx.d("baseLineRect = ${scrollRect.bottom}")
                            if (baseLineRect.bottom == scrollRect.bottom) {
                                okBtn.isEnabled = true
                                okBtn.setTextColor(ResourcesUtils.getColor(okBtn.context, R.color.button_enabled_text));
                                okBtn.setBackgroundResource(R.drawable.bg_button_enabled)
                            }
                        }
                        // The event is always forwarded to the TextView's own handling so
                        // scrolling keeps working, and that call's return value becomes this
                        // listener's result.
                        view.onTouchEvent(event)
                    }
                }
            })
                .setCancelAble(true)
                .setCancelableOutSide(true)
            dialog.setOnByDialogDismissListener { listener.onDismiss() }
            dialog.show()
        }
    }

    /**
     * Sends the user's action on a banner's task, 100 for open or confirm and 200 for close. No
     * listener or lifecycle owner is set, so the reply is not read.
     */
    private fun uploadReviewTask(taskMgId: Long, uploadType: Int) {
        HttpTaskBuilder("/teacherapi/teachertaskcenter/userreviewtaskmg/upload")
            .addParam("taskmgid", taskMgId)
            .addParam("uploadtype", uploadType)
            .execute()
    }

    private fun reportOption(type: Int, reportOptions: ReportOptions) {

        // The server takes a list of options, so the single chosen option is wrapped in a
        // one-element JSON array.
        var jsonArray = JSONArray()
        jsonArray.put(reportOptions.toJSONObject())
        HttpTaskBuilder("/teacherapi/teachercommon/option/report")
            .addParam("reporttype", type)
            .addParam("reportoptions", jsonArray)
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
            .execute()
    }

    /**
     * Queues popup 102 for a type-3 banner as a two-button dialog. The builder's callback ends the
     * popup. OK only logs an event and dismisses, while confirm also opens the banner route before
     * dismissing.
     */
    private fun showBootCampDialog(banner: AdvertiseBanner) {

        PopupManager.getInstance().addPopup(102) { activity, listener ->
            NormDialogueDialog.Builder(activity) { listener.onDismiss() }
                .setTitle(banner.toasttitle).setMessage(banner.toastcontent).showTwoButtons().setCancel("OK").setOnCancel {
                    UMAnalyticsHelper.onEvent(
                        activity,
                        "teacher_homepage",
                        "点击首页boot camp提示弹窗——ok"
                    )
                    it?.dismiss(true)
                }.setConfirm(activity.resources.getString(R.string.boot_camp_confirm)).setOnConfirm {

                    UMAnalyticsHelper.onEvent(
                        activity,
                        "teacher_homepage",
                        "点击首页boot camp提示弹窗——do it now"
                    )
                    RouterConstants.openRoute(activity, banner.route, Param())
                    it?.dismiss(true)
                }.show()
        }
    }


    /**
     * Queues popup 102 for a type-4 banner. Each option click is reported with the banner's
     * reporttype, and the dialog's dismiss ends the popup.
     */
    private fun showNotificationDialog(banner: AdvertiseBanner) {

        PopupManager.getInstance().addPopup(102) { activity, listener ->
            val dialog = TeacherNotificationDialog(
                activity,
                banner,
                object : TeacherNotificationDialog.OnOptionClickLinister {
                    override fun onOptionClick(option: ReportOptions) {
                        reportOption(banner.reporttype, option)
                    }
                }
            )
            dialog.setOnByDialogDismissListener { listener.onDismiss() }
            dialog.show()
        }
    }

    /**
     * A popup appears only when the request succeeds and ent.warn is a non-empty string. Popup 403
     * is then a single-button alert that ends on any result.
     */
    private fun onLocalSettingResult(task: HttpTask) {
        val result = task.result
        if (result.success) {
            val tip = result.data?.optJSONObject("ent")?.optString("warn")
            if (tip.isNullOrEmpty()) return
            PopupManager.getInstance().addPopup(403) { activity, listener ->
                SimpleAlert.Builder(activity)
                    .setMessage(tip)
                    .setListener {
                        listener.onDismiss()
                    }.setShowCancel(false)
                    .show()
            }
        }
    }

    /**
     * route stays empty unless the request succeeded, ent exists and isshow is true, so any other
     * reply queues nothing.
     */
    private fun onApplyBoxResult(task: HttpTask) {
        val result = task.result
        var route = ""
        if (result.success) {

            val ent = result.data.optJSONObject("ent")
            if (ent != null) {
                if (ent.optBoolean("isshow")) {
                    route = ent.optString("route", "")
                }
            }
        }
        if (!TextUtils.isEmpty(route)) {
            // Popup 302 shows no dialog; it opens the route directly and ends itself only when
            // opening fails.
            PopupManager.getInstance().addPopup(302) { activity, listener ->
                val info = RouterConstants.openRoute(activity, route, Param())
                if (!info.isSuccess()) {
                    listener.onDismiss()
                }
            }
        }
    }

    /**
     * Missing data, ent or bannerlist give zero loop passes. Entries that are not JSON objects are
     * skipped, and each object is mapped to AdvertiseBanner with Gson. Types 1 to 4 each choose
     * one dialog and other types are ignored, so a list of three valid banners queues three
     * popups, all under key 102.
     */
    private fun onBannerListResult(manager: HomepagePopupManager, task: HttpTask) {

        val result = task.result
        val bannerJsonList = result?.data?.optJSONObject("ent")?.optJSONArray("bannerlist");
        var bannerList = ArrayList<AdvertiseBanner>()
        for (i in 0 until (bannerJsonList?.length() ?: 0)) {
            bannerJsonList?.optJSONObject(i)?.let {
                val banner = Gson().fromJson(it.toString(), AdvertiseBanner::class.java)
                bannerList.add(banner)
            }
        }

        bannerList.forEach {
            when (it.bannertype) {
                1 -> {
                    manager.popAdvertiseBanner(it)
                }

                2 -> {
                    manager.popupNotificationBanner(it)
                }

                3 -> {
                    manager.showBootCampDialog(it)
                }

                4 -> {
                    manager.showNotificationDialog(it)
                }

                else -> {

                }
            }
        }
    }

    /**
     * Nothing happens unless the check succeeded and reported a new version.
     */
    private fun onUpdateResult(
        manager: HomepagePopupManager,
        success: Boolean,
        isNewVersion: Boolean,
        versionData: CheckUpdateManager.VersionData?,
        errMsg: String?
    ) {
        if (success && isNewVersion) {
            var needShow: CheckUpdateManager.VersionData? = versionData
            val tmpVersion = CheckUpdateManager.VersionData.loadCached()
            if (tmpVersion?.version != null) {
                //与本地缓存版本相同时，仅在alert/force类型下弹出缓存版本
                if (tmpVersion.version == versionData?.version && (tmpVersion.version != versionData?.version || tmpVersion.updateType == versionData?.updateType)) {
                    needShow = if (tmpVersion.updateType == "alert" || tmpVersion.updateType == "force") tmpVersion else null
                }
            }
            // The chosen data is saved right after its dialog is queued.
            needShow?.let {
                manager.showUpdateDialog(it)
                it.save()
            }
        }
    }

    /**
     * Only "alert", "alertone" and "force" queue popup 401; any other updateType shows nothing. A
     * positive click starts the download from downloadUrl and does not call onDismiss. A negative
     * click ends the popup.
     */
    private fun showUpdateDialog(data: CheckUpdateManager.VersionData)  {
        val type = data.updateType
        if (type == "alert" || type == "alertone" || type == "force") {
            PopupManager.getInstance().addPopup(401) { activity, listener ->
                val listender = SDAlertDlg.SDAlertDlgClickListener { success: Boolean ->
                    if (success) {
                        CheckUpdateManagerWrapper.getInstance().startDownload(activity, data.downloadUrl)
                    }else {
                        listener.onDismiss()
                    }
                }
                // "force" uses SDAlertDlg titled "Version " plus the version, and the other two
                // types use the wrapper's own update dialog.
                if (data.updateType == "force") {
                    SDAlertDlg.showDlg(
                        "Version " + data.version,
                        data.description,
                        activity,
                        listender
                    )
                } else {
                    CheckUpdateManagerWrapper.getInstance()
                        .showUpdateDialog(activity, data, listender)
                }
            }
        }
    }

    /**
     * Loads position-4 banners on demand. They go through the same type dispatch and add further
     * 102 popups next to any still queued.
     */
    fun refreshBanners() {

        loadBanners(4)

    }
}
