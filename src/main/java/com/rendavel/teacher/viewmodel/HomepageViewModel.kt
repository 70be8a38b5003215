/*
 * Holds the teacher homepage state as LiveData and fills it from two kinds of loaders. The two
 * status loaders call a routed status service synchronously, then post a numeric code and a
 * localized message. requestData builds one query session from a list of integer ids and keeps
 * each query result as a Runnable. When the session completes, it replays those Runnables on the
 * main looper, so results are published in one batch. Each private MutableLiveData is written only
 * inside this class, and observers read it through its paired public LiveData.
 */
package com.rendavel.teacher.viewmodel

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.teacher.R
import com.rendavel.teacher.model.BootCamp
import com.rendavel.teacher.model.CourseSubjectStatus
import com.rendavel.teacher.model.OfficialApplyStatus
import com.rendavel.teacher.model.OfficialCourseApplyInfo
import com.rendavel.teacher.model.OnLineStatusData
import com.rendavel.teacher.model.PrepareLessonRemind
import com.rendavel.teacher.model.PrepareLessonTrain
import com.rendavel.teacher.model.SingaporeMathPrepareLessonRemind
import com.rendavel.teacher.model.TeacherStatusData
import com.rendavel.teacher.view.CourseSubjectUtil
import com.obvalia.baselogic.banner.Banner
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.query.CoroutineQueryListener
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.PushService
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.profile.account.Privilege
import com.obvalia.talk.profile.account.ServerAccountProfile
import com.obvalia.talk.profile.profile.ServicerStatus

class HomepageViewModel : RendaVelViewModel() {

    /**
     * Starts false, so an observer sees no loading state before the first requestData round.
     */
    private val loading: MutableLiveData<Boolean> = MutableLiveData(false)
    val loadingLiveData: LiveData<Boolean> = loading

    private val prepareTrain: MutableLiveData<PrepareLessonTrain> = MutableLiveData()
    val prepareTrainLiveData: LiveData<PrepareLessonTrain> = prepareTrain

    private val prepareRemind: MutableLiveData<PrepareLessonRemind> = MutableLiveData()
    val prepareRemindLiveData: LiveData<PrepareLessonRemind> = prepareRemind

    /**
     * Seeded with a default instance, as officialApplyInfo is below, so observers get a non-null
     * value before query 13 or 15 answers. Fields created with no argument deliver nothing until
     * their first post.
     */
    private val singaporeMathRemind: MutableLiveData<SingaporeMathPrepareLessonRemind> =
        MutableLiveData(SingaporeMathPrepareLessonRemind())
    val singaporeMathRemindLiveData: LiveData<SingaporeMathPrepareLessonRemind> = singaporeMathRemind

    /**
     * Query 1 fills this with the banner list and the boot camp list in one pair, so both change
     * with a single post.
     */
    private val bannerAndBootCamps: MutableLiveData<Pair<ArrayList<Banner>, ArrayList<BootCamp>>> = MutableLiveData()
    val bannerAndBootCampsLiveData: LiveData<Pair<ArrayList<Banner>, ArrayList<BootCamp>>> = bannerAndBootCamps

    private val officialApplyStatus: MutableLiveData<OfficialApplyStatus> = MutableLiveData()
    val officialApplyStatusLiveData: LiveData<OfficialApplyStatus> = officialApplyStatus

    private val officialApplyInfo: MutableLiveData<OfficialCourseApplyInfo> = MutableLiveData(OfficialCourseApplyInfo())
    val officialApplyInfoLiveData: LiveData<OfficialCourseApplyInfo> = officialApplyInfo

    private val courseSubjectStatus: MutableLiveData<CourseSubjectStatus> = MutableLiveData()
    val courseSubjectStatusLiveData: LiveData<CourseSubjectStatus> = courseSubjectStatus

    private val unreadCount: MutableLiveData<Int> = MutableLiveData()
    val unreadCountLiveData: LiveData<Int> = unreadCount

    private val lessonCount: MutableLiveData<Int> = MutableLiveData()
    val lessonCountLiveData: LiveData<Int> = lessonCount

    private val trialEnabled: MutableLiveData<Boolean> = MutableLiveData()
    val trialEnabledLiveData: LiveData<Boolean> = trialEnabled

    private val duration: MutableLiveData<Long> = MutableLiveData()
    val durationLiveData: LiveData<Long> = duration

    private val rating: MutableLiveData<Double> = MutableLiveData()
    val ratingLiveData: LiveData<Double> = rating

