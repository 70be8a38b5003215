/*
 * Builds the teacher home screen from the shared account profile and a homepage view model.
 * initData registers for profile updates, creates the two function-list managers and the popup
 * manager, and then wires the observers. Each view model LiveData then feeds either a view
 * directly or a setter on the main function list, whose own LiveData rebuilds the recycler
 * adapters. initViews fills the header and sets up the lists and banner, while loadData, onResume
 * and pushed events ask the view model for integer-coded data. Online status is read and written
 * through a router service route, and analyticsParams is shared by the prepare-lesson card, its
 * tips click and its adapter.
 */
package com.rendavel.teacher

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.SDAlertDlg
import cn.cydevex.util.GeneralTimeUtil
import cn.ipalfish.im.chat.ChatEventType
import cn.ipalfish.im.chat.ChatManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.teacher.adapter.BootCampAdapter
import com.rendavel.teacher.adapter.PrepareLessonTrainAdapter
import com.rendavel.teacher.databinding.FragmentServicerHomepageBinding
import com.rendavel.teacher.dialog.PrepareLessonDlg
import com.rendavel.teacher.function.FunctionDiscoverListManager
import com.rendavel.teacher.function.FunctionItemAdapter
import com.rendavel.teacher.function.FunctionMainListManager
import com.rendavel.teacher.function.HomepagePopupManager
import com.rendavel.teacher.model.BootCamp
import com.rendavel.teacher.model.OfficialApplyStatus
import com.rendavel.teacher.status.ServicerStatusManager
import com.rendavel.teacher.students.TalkedStudent
import com.rendavel.teacher.students.TalkedStudentViewModel
import com.rendavel.teacher.view.CourseSubjectUtil
import com.rendavel.teacher.view.ViewUtilFunctions
import com.rendavel.teacher.viewmodel.HomepageViewModel
import com.tencent.bugly.crashreport.CrashReport
import com.obvalia.account.Account
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.arse.IpRegionInfo
import com.obvalia.baselogic.banner.Banner
import com.obvalia.baselogic.banner.ShadowedBannerView
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.checkupdate.CheckUpdateManagerWrapper
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.constants.PushReceiverEventType
import com.obvalia.baselogic.constants.TeacherStatusEventType
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.MemberInfo
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.badge.BadgeMessageManager
import com.obvalia.talk.baseservice.query.QueryList
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.LiveCastService
import com.obvalia.talk.baseservice.service.TeacherVideoStatusService
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.profile.account.IAccountProfile
import com.obvalia.talk.profile.account.Privilege
import com.obvalia.talk.profile.account.ServerAccountProfile
import com.obvalia.talk.profile.profile.OnStatusChangeListener
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.talk.profile.profile.ServicerStatus
import com.obvalia.utils.Event
import com.obvalia.utils.autosize.RendaVelAdapt
import com.obvalia.utils.bitmap.BitmapUtil
import java.net.URLDecoder
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * Created by route path, and the same instance serves as click listener, profile-update listener
 * and status-change listener.
 */
