/*
 * Builds the teacher home screen as a Compose fragment. initData creates the two function-list
 * managers and, when the anchor route resolves, starts a live-cast lookup. initViews subscribes to
 * the homepage view model's LiveData and to profile updates, pushing results into the managers and
 * into this fragment's own MutableLiveData fields. SetComposeContent observes those fields as
 * Compose state to draw the page. Data arrives through requestData calls with numeric request
 * lists from loadData (also the pull-to-refresh handler) and onResume, and through status reloads
 * driven by events. The lateinit managers must be assigned in initData before initViews or
 * composition reads them.
 */
package com.rendavel.teacher

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.MutableLiveData
import cn.ipalfish.im.chat.ChatManager
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.teacher.function.FunctionDiscoverListManager
import com.rendavel.teacher.function.FunctionMainListManager
import com.rendavel.teacher.function.HomepagePopupManager
import com.rendavel.teacher.model.BootCamp
import com.rendavel.teacher.model.OfficialApplyStatus
import com.rendavel.teacher.model.OnLineStatusData
import com.rendavel.teacher.model.PerformanceData
import com.rendavel.teacher.model.PrepareLessonTrain
import com.rendavel.teacher.model.TeacherClassInfo
import com.rendavel.teacher.model.VideoProfileTip
import com.rendavel.teacher.status.ServicerStatusManager
import com.rendavel.teacher.students.TalkedStudentViewModel
import com.rendavel.teacher.view.CourseSubjectUtil
import com.rendavel.teacher.view.ViewUtilFunctions
import com.rendavel.teacher.viewmodel.HomepageViewModel
import com.rendavel.teacher.views.homepageTitle
import com.obvalia.compose.widget.swiperefresh.state.SmartSwipeStateFlag
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.arse.IpRegionInfo
import com.obvalia.baselogic.banner.Banner
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.checkupdate.CheckUpdateManagerWrapper
import com.obvalia.baselogic.constants.PushReceiverEventType
import com.obvalia.baselogic.constants.TeacherStatusEventType
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.compose.fragment.RendaVelBaseComposeFragment
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.compose.widget.getStatusBarHeight
import com.obvalia.compose.widget.swiperefresh.SmartSwipeRefresh
import com.obvalia.compose.widget.swiperefresh.state.rememberSmartSwipeRefreshState
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.query.QueryList
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.LiveCastService
import com.obvalia.talk.baseservice.service.TeacherVideoStatusService
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.profile.account.IAccountProfile
import com.obvalia.talk.profile.account.Privilege
import com.obvalia.talk.profile.account.ServerAccountProfile
import com.obvalia.utils.Event
import java.util.ArrayList