    /**
     * stateCode, pageCount, itemCount and timestamp start at zero rather than unset, so a first
     * observation reads 0 until queries 8, 16 and 5 answer.
     */
    private val stateCode: MutableLiveData<Int> = MutableLiveData(0)
    val stateCodeLiveData: LiveData<Int> = stateCode

    private val visible: MutableLiveData<Boolean> = MutableLiveData()
    val visibleLiveData: LiveData<Boolean> = visible

    private val pageCount: MutableLiveData<Int> = MutableLiveData(0)
    val pageCountLiveData: LiveData<Int> = pageCount

    private val itemCount: MutableLiveData<Int> = MutableLiveData(0)
    val itemCountLiveData: LiveData<Int> = itemCount

    private val timestamp: MutableLiveData<Long> = MutableLiveData(0L)
    val timestampLiveData: LiveData<Long> = timestamp

    private val teacherStatus: MutableLiveData<TeacherStatusData> = MutableLiveData()
    val teacherStatusLiveData: LiveData<TeacherStatusData> = teacherStatus

    private val onlineStatus: MutableLiveData<OnLineStatusData> = MutableLiveData()
    val onlineStatusLiveData: LiveData<OnLineStatusData> = onlineStatus

    /**
     * Blocks on the routed status call and reads its result at once, then posts one of three
     * codes. It posts 3 when the call succeeded, the status is online and push is not enabled, and
     * 2 when the call succeeded with offline; everything else posts 1. Example: a successful
     * online reply with push enabled falls to the else branch and posts 1. A null activity still
     * makes the call but posts an empty message.
     */
    fun loadOnlineStatus(activity: Activity?) {
        val postData = Param()
        postData.put("method", "getStatus")
        val result =
            RouterConstants.openRoute(activity, "/teacher_home/service/teacher/status", postData)
        val status = result.getJsonData().optInt("status")
        // If no push service is registered at that path, the as? cast yields null and push counts
        // as not enabled.
        val pushService =
            ARouter.getInstance().build("/app_common/service/push")
                .navigation() as? PushService
        val pushEnable = pushService?.isPushEnabled() ?: false
        // The push setting matters only for the online case; an offline reply posts 2 whatever the
        // push setting is.
        if (result.isSuccess() && status == ServicerStatus.kOnline.value() && !pushEnable) {
            onlineStatus.postValue(
                OnLineStatusData(
                    3,
                    activity?.getString(R.string.I) ?: ""
                )
            )
        } else if (result.isSuccess() && status == ServicerStatus.kOffline.value()) {
            onlineStatus.postValue(
                OnLineStatusData(
                    2,
                    activity?.getString(R.string.J) ?: ""
                )
            )
        } else {
            onlineStatus.postValue(
                OnLineStatusData(
                    1,
                    activity?.getString(R.string.K) ?: ""
                )
            )
        }
    }

    /**
     * Maps the profile privilege to an intermediate code, then maps that code to a
     * TeacherStatusData. Example: kDataImperfect gives 2 and posts 6, and kAuditDidNotCarried
     * gives 3 and posts 4. A null privilege gives -1 and any other privilege gives 0; both fall to
     * the else branch and post 5.
     */
    fun loadTeacherStatus(context: Context?, profile: ServerAccountProfile) {
        val privilegeCode = when (profile.privilege) {
            Privilege.kAuditDidNotCarried -> 3
            Privilege.kDataImperfect -> 2
            Privilege.kAuditThrough -> 1
            null -> -1
            else -> 0
        }
        when (privilegeCode) {
            1 -> {
                // Only the audited branch may call the status service, and a special course skips
                // that call, posting 3 with an empty message.
                if (CourseSubjectUtil.isSpecialCourse()) {
                    teacherStatus.postValue(TeacherStatusData(3, ""))
                } else {
                    val postData = Param()
                    postData.put("method", "getStatus")
                    // The route is opened with a null activity rather than the given context.
                    val result =
                        RouterConstants.openRoute(
                            null,
                            "/teacher_home/service/teacher/status",
                            postData
                        )
                    val status = result.getJsonData().optInt("status")
                    // Only offline is singled out here, so an online status and a failed call both
                    // post 1.
                    if (result.isSuccess() && status == ServicerStatus.kOffline.value()) {
                        teacherStatus.postValue(
                            TeacherStatusData(
                                2,
                                context?.getString(R.string.o0) ?: ""
                            )
                        )
                    } else {
                        teacherStatus.postValue(
                            TeacherStatusData(
                                1,
                                context?.getString(R.string.p0) ?: ""
                            )
                        )
                    }
                }
            }
            2 -> {
                teacherStatus.postValue(TeacherStatusData(6, context?.getString(R.string.G) ?: ""))
            }
            3 -> {
                teacherStatus.postValue(TeacherStatusData(4, context?.getString(R.string.b0) ?: ""))
            }
            else -> {
                teacherStatus.postValue(TeacherStatusData(5, context?.getString(R.string.c0) ?: ""))
            }
        }
    }