@Route(path = "/teacher_home/fragment/homepage")
class ServicerHomePageFragment : BaseFragment<FragmentServicerHomepageBinding>(), View.OnClickListener,
        IAccountProfile.OnProfileUpdateListener, OnStatusChangeListener, RendaVelAdapt {

    /**
     * Resolved lazily on first access. The owner and store argument is the host activity when
     * there is one, otherwise this fragment.
     */
    private val homepageViewModel
            by lazy {
                RendaVelViewModel.getViewModel(BaseApp.getApplication(), activity ?: this, HomepageViewModel::class.java, activity ?: this)
            }

    /**
     * Same lookup as homepageViewModel. initData sets its limit to 1 before the observers read its
     * items.
     */
    private val talkedStudentViewModel
            by lazy {
                RendaVelViewModel.getViewModel(BaseApp.getApplication(), activity ?: this, TalkedStudentViewModel::class.java, activity ?: this)
            }

    /**
     * Null until initData creates it, so every ?. call on it does nothing before then. That
     * includes the functionList observer registration in initObservers, which is why initObservers
     * runs after this is built.
     */
    private var mainListManager: FunctionMainListManager? = null
    private var discoverListManager: FunctionDiscoverListManager? = null
    /**
     * Profile singleton. The listener registered on it in initData is removed in onDestroy, and
     * labels and route parameters read it at call time.
     */
    private var accountProfile: ServerAccountProfile = ServerAccountProfile.getInstance()
    private var account: Account = AccountImpl.instance()
    /**
     * Built in initData from mActivity; onResume asks it to refresh banners.
     */
    private var popupManager: HomepagePopupManager? = null

    /**
     * Kept from the live-cast lookup in initData so onResume can rerun the same query. It stays
     * null when the anchor route is unavailable.
     */
    private var liveCastQuery: QueryList<*>? = null

    companion object {}

    override fun getLayoutResId(): Int {
        return R.layout.fragment_servicer_homepage
    }

    /**
     * Status changes may arrive on any thread, so the refresh is posted to the main looper.
     * Nothing is posted while mActivity is null, so changes before attach or after detach are
     * dropped.
     */
    override fun onStatusChange(newStatus: ServicerStatus) {
        if (mActivity != null) {
            Handler(Looper.getMainLooper()).post {
                refreshProfileViews()
            }
        }
    }

    /**
     * Order matters: the managers must exist before initObservers subscribes to their
     * functionList. context and mActivity are force-unwrapped, so this must run while attached. It
     * returns true on every path.
     */
    override fun initData(): Boolean {
        accountProfile.registerOnProfileUpdateListener(this@ServicerHomePageFragment)
        CheckUpdateManagerWrapper.getInstance().checkUpdate()
        ServicerStatusManager.getInstance().refreshStatus()

        talkedStudentViewModel.setLimit(1)
        mainListManager = FunctionMainListManager(context!!, accountProfile)
        discoverListManager = FunctionDiscoverListManager(context!!, accountProfile)

        // Only when the anchor route resolves is the live start time reset to 0 and a lookup
        // started for the current user's latest live cast with limit 1. The callback overwrites
        // the start time only with a non-null value, so 0 remains when none comes back.
        if (RouterConstants.tryRoute("/livecast/directbroadcasting/anchor", "anchor")) {
            mainListManager?.setLiveStartTime(0)
            (ARouter.getInstance().build("/livecast/service/live").navigation() as LiveCastService).apply {
                liveCastQuery = getLatestLiveCast(account.getUserId(), 1){ liveId ->
                    liveId?.let {
                        mainListManager?.setLiveStartTime(it)
                    }
                }
            }
        }

        popupManager = HomepagePopupManager.create(mActivity!!, this)
        initObservers()
        return true
    }

    /**
     * Reads current profile values once; later changes arrive through onProfileUpdate and
     * onStatusChange.
     */
    override fun initViews() {

        dataBindingView.setClickListener(this@ServicerHomePageFragment)

        // Binding expressions that observe LiveData follow this fragment's lifecycle.
        dataBindingView.setLifecycleOwner(this@ServicerHomePageFragment)

        dataBindingView.searchBar.setTextColor(R.color.homepage_primary)
        dataBindingView.searchBar.setSearchIcon(R.drawable.ic_search)
        dataBindingView.searchBar.setDividerLineColor(R.color.search_divider)

        dataBindingView.ivHeaderBg.setImageDrawable(BitmapUtil.getDrawable(mActivity, R.drawable.homepage_header))

        updateRegionLabel()
        refreshProfileInfo()
        // Opens a listener service route with empty params; its result is ignored.
        RouterConstants.openRoute(mActivity, "/distribute/service/listener", Param())

        // nGap becomes the banner bottom margin and rGap both horizontal paddings. The left margin
        // reuses the same banner_margin dimension as rGap.
        val nGap = ResourcesUtils.getDimension(mActivity, R.dimen.banner_bottom_margin).toInt()
        val rGap = ResourcesUtils.getDimension(mActivity, R.dimen.banner_margin).toInt()

        ViewUtilFunctions.updateNickname(activity, dataBindingView.tvNickname, accountProfile)
        ViewUtilFunctions.updateOnlineSwitch(context, dataBindingView.tvOnlineSwitch, accountProfile)
        ViewUtilFunctions.updatePrivilegeStatus(context, dataBindingView.tvPrivilegeStatus, accountProfile)

        dataBindingView.bannerView.setOption(
            ShadowedBannerView.BannerOption(690, 150)
                .setMarginLeft(ResourcesUtils.getDimension(mActivity, R.dimen.banner_margin).toInt())
                .setMarginBottom(nGap)
                .setPaddingLeft(rGap).setPaddingRight(rGap)
                .setRadius(ResourcesUtils.getDimension(mActivity, R.dimen.banner_radius).toInt())
        )

        // Both lists scroll horizontally. Their adapters are set later by the boot-camp and
        // prepare-train observers.
        dataBindingView.rvBootCamp.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        dataBindingView.rvPrepareLesson.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        dataBindingView.vgVideoIntro.setOnClickListener {
            openVideoIntro()
        }
    }

    /**
     * Called by the account profile after refreshes such as the one in onResume. It tags crash
     * reports with the profile id and adds a fixed official chat account only for audit-through
     * official teachers. It then redraws the header.
     */
    override fun onProfileUpdate() {
        CrashReport.setUserId(accountProfile.getId().toString())
        if (accountProfile.getPrivilege() == Privilege.kAuditThrough
            && accountProfile.isOfficialTeacher()
        ) {
            ChatManager.getInstance().addOfficialAccount(2638495L)
        }
        refreshProfileInfo()
    }

    /**
     * Initial batch of codes. onResume requests a different batch each time the screen returns,
     * and events or observers request single codes such as 7, 9, 1 and 10 again.
     */
    override fun loadData() {
        homepageViewModel.requestData(arrayListOf(6, 9, 4, 8, 7))
    }

    /**
     * Dispatches on view id. Each branch records analytics, opens a route or shows a dialog, and
     * unknown ids do nothing.
     */
    override fun onClick(v: View) {
        if (R.id.online_status_switch == v.id) {
            onStatusSwitchClick()
        } else if (R.id.course_record_entry == v.id) {
            RouterConstants.openRoute(mActivity, "/course/record", Param())
        } else if (R.id.rating_entry == v.id) {
            // Status is read synchronously from the status service. The int under "status" in its
            // data becomes a ServicerStatus, which is passed with the scores to the teacher rating
            // page.
            val statusRoute = fetchStatusRoute()
            val param = Param()
            param.put("scores", accountProfile.getScores())
            param.put("owner", ServicerProfile(accountProfile,
                ServicerStatus.fromValue(statusRoute.getData().optInt("status"))))
            RouterConstants.openRoute(mActivity, "/rating/activity/detail/teacher", param)
        } else if (R.id.followers_entry == v.id) {
            // Nothing happens when the follower count is 0. Otherwise the count goes along as
            // fav_count and the page starts with the clear-top and new-task flags.
            if (accountProfile.getFollowerCount() > 0) {
                UMAnalyticsHelper.reportEvent(
                    mActivity, "teacher_homepage", "点击粉丝")
                val post = ARouter.getInstance().build("/profile/activity/followers")
                post.withInt("fav_count", accountProfile.getFollowerCount())
                post.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                post.navigation()
            }
        } else if (R.id.photos_entry == v.id) {
            UMAnalyticsHelper.reportEvent(activity, "teacher_photos", "点击进入")
            ARouter.getInstance().build("/profile/activity/servicer/photo")
                .withSerializable("total", accountProfile.getPhotoCount())
                .withSerializable("servicer", MemberInfo(accountProfile))
                .navigation()
        } else if (R.id.search_entry == v.id) {
            UMAnalyticsHelper.reportEvent(
                mActivity, "teacher_homepage", "点击搜索")
            ARouter.getInstance().build("/search/combine").navigation()
        } else if (R.id.faq_entry == v.id) {
            UMAnalyticsHelper.reportEvent(mActivity, "teacher_homepage", "点击FAQ")
            // The FAQ and rank pages append the profile's URL parameters to the base URL suffix.
            RouterConstants.openWebUrl(mActivity, RendaVelAppUrlSuffix.kTeacherFAQ.value() + accountProfile.getUrlParams(),
                Param())
        } else if (R.id.teacher_rank_entry == v.id) {
            UMAnalyticsHelper.reportEvent(mActivity, "teacher_homepage", "老师等级点击")
            RouterConstants.openWebUrl(mActivity, RendaVelAppUrlSuffix.kOfficialCourseTeacherRank.value() + accountProfile.getUrlParams(),
                    Param())
        } else if (R.id.prepare_lesson_tips == v.id) {
            // analyticsParams is set only once prepare-train data has been shown. Any failure in
            // this try is ignored, so the tip dialog below still appears.
            try {
                analyticsParams?.put("action", "New teacher clicks banner tips")
                UMAnalyticsHelper.reportEvent(mActivity, "teacher_homepage", analyticsParams.toString())
            } catch (e: Exception) {
            }
            // Each setter is chained with ?., so a null dialog from showDlg skips them all.
            SDAlertDlg.showDlg(accountProfile.getTipTitle(), accountProfile.getTipContent(),
                    mActivity, null)?.setConfirmText("OK")?.setCancelable(false)?.setMessageGravity(Gravity.CENTER)?.setConfirmColor(R.color.highlight_text)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the registerOnProfileUpdateListener call in initData.
        accountProfile.unregisterOnProfileUpdateListener(this)
    }

    /**
     * Runs after the base class handling; unmatched event types do nothing.
     */
    override fun onEventMainThread(event: Event) {
        super.onEventMainThread(event)
        if (PushReceiverEventType.kPushConnectStateChange == event.getType()) {
            ViewUtilFunctions.updateNickname(activity, dataBindingView.tvNickname, accountProfile)
        } else if (event.getType() == ChatEventType.kAppointmentMessage) {
            // Appointment messages are only logged, with the current time in seconds, and the log
            // is flushed at once. The screen does not change.
            val msg = event.getData() as String
            val param = Param()
            param.put("time", System.currentTimeMillis() / 1000)
            param.put("message", msg)
            TKLog.logEvent("receive_appointment_message", param)
            TKLog.flush()
        } else if (AppointmentEventType.kScheduleApplySuccess == event.getType()
            || AppointmentEventType.kClearCurrentDay == event.getType()
            || AppointmentEventType.kClearAllDays == event.getType()
        ) {
            // Any of the three schedule events refreshes only code 7, which loadData also
            // requests.
            homepageViewModel.requestData(arrayListOf(7))
        } else if (BadgeMessageManager.EventType.kGainNewBadge == event.getType()) {
            homepageViewModel.requestData(arrayListOf(9))
            // Queues popup 303, which opens the badge certification page when shown.
            PopupManager.getInstance().addPopup(true, 303) {
                _, _ ->
                ARouter.getInstance().build("/common_badge/get_certification").navigation()

            }
        } else if (TeacherStatusEventType.kBusyStatusUpdateEvent == event.getType()) {
            // Busy-status updates reread the status from the service and reuse onStatusChange, so
            // the refresh is again posted to the main looper.
            val statusRoute = fetchStatusRoute()
            onStatusChange(
                ServicerStatus.fromValue(statusRoute.getData().optInt("status"))
            )
        }

    }

    /**
     * Runs each time the screen returns. The profile refreshes, which calls back onProfileUpdate,
     * and a larger batch of codes is requested. Talked students are fetched with true, banners and
     * online config refresh, and any live-cast query reruns.
     */
    override fun onResume() {
        super.onResume()
        accountProfile.refresh()
        homepageViewModel.requestData(arrayListOf(12, 13, 5, 2, 3, 11, 15, 16, 14))
        talkedStudentViewModel.fetch(true)
        popupManager?.refreshBanners()
        OnlineConfig.getInstance().refresh()
        liveCastQuery?.refresh()
    }

    /**
     * Every observer is bound to the fragment lifecycle. The functionList observers register only
     * if the managers exist, which initData ensures by calling this last.
     */
    private fun initObservers() {
        talkedStudentViewModel.items.observe(
            this@ServicerHomePageFragment
        ) {onTalkedStudentsChanged(it)}


        homepageViewModel.ratingLiveData.observe(
            this@ServicerHomePageFragment,
            Observer {
                // Values at or below 0.01 show "--"; others get two decimals in the default
                // locale, so 4.876 shows 4.88.
                if (it > 0.01) {
                    dataBindingView.tvRating.text =
                            String.format(Locale.getDefault(), "%.2f", it)
                } else {
                    dataBindingView.tvRating.text = "--"
                }
            }
        )

        homepageViewModel.officialApplyInfoLiveData.observe(
            this@ServicerHomePageFragment,
            Observer {
                mainListManager?.setOfficialCourseInfo(it)
            }
        )

        homepageViewModel.itemCountLiveData.observe(
            this@ServicerHomePageFragment,
            Observer {
                mainListManager?.setTrainingCount(it)
            }
        )

        homepageViewModel.lessonCountLiveData.observe(
            this@ServicerHomePageFragment,
            Observer {
                // Null falls back to 0 or false here and in the similar setters below, so a
                // missing value clears the badge or flag.
                mainListManager?.setBadgeCount(it ?: 0)
            }
        )

        homepageViewModel.trialEnabledLiveData.observe(
            this@ServicerHomePageFragment,
            Observer {
                mainListManager?.setDistributeRedPoint(it ?: false)
            }
        )

        // The value serves as the chat user id. A positive id shows the service-chat entry and
        // binds its click to that chat; anything else hides it.
        homepageViewModel.durationLiveData.observe(
            this@ServicerHomePageFragment,
            Observer { id ->
                if (id > 0) {
                    dataBindingView.vgServiceChat.visibility = View.VISIBLE
                    dataBindingView.vgServiceChat.setOnClickListener {
                        openChat(id)
                    }
                } else {
                    dataBindingView.vgServiceChat.visibility = View.GONE
                }
            }
        )

        // A null status falls back to 0 before the end icon is picked. Only the right drawable is
        // set, which clears the other three.
        homepageViewModel.stateCodeLiveData.observe(
            this@ServicerHomePageFragment,
            Observer<Int> { status ->
                dataBindingView.tvNickname.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    ViewUtilFunctions.getStatusIcon(
                        status ?: 0
                    ),
                    0
                )
            }
        )

        homepageViewModel.visibleLiveData.observe(
            this@ServicerHomePageFragment,
            Observer {
                mainListManager?.setHasSchedule(it ?: false)
            }
        )

        homepageViewModel.unreadCountLiveData.observe(
            this@ServicerHomePageFragment,
            Observer {
                mainListManager?.setStudyReportCount(it ?: 0)
            }
        )

        homepageViewModel.pageCountLiveData.observe(
            this@ServicerHomePageFragment,
            Observer {
                mainListManager?.setExcellentCourseCount(it ?: 0)
            }
        )

        homepageViewModel.timestampLiveData.observe(
            this@ServicerHomePageFragment,
            Observer {
                mainListManager?.setAppointmentDeadline(it ?: 0L)
            }
        )

        // Each emission replaces the adapter with a new FunctionItemAdapter instead of updating
        // the old one. The discover list below does the same.
        mainListManager?.functionList?.observe(
            this@ServicerHomePageFragment,
            Observer {
                dataBindingView.rvMainFunctions.adapter =
                    FunctionItemAdapter(
                        mActivity,
                        it,
                        accountProfile
                    )
            }
        )

        discoverListManager?.functionList?.observe(
            this@ServicerHomePageFragment,
            Observer {
                dataBindingView.rvDiscoverFunctions.adapter =
                    FunctionItemAdapter(
                        mActivity,
                        it,
                        accountProfile
                    )
            }
        )

        homepageViewModel.prepareRemindLiveData.observe(
            this@ServicerHomePageFragment,
            Observer {
                // Shown only when isshowremind is exactly true; null data or false shows nothing.
                if (it?.isshowremind == true) {
                    ViewUtilFunctions.showPrepareLessonRemind(it)
                }
            }
        )

        homepageViewModel.singaporeMathRemindLiveData.observe(
            this@ServicerHomePageFragment,
            Observer {
                if (it != null) {
                    ViewUtilFunctions.showSingaporeMathPreparationDialog(context, it)
                }
            }
        )

        // Takes one of two paths. When the status is not under review, code 1 is requested, the
        // bar turns primary colored, and ranking is enabled for audit-through non-official
        // teachers or whenever an apply route exists; ranking is never disabled here. Otherwise
        // the bar and status group show the status icon, text and tip, and a click opens
        // applyRouter.
        homepageViewModel.officialApplyStatusLiveData.observe(
            this@ServicerHomePageFragment,
            Observer { status ->
                if (status != null) {
                    if (OfficialApplyStatus.statusNotUnderReview(status.status)) {
                        homepageViewModel.requestData(arrayListOf(1))
                        dataBindingView.vgApplyStatusBar.setBackgroundResource(R.color.homepage_primary)
                        if ((accountProfile.getPrivilege() == Privilege.kAuditThrough && !accountProfile.isOfficialTeacher())
                            || !status.applyRouter.isNullOrEmpty()) {
                            discoverListManager?.setRankingEnabled(true)
                        }
                    } else {
                        dataBindingView.ivApplyStatus.setImageResource(OfficialApplyStatus.getStatusIcon(status.status))
                        dataBindingView.vgApplyStatusBar.visibility = View.VISIBLE
                        dataBindingView.vgApplyStatusBar.setBackgroundResource(R.color.apply_status_background)
                        dataBindingView.vgApplyStatus.visibility = View.VISIBLE
                        dataBindingView.vgApplyStatus.setOnClickListener {
                            UMAnalyticsHelper.reportEvent(
                                mActivity, "teacher_homepage", "官方课申请状态点击（所有状态）")
                            RouterConstants.openRoute(mActivity, status.applyRouter, Param())
                        }
                        dataBindingView.tvApplyStatus.text = status.statusText
                        // statusTip is a format string with one argument. That argument is empty
                        // when interviewTime is 0; otherwise the time is multiplied by 1000 and
                        // formatted, so 60 is passed on as 60000.
                        dataBindingView.tvApplyStatusTip.text =
                                String.format(status.statusTip,
                                    if (status.interviewTime == 0L) "" else GeneralTimeUtil.formatTime(status.interviewTime * 1000))
                    }
                }
            }
        )

        homepageViewModel.prepareTrainLiveData.observe(
            this@ServicerHomePageFragment,
            Observer { train ->
                if (train != null) {
                    // The card shows only for non-special courses with isshow true and at least
                    // one item. Otherwise it is hidden and the video intro check runs with true,
                    // so the two sections replace each other.
                    if (!CourseSubjectUtil.isSpecialCourse() && train.isshow == true && train.items.size != 0){
                        dataBindingView.vgPrepareLesson.visibility = View.VISIBLE
                        updateVideoIntroStatus(false)

                        // traincore counts items with a positive trainscore before filtering, so
                        // removed items still count. The index-- then index++ keeps the index on
                        // the slot the next item moved into. For tasktypes 100, 400, 200 with
                        // scores 5, 3, 0, traincore is 2 and items become 100, 200, changed in
                        // place.
                        var traincore = 0
                        var index = 0
                        // drop items whose task type is not 100, 200 or 300
                        while (index < train.items.size) {
                            if (train.items[index].trainscore > 0) {
                                traincore++
                            }
                            if (train.items[index].tasktype != 100 && train.items[index].tasktype != 200 && train.items[index].tasktype != 300) {
                                train.items.removeAt(index)
                                index--
                            }
                            index++
                        }
                        // A fresh JSONObject is built on each emission. The adapter and both click
                        // handlers read this shared field, and each click adds an action key
                        // before reporting.
                        analyticsParams = JSONObject()
                        analyticsParams?.put("id", AccountHelper.account2.getUserId())
                        analyticsParams?.put("type", train.teatype)
                        analyticsParams?.put("denytrail", accountProfile.getDenyTrial())
                        analyticsParams?.put("stamp", System.currentTimeMillis() / 1000)
                        analyticsParams?.put("carryout", train.traincompletestatus)
                        analyticsParams?.put("trailscore", traincore)
                        dataBindingView.tvPrepareLessonTitle.setText(train.introducetitle)
                        dataBindingView.tvPrepareLessonTitle.paint.flags = Paint.UNDERLINE_TEXT_FLAG
                        dataBindingView.tvPrepareLessonTitle.paint.isAntiAlias = true
                        // Reports only for teatype 100 or 200 and ignores JSON errors, then queues
                        // popup 301. The listener's onDismiss is called both when the dialog
                        // closes and when no activity is available.
                        dataBindingView.tvPrepareLessonTitle.setOnClickListener {
                            try {
                                if (train.teatype == 100) {
                                    analyticsParams?.put("action", "New teacher clicks banner description")
                                    UMAnalyticsHelper.reportEvent(mActivity, "teacher_homepage", analyticsParams.toString())
                                } else if (train.teatype == 200) {
                                    analyticsParams?.put("action", "Old teacher clicks banner description")
                                    UMAnalyticsHelper.reportEvent(mActivity, "teacher_homepage", analyticsParams.toString())
                                }
                            } catch (e: JSONException) {
                            }
                            PopupManager.getInstance().addPopup(301
                            ) { activity, listener ->
                                if (activity != null) {
                                    PrepareLessonDlg.show(activity, train.introducetitle, train.introducecontent){
                                        listener.onDismiss()
                                    }
                                } else {
                                    listener.onDismiss()
                                }

                            }
                        }
                        // Shows, for example, "Official Score 80/100" for teascore 80 and
                        // totalscore 100. The adapter gets the filtered items and the
                        // analyticsParams set just above.
                        dataBindingView.tvOfficialScore.setText("Official Score " + train.teascore + "/" + train.totalscore)
                        dataBindingView.rvPrepareLesson.adapter = PrepareLessonTrainAdapter(mActivity!!, train.items, analyticsParams!!)
                    } else {
                        dataBindingView.vgPrepareLesson.visibility = View.GONE
                        updateVideoIntroStatus(true)
                    }
                }
            }
        )

        homepageViewModel.bannerAndBootCampsLiveData.observe(
            this@ServicerHomePageFragment,
            Observer {
                // Special courses hide the apply bar, boot camps and banner whatever the data.
                // Otherwise first holds banners and second boot camps, both cast unchecked. Boot
                // camps win: any camp hides the banner, which shows only with no camps and at
                // least one banner.
                if (CourseSubjectUtil.isSpecialCourse()) {
                    dataBindingView.vgApplyStatusBar.visibility = View.GONE
                    dataBindingView.rvBootCamp.visibility = View.GONE
                    dataBindingView.bannerView.visibility = View.GONE
                } else {
                    val campData = it.second as ArrayList<BootCamp>
                    val bannerData = it.first as java.util.ArrayList<Banner>

                    dataBindingView.vgApplyStatusBar.visibility = View.VISIBLE
                    if (campData.isEmpty()) {
                        dataBindingView.rvBootCamp.visibility = View.GONE
                        if (bannerData.isEmpty()) {
                            dataBindingView.bannerView.visibility = View.GONE
                        } else {
                            dataBindingView.bannerView.visibility = View.VISIBLE
                            dataBindingView.bannerView.setBanners(bannerData)
                            // A single banner stops auto-scroll; two or more start it.
                            if (bannerData.size <= 1) {
                                dataBindingView.bannerView.stopAutoScroll()

                            } else {
                                dataBindingView.bannerView.startAutoScroll()
                            }
                            dataBindingView.bannerView.setBannerViewItemClick {
                                // The click event includes the banner route, URL-decoded.
                                UMAnalyticsHelper.reportEvent("teacher_homepage", "首页banner点击，router=${URLDecoder.decode(it.route)}")
                            }
                        }

                    } else {
                        dataBindingView.rvBootCamp.visibility = View.VISIBLE
                        dataBindingView.bannerView.visibility = View.GONE

                        // Camps are copied into a new ObservableArrayList for the adapter, which
                        // is set only while a context is available.
                        val arrayList = ObservableArrayList<BootCamp>()
                        arrayList.addAll(campData)
                        context?.let { context ->
                            dataBindingView.rvBootCamp.adapter = BootCampAdapter(context, arrayList)
                        }
                    }
                }
            }
        )

        homepageViewModel.courseSubjectStatusLiveData.observe(
            this@ServicerHomePageFragment,
            Observer {
                // The status is stored first, so the course checks below and the online switch use
                // the new value.
                CourseSubjectUtil.setStatus(it)
                ViewUtilFunctions.updateOnlineSwitch(context, dataBindingView.tvOnlineSwitch, accountProfile)
                if (CourseSubjectUtil.isNotSpecialCourse()) {
                    // A rate of 0 or less hides the section and returns early. That skips the
                    // special-course check, which cannot apply on this branch anyway.
                    if (it.performanceRate <= 0) {
                        dataBindingView.vgPerformanceRate.visibility = View.GONE
                        return@Observer
                    } else {
                        dataBindingView.vgPerformanceRate.visibility = View.VISIBLE
                    }
                    // The rate is divided by 100.0, so 9550 shows as 95.5% and 9500 as 95.0%.
                    dataBindingView.tvPerformanceRate.text = "${it.performanceRate.div(100.0)}%"
                    // The click opens the detail page with weekData, but only while an activity is
                    // attached.
                    dataBindingView.vgPerformanceRate.setOnClickListener { view ->
                        activity?.let { activity ->
                            PerformanceRateActivtiy.start(activity, it.weekData)
                        }
                    }
                }
                if (CourseSubjectUtil.isSpecialCourse()) {
                    dataBindingView.vgExtraInfo.visibility = View.GONE
                }
            }
        )
    }

    /**
     * The first entry is cast to TalkedStudent, and the flag takes that student's isNewStudent
     * value. The flag is false for an empty list or a null userInfo.
     */
    private fun onTalkedStudentsChanged(talkedStudents: ArrayList<*>) {
        mainListManager?.setHasTalkedStudents(if (talkedStudents.isNotEmpty()) {
            (talkedStudents[0] as TalkedStudent).userInfo?.isNewStudent() ?: false
        } else {
            false
        })
    }

    /**
     * The region label is hidden when the parsed region text is empty and shows that text
     * otherwise.
     */
    private fun updateRegionLabel() {
        IpRegionInfo.parse(accountProfile.getIpRegion()).let {
            if (TextUtils.isEmpty(it.regionText())) {
                dataBindingView.tvRegion.visibility = View.GONE
            } else {
                dataBindingView.tvRegion.visibility = View.VISIBLE
                dataBindingView.tvRegion.text = it.regionText()
            }
        }
    }

    /**
     * Lighter redraw used on status changes: only the nickname and online switch, not the rest of
     * the header.
     */
    private fun refreshProfileViews() {
        ViewUtilFunctions.updateNickname(activity, dataBindingView.tvNickname, accountProfile)
        ViewUtilFunctions.updateOnlineSwitch(context, dataBindingView.tvOnlineSwitch, accountProfile)
    }

    /**
     * Full header redraw from the profile. Official teachers get a fixed label and a request for
     * code 10, leaving the rating to the rating observer. Others get their lesson count and
     * profile rating; any rating above 0.0 gets two decimals, and 0 shows "--".
     */
    private fun refreshProfileInfo() {
        dataBindingView.vgLabel.visibility = (if (!TextUtils.isEmpty(accountProfile.getLabel())) View.VISIBLE else View.GONE)
        dataBindingView.tvLabel.text = accountProfile.getLabel()

        ImageLoadUtil.getImageLoader().displayCircleImage(accountProfile.getAvatarUrl(), dataBindingView.ivAvatar, R.drawable.default_avatar)
        if (accountProfile.isOfficialTeacher()) {
            dataBindingView.tvLessonCount.setText(R.string.new_teacher_label)
            homepageViewModel.requestData(arrayListOf(10))
        } else {
            dataBindingView.tvLessonCount.text = getString(mActivity, R.string.lesson_count_format, accountProfile.getLessonCount())
            if (accountProfile.getRating() > 0.0) {
                dataBindingView.tvRating.text = String.format(Locale.getDefault(), "%.2f", accountProfile.getRating())
            } else {
                dataBindingView.tvRating.text = "--"
            }
        }
        dataBindingView.tvFollowerCount.text = String.format(Locale.getDefault(), "%d", accountProfile.getFollowerCount())
        dataBindingView.tvRemark.text = accountProfile.getRemark()

        ViewUtilFunctions.updatePrivilegeStatus(context, dataBindingView.tvPrivilegeStatus, accountProfile)
        ViewUtilFunctions.updateNickname(activity, dataBindingView.tvNickname, accountProfile)
    }

    private fun openVideoIntro() {
        RouterConstants.openRoute(mActivity, "/teacher_setting/video/intro", Param())
    }

    /**
     * The user id becomes the last path segment of the single-chat route.
     */
    private fun openChat(userId: Long) {
        RouterConstants.openRoute(mActivity, "/im/chat/single/$userId", Param())
    }

    /**
     * Audit-through teachers toggle their status; everyone else is sent to complete their account
     * info.
     */
    private fun onStatusSwitchClick() {
        if (accountProfile.getPrivilege() == Privilege.kAuditThrough) {
            val route = fetchStatusRoute()
            val status = route.getData().optInt("status")
            // working is true when the current status is offline, and also when the status read
            // fails. Only a successful read sends setOffline with status !working, so offline
            // leads to false and any other status to true. A failed read sends nothing but still
            // reports the first analytics event.
            val working = if (route.isSuccess()) {
                status == ServicerStatus.kOffline.value()
            } else {
                true
            }
            if (route.isSuccess()) {
                val param = Param()
                param.put("method", "setOffline")
                param.put("status", !working)
                RouterConstants.openRoute(context as Activity, "/teacher_home/service/teacher/status", param)
            }
            if (working) {
                UMAnalyticsHelper.reportEvent(
                    mActivity, "teacher_homepage", "点击开始接单")
            } else {
                UMAnalyticsHelper.reportEvent(
                    mActivity, "teacher_homepage", "点击停止接单")
            }
        } else {
            UMAnalyticsHelper.reportEvent(
                mActivity, "teacher_homepage", "点击_完善信息")
            ARouter.getInstance()
                .build("/teacher_setting/teacher/account/info")
                .navigation()
        }
    }

    /**
     * Synchronous call into the status service with method getStatus. Callers read isSuccess and
     * the int under "status" in getData. The cast requires the fragment to be hosted by an
     * Activity.
     */
    private fun fetchStatusRoute(): RouteResult {
        val param = Param()
        param.put("method", "getStatus")
        return RouterConstants.openRoute(
            context as Activity, "/teacher_home/service/teacher/status", param
        )
    }

    /**
     * The entry can show only when isShowX is true, the service resolves, and the teacher is
     * audit-through and official. Even then the async callback must succeed with status -1 or 2.
     * -1 shows the upload tip in highlight color and 2 the update tip in normal color; every other
     * outcome hides the entry.
     */
    private fun updateVideoIntroStatus(isShowX: Boolean){
        val videoStatusService = ARouter.getInstance().build("/teacher_setting/service/video/intro").navigation() as? TeacherVideoStatusService
        if (isShowX && videoStatusService != null && accountProfile.getPrivilege() == Privilege.kAuditThrough && accountProfile.isOfficialTeacher()) {
            videoStatusService.getTeacherVideoStatus(
                activity,
                account.getUserId(),
                { isSuc, status ->
                    if (!isSuc || (status != -1 && status != 2)) {
                        dataBindingView.vgVideoIntro.visibility = View.GONE
                        return@getTeacherVideoStatus
                    }

                    dataBindingView.vgVideoIntro.visibility = View.VISIBLE
                    if (status == -1) {
                        dataBindingView.tvVideoIntroStatus.setTextColor(ResourcesUtils.getColor(mActivity, R.color.highlight_text))
                        dataBindingView.tvVideoIntroStatus.setText(R.string.video_intro_upload_tip)
                    } else {
                        dataBindingView.tvVideoIntroStatus.setTextColor(ResourcesUtils.getColor(mActivity, R.color.normal_text))
                        dataBindingView.tvVideoIntroStatus.setText(R.string.video_intro_update_tip)
                    }
                }
            )
        } else {
            dataBindingView.vgVideoIntro.visibility = View.GONE
        }
    }

    /**
     * Null until a prepare-train emission passes its checks; the tips and title clicks read it
     * with ?.
     */
    private var analyticsParams: JSONObject? = null
}