class TeacherHomePageFragment :
    RendaVelBaseComposeFragment<ViewDataBinding>() {

    /**
     * Set only when the anchor route resolves in initData; onResume refreshes it through a safe
     * call, so null simply means nothing is refreshed.
     */
    private var liveCastList: QueryList<*>? = null

    /**
     * Resolved on first access, which happens in initViews. The activity is passed for both scope
     * arguments when the fragment is attached, falling back to the fragment itself, so the scope
     * depends on attachment at that moment.
     */
    val homepageViewModel by lazy {
        RendaVelViewModel.getViewModel(
            BaseApp.getApplication(), activity ?: this,
            HomepageViewModel::class.java,
            activity ?: this
        )
    }

    /**
     * Both managers are assigned in initData; reading either before that throws
     * UninitializedPropertyAccessException, which is why initViews and SetComposeContent depend on
     * initData having run.
     */
    private lateinit var functionMainListManager: FunctionMainListManager
    private lateinit var functionDiscoverListManager: FunctionDiscoverListManager

    /**
     * Null until initData creates it, so onResume calls it through a safe call.
     */
    private var popupManager: HomepagePopupManager? = null

    /** Registered with the profile singleton in initViews and removed in onDestroyView. */
    private var profileUpdateListener: IAccountProfile.OnProfileUpdateListener? = null

    /**
     * Starts the update check and status manager, then builds the managers. The talked-student
     * limit is 1 because the observer in initViews only inspects the first item. Returns true
     * unconditionally.
     */
    override fun initData(): Boolean {
        CheckUpdateManagerWrapper.getInstance().checkUpdate()
        ServicerStatusManager.getInstance().initialize()
        talkedStudentViewModel.setLimit(1)

        // context!! throws if the fragment is detached when this runs; the same holds for
        // mActivity!! below.
        functionMainListManager = FunctionMainListManager(context!!, ServerAccountProfile.getInstance(), true)
        functionDiscoverListManager =
            FunctionDiscoverListManager(context!!, ServerAccountProfile.getInstance(), true)

        // The live-cast lookup and its list are set up only when this route check returns true;
        // otherwise liveCastList stays null.
        if (RouterConstants.tryRoute(
                "/livecast/directbroadcasting/anchor", "anchor"
            )
        ) {
            // Zero is set first, so the menu has a defined start time until the asynchronous
            // callback below supplies the latest one.
            functionMainListManager.setLiveStartTime(0)
            val liveService =
                ARouter.getInstance().build("/livecast/service/live")
                    .navigation() as LiveCastService
            // Asks for at most one latest cast of the current user. A null result leaves the start
            // time at 0. The returned list is kept so onResume can refresh it.
            liveCastList = liveService.getLatestLiveCast(AccountImpl.instance().userId, 1) {
                if (it != null) {
                    functionMainListManager.setLiveStartTime(it)
                }
            }
        }
        popupManager = HomepagePopupManager.create(mActivity!!, this)
        return true
    }

    /**
     * Every observer uses the fragment as lifecycle owner. The profile listener is the one
     * registration not tied to a lifecycle, which is why it is stored for onDestroyView.
     */
    override fun initViews() {
        RouterConstants.openRoute(
            mActivity,
            "/distribute/service/listener",
            Param()
        )
        talkedStudentViewModel.items.observe(this) {
            // Elvis binds tighter than &&, so this reads size > 0 && (hasNewMessage ?: false). An
            // empty list gives false without indexing, and a first item with null userInfo also
            // gives false.
            val hasNewMsg = it.size > 0 && it[0].userInfo?.hasNewMessage() ?: false
            functionMainListManager.setHasTalkedStudents(hasNewMsg)
        }
        homepageViewModel.officialApplyInfoLiveData.observe(this) {
            functionMainListManager.setOfficialCourseInfo(it)
        }
        homepageViewModel.itemCountLiveData.observe(this) { count ->
            functionMainListManager.setTrainingCount(count)
        }
        // These observers map a null emission to 0 or false before passing it to the manager, so
        // the menu never receives null counts or flags.
        homepageViewModel.lessonCountLiveData.observe(this) {
            functionMainListManager.setBadgeCount(it ?: 0)
        }
        homepageViewModel.trialEnabledLiveData.observe(this) {
            functionMainListManager.setDistributeRedPoint(it ?: false)
        }
        homepageViewModel.visibleLiveData.observe(this) {
            functionMainListManager.setHasSchedule(it ?: false)
        }
        homepageViewModel.unreadCountLiveData.observe(this) {
            functionMainListManager.setStudyReportCount(it ?: 0)
        }
        homepageViewModel.pageCountLiveData.observe(this) {
            functionMainListManager.setExcellentCourseCount(it ?: 0)
        }
        homepageViewModel.timestampLiveData.observe(this) {
            functionMainListManager.setAppointmentDeadline(it ?: 0)
        }
        homepageViewModel.prepareRemindLiveData.observe(this) {
            // Comparing with true covers both a null value and a false flag, so the reminder shows
            // only when the flag is present and set.
            if (it?.isshowremind == true) {
                ViewUtilFunctions.showPrepareLessonRemind(it)
            }
        }
        homepageViewModel.singaporeMathRemindLiveData.observe(this) {
            if (it != null) {
                ViewUtilFunctions.showSingaporeMathPreparationDialog(context, it)
            }
        }
        // Statuses that are not under review trigger request 1 (skipped for special courses), may
        // enable ranking, and clear officialApplyStatus. Any other status is stored for the UI. A
        // null emission changes nothing.
        homepageViewModel.officialApplyStatusLiveData.observe(this) {
            if (it != null) {
                if (OfficialApplyStatus.statusNotUnderReview(it.status)) {
                    if (!CourseSubjectUtil.isSpecialCourse()) {
                        homepageViewModel.requestData(
                            arrayListOf(1)
                        )
                    }
                    val profile = ServerAccountProfile.getInstance()
                    // Without extra parentheses this is (audited && not official) || applyRouter
                    // non-empty. For example, an official teacher with an empty applyRouter leaves
                    // ranking untouched. Ranking is only ever set to true here.
                    if (profile.privilege == Privilege.kAuditThrough && !profile.isOfficialTeacher()
                        || !TextUtils.isEmpty(it.applyRouter)
                    )
                        functionDiscoverListManager.setRankingEnabled(true)
                    officialApplyStatus.setValue(null)
                } else {
                    officialApplyStatus.setValue(it)
                }
            }
        }
        // Runs on each profile update. It rebuilds region info, teacher status and class info from
        // the singleton, requests 10 for official teachers, adds the official account for audited
        // official teachers, and publishes the title. `.also` stores the listener object before it
        // is registered, so onDestroyView can remove that same instance.
        ServerAccountProfile.getInstance().registerOnProfileUpdateListener(IAccountProfile.OnProfileUpdateListener {
            val obj = ServerAccountProfile.getInstance().getIpRegion()
            if (obj != null)
                // A missing region is published as null rather than skipped, so a region that
                // disappears from the profile also disappears from the text.
                ipRegionInfo.setValue(IpRegionInfo.parse(obj))
            else
                ipRegionInfo.setValue(null)
            homepageViewModel.loadTeacherStatus(context, ServerAccountProfile.getInstance())
            teacherClassInfo.setValue(
                TeacherClassInfo(
                    ServerAccountProfile.getInstance().serviceHours(),
                    ServerAccountProfile.getInstance().classCount(),
                    ServerAccountProfile.getInstance().isOfficialTeacher(),
                    ServerAccountProfile.getInstance().commentCount(),
                    ServerAccountProfile.getInstance().commentScore()
                )
            )

            if (ServerAccountProfile.getInstance().isOfficialTeacher()) {
                homepageViewModel.requestData(
                    arrayListOf(10)
                )
            }

            // The nested ifs mean the account is added only when the privilege is kAuditThrough
            // and the profile is an official teacher. This can run on every profile update.
            if (ServerAccountProfile.getInstance().privilege == Privilege.kAuditThrough)
                if (ServerAccountProfile.getInstance().isOfficialTeacher()) {
                    ChatManager.getInstance().addOfficialAccount(2638495)
                }

            // An empty title is published as null, so observers see one value for "no title".
            profileTitle.setValue(
                if (TextUtils.isEmpty(ServerAccountProfile.getInstance().profileTitle())) {
                    null
                } else {
                    ServerAccountProfile.getInstance().profileTitle()
                }
            )
        }.also { profileUpdateListener = it })
        homepageViewModel.courseSubjectStatusLiveData.observe(this) {
            // setStatus must run first: isSpecialCourse and isNotSpecialCourse below read the
            // status it just stored.
            CourseSubjectUtil.setStatus(it)
            courseSubjectEnabled.setValue(CourseSubjectUtil.isSpecialCourse())
            homepageViewModel.loadTeacherStatus(context, ServerAccountProfile.getInstance())
            if (CourseSubjectUtil.isNotSpecialCourse()) {
                // Performance data is published only for non-special courses with a rate above 0.
                // Otherwise the previous value is left in place, not cleared.
                if (it.performanceRate > 0) {
                    performanceData.setValue(
                        PerformanceData(
                            it.performanceRate,
                            it.weekData
                        )
                    )
                }
            }
        }
        homepageViewModel.prepareTrainLiveData.observe(this) {
            if (it != null) {
                // The training card is shown only for non-special courses with isshow set and at
                // least one item. The video tip is cleared at the same time, so the two are never
                // both set from this branch.
                if (!CourseSubjectUtil.isSpecialCourse() && it.isshow && it.items.size != 0) {
                    videoProfileTip.setValue(null)
                    prepareLessonTrain.setValue(it)
                } else {
                    // The training card is cleared first. The video tip is then changed only
                    // through the callback below, so when the service is missing or the profile is
                    // not an audited official teacher, the tip keeps its previous value.
                    prepareLessonTrain.setValue(null)
                    val profile = ServerAccountProfile.getInstance()
                    val service =
                        ARouter.getInstance().build("/teacher_setting/service/video/intro")
                            .navigation() as? TeacherVideoStatusService
                    if (service != null)
                        if (profile.privilege == Privilege.kAuditThrough && profile.isOfficialTeacher()) {
                            service.getTeacherVideoStatus(
                                activity,
                                AccountImpl.instance().userId
                            ) { isResultOK: Boolean, videoStatus: Int ->
                                if (isResultOK && (videoStatus == -1 || videoStatus == 2)) {
                                    if (videoStatus == -1) {
                                        videoProfileTip.setValue(
                                            VideoProfileTip(
                                                R.color.q,
                                                context?.getString(R.string.F0) ?: ""
                                            )
                                        )
                                    } else {
                                        videoProfileTip.setValue(
                                            VideoProfileTip(
                                                R.color.r,
                                                context?.getString(R.string.C0) ?: ""
                                            )
                                        )
                                    }
                                } else {
                                    videoProfileTip.setValue(null)
                                }
                            }
                        }
                }
            }
        }
        homepageViewModel.bannerAndBootCampsLiveData.observe(this) {
            // The pair's second element holds the boot camps. A null pair or an empty list
            // publishes null, so the section hides instead of showing an empty list.
            if (it != null && it.second.size > 0) {
                bootCamps.setValue(it.second)
            } else {
                bootCamps.setValue(null)
            }

            // A non-empty banner list goes to exactly one of the two lists, chosen by official
            // status, and the other is cleared. A null pair or an empty list leaves both as they
            // were.
            if (it != null && it.first.size > 0) {
                if (ServerAccountProfile.getInstance().isOfficialTeacher()) {
                    certifiedBannerList.setValue(it.first)
                    teacherBannerList.setValue(null)
                } else {
                    teacherBannerList.setValue(it.first)
                    certifiedBannerList.setValue(null)
                }
            }
        }
    }

    /**
     * Also passed as the swipe-refresh onRefresh, so a pull repeats exactly this request list.
     */
    override fun loadData() {
        homepageViewModel.requestData(
            arrayListOf(
                6, 9, 4, 8, 7
            )
        )
    }

    override fun onEventMainThread(event: Event) {
        // A busy-status change reloads both the teacher status and the online status. A push
        // connection change only affects the online status. All other events go to the base class.
        if (TeacherStatusEventType.kBusyStatusUpdateEvent == event.type) {
            homepageViewModel.loadTeacherStatus(context, ServerAccountProfile.getInstance())
            homepageViewModel.loadOnlineStatus(activity)
        } else if (PushReceiverEventType.kPushConnectStateChange == event.type) {
            homepageViewModel.loadOnlineStatus(activity)
        } else {
            super.onEventMainThread(event)
        }
    }

    /**
     * Runs on every return to the screen. It refreshes the profile singleton, requests a second
     * set of codes distinct from loadData's, refetches talked students, and refreshes popup
     * banners, the online config and the live-cast list when one exists.
     */
    override fun onResume() {
        super.onResume()
        ServerAccountProfile.getInstance().refresh()
        homepageViewModel.requestData(
            arrayListOf(
                12, 13, 5, 2, 3, 11, 15, 16, 14
            )
        )
        talkedStudentViewModel.fetch(true)
        popupManager?.refreshBanners()
        OnlineConfig.getInstance().refresh()
        liveCastList?.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the exact instance stored in initViews; without this, the singleton would keep
        // calling into a fragment whose view is gone.
        profileUpdateListener?.let { ServerAccountProfile.getInstance().unregisterOnProfileUpdateListener(it) }
    }

    /**
     * Kotlin runs property initializers during construction, so these fields exist before any
     * lifecycle method, even though they are declared below the methods. initViews writes them and
     * SetComposeContent reads them.
     */
    private val ipRegionInfo = MutableLiveData<IpRegionInfo>()
    private val teacherClassInfo = MutableLiveData<TeacherClassInfo>()
    val performanceData = MutableLiveData<PerformanceData>()
    private val officialApplyStatus = MutableLiveData<OfficialApplyStatus>()
    /**
     * Starts at false, so homepageTitle gets a definite value before the first course-subject
     * status arrives.
     */
    private val courseSubjectEnabled = MutableLiveData<Boolean>().apply {
        value = false
    }
    private val profileTitle = MutableLiveData<String>()
    private val prepareLessonTrain = MutableLiveData<PrepareLessonTrain>()
    private val videoProfileTip = MutableLiveData<VideoProfileTip>()

    private val bootCamps = MutableLiveData<ArrayList<BootCamp>>()
    private val teacherBannerList = MutableLiveData<ArrayList<Banner>>()
    private val certifiedBannerList = MutableLiveData<ArrayList<Banner>>()

    /**
     * Each observeAsState turns a LiveData into Compose state, so any later setValue in initViews
     * recomposes the parts that read it. The menu lists come from the lateinit managers set up in
     * initData.
     */
    @Composable
    override fun SetComposeContent() {
        GlobalTheme {
            val state = rememberSmartSwipeRefreshState()
            val bootCampList by bootCamps.observeAsState()
            val teacherBanners by teacherBannerList.observeAsState()
            val certifiedBanners by certifiedBannerList.observeAsState()
            val applyStatus by officialApplyStatus.observeAsState()
            val onlineStatus by homepageViewModel.onlineStatusLiveData.observeAsState()
            val regionInfo by ipRegionInfo.observeAsState()
            val scheduleData by homepageViewModel.teacherStatusLiveData.observeAsState()
            val reminderData by homepageViewModel.stateCodeLiveData.observeAsState()
            val classInfo by teacherClassInfo.observeAsState()
            val statisticsData by homepageViewModel.ratingLiveData.observeAsState()
            val performance by performanceData.observeAsState()
            val lessonTrain by prepareLessonTrain.observeAsState()
            val videoTip by videoProfileTip.observeAsState()
            val menuList by functionMainListManager.functionList
                .observeAsState()
            val discoverList by functionDiscoverListManager.functionList
                .observeAsState()
            val floatingEntryId by homepageViewModel.durationLiveData.observeAsState()
            val subjectEnabled by courseSubjectEnabled.observeAsState()
            val title by profileTitle.observeAsState()
            val isLoading by homepageViewModel.loadingLiveData.observeAsState()
            // The refresh indicator turns while the view model loads.
            state.refreshFlag = if (isLoading == true) SmartSwipeStateFlag.REFRESHING else SmartSwipeStateFlag.IDLE

            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.BottomEnd
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colorResource(R.color.o)),
                    verticalArrangement = Arrangement.Top
                ) {
                    // 占状态栏位置
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(
                                getStatusBarHeight()
                            )
                            .background(
                                colorResource(id = R.color.o)
                            )
                    )

                    // 基本信息热区
                    homepageTitle(
                        activity,
                        paddingValue,
                        subjectEnabled == true
                    )

                    // Fixed-height gap between the title area and the refreshable content, painted
                    // in the page background colour.
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(
                                dimensionResource(id = R.dimen.i)
                            )
                            .background(
                                colorResource(id = R.color.o)
                            )
                    )

                    // onRefresh reloads data, and the indicator is stopped only through
                    // loadingLiveData via the refreshFlag set above. Load-more is disabled, and
                    // the header is a plain spacer of paddingValue height.
                    SmartSwipeRefresh(
                        onRefresh = { loadData() },
                        state = state,
                        isNeedLoadMore = false,
                        refreshHeader = {
                            Spacer(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(paddingValue)
                            )
                        },
                        content = {
                            Column(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .verticalScroll(rememberScrollState())
                            ) {
                                // Recomposes whenever either the region info or the online status
                                // changes, since both are observed state.
                                BasicText(text = regionStatusText(regionInfo, onlineStatus))
                            }
                        }
                    )
                }

                // A null duration is treated as 0, so the floating image appears only once
                // durationLiveData holds a positive value. indication = null suppresses the click
                // ripple.
                if ((floatingEntryId ?: 0L) > 0L) {
                    Image(
                        painter = painterResource(id = R.drawable.j),
                        contentDescription = "background",
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(
                                end = paddingValue,
                                bottom = dimensionResource(id = R.dimen.q)
                            )
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                            }
                    )
                }
            }
        }
    }

    /**
     * A getter that returns 15.dp on each read; it is used for the header, the title padding and
     * the floating image's end padding.
     */
    val paddingValue
        get() = 15.dp

    // Queries the teacher's current status through the status service route
    val statusRoute: RouteResult get() {
        // The route receives a method name of "getStatus". The cast below passes a null context
        // through, but throws if the context is not an Activity.
        val param = Param()
        param.put("method", "getStatus")
        return RouterConstants.openRoute(
            context as Activity?,
            "/teacher_home/service/teacher/status",
            param
        )
    }

    // "<region> | <status>", or whichever of the two is present
    fun regionStatusText(info: IpRegionInfo?, data: OnLineStatusData?): String {
        // For example, region text "X" with a status whose desc is "Online" gives "X | Online".
        // With both values null, the result is the empty string.
        return if (info != null && data != null) {
            info.regionText() + " | " + data.desc
        } else if (info != null) {
            info.regionText()
        } else if (data != null) {
            data.desc
        } else {
            ""
        }
    }

    /**
     * Same scoping rule as homepageViewModel. The first access is setLimit in initData, so it is
     * resolved before initViews observes its items.
     */
    private val talkedStudentViewModel by lazy {
        RendaVelViewModel.getViewModel(
            BaseApp.getApplication(), activity ?: this,
            TalkedStudentViewModel::class.java,
            activity ?: this
        )
    }
}