    /**
     * Queries are picked by integer id: ids 1 to 16 each register one query, unknown ids are
     * skipped, and repeating an id registers that query again. The loading flag goes true when a
     * round starts and false only after every registered query has finished.
     */
    fun requestData(homepageDataList: ArrayList<Int>) {
        // Uses postValue rather than setValue, so a round can be started from any thread.
        loading.postValue(true)
        // Shared by the query callbacks, which add to it, and by onComplete, which drains it. The
        // listener captures the list before any query is registered.
        val funcList = ArrayList<Runnable>()
        // Results are collected first and only delivered on the main thread once every query has finished
        val builder = QueryRoutineSession.Companion
            .Builder(object : CoroutineQueryListener {
                override fun onComplete() {
                    funcList.forEach {
                        // Each Runnable goes to the main looper in the order the callbacks added
                        // it to the list.
                        Handler(Looper.getMainLooper()).post(it)
                    }
                    // loading goes false in the same call that queues the results. It does not
                    // wait for the queued Runnables to run.
                    loading.postValue(false)
                }
            })
        funcList.clear()
        // Example: with [4, 4], both report count results are posted to unreadCount, and the value
        // from the Runnable that runs later is the one that stays.
        homepageDataList.forEach {
            when (it) {
                1 -> {
                    builder.getAdvertList { pair ->
                        funcList.add(Runnable { bannerAndBootCamps.postValue(pair) })
                    }
                }
                2 -> {
                    builder.getOfficialApplyStatus { status ->
                        funcList.add(Runnable { officialApplyStatus.postValue(status) })
                    }
                }
                3 -> {
                    builder.getCourseSubjectStatus { status ->
                        funcList.add(Runnable { courseSubjectStatus.postValue(status) })
                    }
                }
                4 -> {
                    builder.getStudyReportCount { count ->
                        funcList.add(Runnable { unreadCount.postValue(count) })
                    }
                }
                5 -> {
                    builder.getNearestReserveStamp { time ->
                        funcList.add(Runnable { timestamp.postValue(time) })
                    }
                }
                6 -> {
                    builder.getOperatorRendavelId { operatorId ->
                        funcList.add(Runnable { duration.postValue(operatorId) })
                    }
                }
                7 -> {
                    builder.getReserveHot7dClosed { reserve ->
                        funcList.add(Runnable { visible.postValue(reserve) })
                    }
                }
                8 -> {
                    // The level is posted as reported and replaces the initial 0.
                    builder.getTeacherPerfLevel { state ->
                        funcList.add(Runnable { stateCode.postValue(state) })
                    }
                }
                9 -> {
                    builder.getBadgeCount { count ->
                        funcList.add(Runnable { lessonCount.postValue(count) })
                    }
                }
                10 -> {
                    builder.getEnjoyNoteCommentCount { count ->
                        funcList.add(Runnable { rating.postValue(count) })
                    }
                }
                11 -> {
                    builder.getPrepareLessonTrain { lessonPrepare ->
                        funcList.add(Runnable { prepareTrain.postValue(lessonPrepare) })
                    }
                }
                12 -> {
                    builder.getPrepareLessonRemind { remind ->
                        funcList.add(Runnable { prepareRemind.postValue(remind) })
                    }
                }
                13 -> {
                    builder.getSingaporeMathPrepareLessonRemind { remind ->
                        funcList.add(Runnable { singaporeMathRemind.postValue(remind) })
                    }
                }
                14 -> {
                    builder.hasNewAppointment { newAppointment ->
                        funcList.add(Runnable { trialEnabled.postValue(newAppointment) })
                    }
                }
                15 -> {
                    builder.getOfficialCourseApplyInfo { applyInfo ->
                        funcList.add(Runnable { officialApplyInfo.postValue(applyInfo) })
                    }
                }
                16 -> {
                    // Query 16 delivers two numbers in one callback, and one Runnable posts both,
                    // so itemCount and pageCount are updated from the same main-thread task.
                    builder.getNewAppointmentCounts { totalItemCount, itemPageCount ->
                        funcList.add(Runnable {
                            itemCount.postValue(totalItemCount)
                            pageCount.postValue(itemPageCount)
                        })
                    }
                }
            }
        }
        // Must stay after the loop: a query added to the builder after start() would not be part
        // of this session.
        builder.start()
    }
}
