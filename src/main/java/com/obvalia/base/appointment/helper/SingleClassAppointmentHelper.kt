/*
 * Drives booking of one teacher time slot from a schedule table, with singleClassAppointmentAction
 * as the entry point. A slot already held by the current account only gets an informational
 * dialog. Any other slot may first pass a parent check and then goes to showScheduleDialog, which
 * branches on conflicts and course type: single-class types go through an official check, an
 * approaching-class warning and a confirm dialog before
 * MakeAppointmentOperation.appointOfficialClass, while other types call makeAppointment directly.
 * After a success the schedule is stamped with the current account and an EventBus event is
 * posted, and single-class bookings then check renewal and a fixed-appointment guide before the
 * success dialog. Domestic and international builds show different dialogs at most steps, and
 * parentChecked is the only state that changes across calls.
 */
package com.obvalia.base.appointment.helper

import android.app.Activity
import android.text.TextUtils
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.SDAlertDlg
import cn.cydevex.ui.widget.XCProgressHUD
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.AccountImpl
import com.obvalia.base.appointment.R
import com.obvalia.base.appointment.dialog.AppointmentAlertDialog
import com.obvalia.base.appointment.dialog.AppointmentAlertView
import com.obvalia.base.appointment.dialog.AppointmentGuideAddStudyPlanDlg
import com.obvalia.base.appointment.dialog.AppontmentApproachConfirmDlg
import com.obvalia.base.appointment.dialog.AppointmentAlertStatus
import com.obvalia.base.appointment.dialog.MakeAppointmentDlg
import com.obvalia.base.appointment.dialog.RemindRenewDialog
import com.obvalia.base.appointment.model.RenewInfo
import com.obvalia.base.appointment.module.ReserveType
import com.obvalia.base.appointment.module.Schedule
import com.obvalia.base.appointment.operation.MakeAppointmentOperation
import com.obvalia.base.appointment.operation.ScheduleTableOperation
import com.obvalia.base.appointment.utils.AppointmentOfficialCheck
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.fragment.FragmentTransactor
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.baselogic.utils.UrlUtils
import com.obvalia.course.base.Course
import com.obvalia.course.detail.CourseDetailOption
import com.obvalia.course.detail.single.oridinary.CourseDetailActivity
import com.obvalia.course.operation.CourseOperation
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.image.MemberInfo
import com.obvalia.log.Param
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.course.Channel
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.course.KidDefinition
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event
import com.obvalia.utils.SPUtil
import com.obvalia.utils.bitmap.BitmapUtil
import de.greenrobot.event.EventBus
import java.util.Locale
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * Scoped to one Activity: dateString is prefixed to each schedule's timeText() to form the shown
 * time, kidId and lessonCount are passed to the booking calls, approachHours sets the near-start
 * warning window, and referUrl feeds analytics.
 */
class SingleClassAppointmentHelper(
    val context: Activity,
    val fragmentTransactor: FragmentTransactor?,
    val memberInfo: MemberInfo?,
    val kidId: Long,
    val lessonCount: Int,
    private val courseType: CourseType?,
    val dateString: String,
    private val approachHours: Int,
    private val referUrl: String?
) {

    /**
     * Callback handed to appointOfficialClass; it keeps the clicked schedule so the success and
     * failure paths can stamp and report that same slot.
     */
    private inner class AppointmentSingleClassResult(val context: Activity, val schedule: Schedule) :
        MakeAppointmentOperation.OnAppointOfficialClass {
        override fun onAppointSuccess() {
            // International students stop here: the HUD is dismissed and a toast shown, with no
            // renewal or fixed-appointment checks.
            if (InterStudentHelper.isInterStudent()) {
                XCProgressHUD.dismiss(context)
                RendavelToastUtils.showToast(context.getString(R.string.J))
            } else {
                // The renewal check is asynchronous and the HUD stays visible until its callback;
                // true means no renewal popup is needed, including when the check itself failed.
                checkLessonResidue(schedule.courseId()) { result, renew ->
                    if (result) {
                        checkStabledAppointmentStatus(schedule, kidId)
                    } else {
                        XCProgressHUD.dismiss(context)
                        RemindRenewDialog(context, renew).show()
                    }
                }
            }
            // Runs on both branches without waiting for checkLessonResidue, so the schedule is
            // stamped as kSingleClass and the success event posted while the renewal check may
            // still be pending.
            markAppointSuccess(schedule, ReserveType.kSingleClass)
            trackAppointEvent(
                "1.2_A670015_page.2_Default_area.2_A2920014_ele",
                "教师单次预约课表页(限来源)_单次预约成功",
                schedule.teacherId(),
                ""
            )
        }

        /**
         * Shows the server message, hides the HUD started before the booking call, and reports the
         * same message as the analytics reason.
         */
        override fun onAppointFailed(errorMsg: String) {
            RendavelToastUtils.showToast(errorMsg)
            XCProgressHUD.dismiss(context)
            trackAppointEvent(
                "1.2_A670015_page.2_Default_area.2_A2920015_ele",
                "教师单次预约课表页(限来源)_单次预约失败",
                schedule.teacherId(),
                errorMsg
            )
        }
    }

    /**
     * Set to true once the parent check returns 0; later taps on this helper then skip the parent
     * check dialog, and nothing sets it back to false.
     */
    private var parentChecked = false

    /**
     * 预约请求返回后调用
     */
    private fun onReserveResult(schedule: Schedule, response: HttpTask) {
        // Ordinary bookings are stamped as kOrdinary and announced through the EventBus; a failure
        // only shows the response's error text and leaves the schedule untouched.
        if (response.result.success) {
            markAppointSuccess(schedule, ReserveType.kOrdinary)
            RendavelToastUtils.showToast(context.getString(R.string.T))
        } else {
            RendavelToastUtils.showToast(response.result.errorMessage())
        }
    }

    /**
     * Only result 0 continues to the schedule dialog; any other result leaves parentChecked false,
     * so the next tap asks again.
     */
    private fun onParentCheckResult(schedule: Schedule, result: Int) {
        if (result == 0) {
            parentChecked = true
            showScheduleDialog(schedule)
        }
    }

    /**
     * Shows the booking confirmation; only a confirming choice shows the HUD and calls
     * appointOfficialClass, and oaoc's callbacks are responsible for dismissing that HUD.
     */
    private fun appointmentSingleClassAlert(schedule: Schedule, oaoc: MakeAppointmentOperation.OnAppointOfficialClass) {
        if (BaseApp.isDomesticBuild()) {
            // The domestic dialog is built inside the approaching-class callback, so it appears
            // either right away or only after the near-start warning has been accepted.
            confirmApproachingClass(schedule) {
                val title = context.getString(R.string.A)
                // Kids matching KidDefinition get a plain tip; for others, string D is inserted
                // into string B and colored, starting at its first occurrence in the formatted tip
                // and spanning its length.
                val tipText = if (KidDefinition.matches(kidId)) {
                    context.getString(R.string.C)
                } else {
                    val redText = context.getString(R.string.D)
                    val tipString = context.getString(R.string.B, redText)
                    SpanUtils.getColoredText(
                        tipString.indexOf(redText),
                        redText.length,
                        tipString,
                        ResourcesUtils.getColor(context, R.color.a)
                    )
                }
                AppointmentAlertDialog(
                    activity = context,
                    headerText = title,
                    tipSpan = tipText,
                    profileName = memberInfo?.getNickname(),
                    appointmentTime = dateString + schedule.timeText(),
                    leftBtnText = context.getString(R.string.o),
                    rightBtnText = context.getString(R.string.x),
                    onDialogBtnCallback = {
                        if (it == AppointmentAlertStatus.kRight) {
                            XCProgressHUD.show(context)
                            MakeAppointmentOperation.appointOfficialClass(schedule, kidId, lessonCount, context, oaoc)
                        }
                    }
                ).show()
            }
        } else {
            //国际版
            val redText = context.getString(R.string.f)
            // The tip is the formatted date and time, a line break, then redText, which is colored
            // from its first occurrence to its end.
            val tip =
                context.getString(R.string.V, dateString + schedule.timeText()) + " \n " + redText
            val spannable = SpanUtils.getColoredText(
                tip.indexOf(redText), redText.length, tip,
                ResourcesUtils.getColor(context, R.color.h)
            )
            MakeAppointmentDlg.show(
                spannable,
                context,
                R.color.f,
                R.color.l
            ) { confirm, _ ->
                if (confirm) {
                    // A false confirm does nothing; the callback's second value is ignored.
                    XCProgressHUD.show(context)
                    MakeAppointmentOperation.appointOfficialClass(schedule, kidId, lessonCount, context, oaoc)
                }
            }
        }
    }

    //临课弹窗
    private fun confirmApproachingClass(clickedSchedule: Schedule, function: () -> Unit) {
        // Warns when the kid does not match KidDefinition, approachHours is nonzero, and fewer
        // than approachHours hours plus 60 seconds remain before startTime, compared in seconds.
        // Example: approachHours 2 gives a 7260 s threshold; a slot 7200 s away warns, one 7320 s
        // away does not, and an already started slot gives a negative gap and also warns.
        if (!KidDefinition.matches(kidId) && approachHours != 0
            && clickedSchedule.startTime().minus(System.currentTimeMillis() / 1000) < approachHours * 3600 + 60
        ) {
            // The dialog receives the continuation and decides when to run it; it is not invoked
            // here.
            AppontmentApproachConfirmDlg().show(context, memberInfo, dateString + clickedSchedule.timeText(), function)
        } else {
            function.invoke()
        }
    }

    /**
     * 检查剩余课时
     */
    private fun checkLessonResidue(courseId: Long, function: (Boolean, renewinfo: RenewInfo?) -> Unit) {
        // Reports true to continue: a failed check also continues with null, and only a success
        // with renewpopup set yields false together with the RenewInfo used by RemindRenewDialog.
        MakeAppointmentOperation.checkRenew(context, courseId, AccountImpl.instance().userId,
            object : MakeAppointmentOperation.CheckRenew {
                override fun onFailed(msg: String) {
                    function(true, null)
                }

                override fun onSuccess(renewInfo: RenewInfo) {
                    if (renewInfo.renewpopup) {
                        function(false, renewInfo)
                    } else {
                        function(true, null)
                    }
                }
            })
    }

    private fun checkStabledAppointmentStatus(
        schedule: Schedule,
        kid: Long
    ) {
        // Queries the same teacher at startTime plus 604800 s, which is one week later, for this
        // kid. The first callback only hides the HUD and shows the plain success dialog.
        ScheduleTableOperation.checkAppointment(
            context,
            schedule.teacherId(),
            schedule.startTime() + 3600 * 24 * 7,
            kid,
            {
                XCProgressHUD.dismiss(context)
                showAppointmentSuccessDialog(schedule)
            },
            { result ->
                XCProgressHUD.dismiss(context)
                // A null result or a missing or false showalert falls back to the plain success
                // dialog; true shows the guide for adding a study plan and reports its exposure.
                if (result?.optBoolean("showalert") == true) {
                    UMAnalyticsHelper.reportEvent(
                        "Bind_Study_Plan",
                        "预约成功弹窗（引导固定预约）-曝光"
                    )
                    val alert = AppointmentGuideAddStudyPlanDlg(
                        context, fragmentTransactor,
                        "$dateString${schedule.timeText()}",
                        schedule.startTime(), memberInfo, kid
                    )
                    alert.show()
                } else {
                    showAppointmentSuccessDialog(schedule)
                }
            }
        )
    }

    /**
     * Changes the schedule object in place (student id, reserve type and a profile built from the
     * account's id, nickname and avatar), then posts kScheduleApplySuccess so subscribers can
     * refresh.
     */
    private fun markAppointSuccess(
        schedule: Schedule,
        reserveType: ReserveType
    ) {
        val me = AccountImpl.instance()
        schedule.setStudentId(me.userId)
        schedule.setReserveType(reserveType)
        schedule.setProfile(ServicerProfile(MemberInfo(me.userId, me.nickName, me.avatar, me.avatar, 1)))
        EventBus.getDefault().post(Event(AppointmentEventType.kScheduleApplySuccess))
    }

    /**
     * Reports the event with the user, teacher, kid and reason; an empty or null referUrl is
     * replaced by a fixed fallback label.
     */
    private fun trackAppointEvent(eventId: String, eventLabel: String, teacherId: Long, reason: String) {
        UMAnalyticsHelper.reportEvent(
            context, false, 2, Util.buildParams(
                "UserId", AccountImpl.instance().userId,
                "teacher_id", teacherId,
                "refer_url", if (TextUtils.isEmpty(referUrl)) "其他" else referUrl,
                "kId", kidId,
                "reason", reason,
                "third_party_analytics_name", eventLabel
            ), eventId
        )
    }

    /**
     * The message is string l formatted with the date and time, followed by str, which comes from
     * the online config on the junior app and from resources otherwise; title and content are used
     * only by the international branch.
     */
    private fun showAppointmentSuccessDialog(schedule: Schedule) {
        val title = context.getString(R.string.k)
        val str = if (AndroidPlatformUtil.isJuniorApp()) {
            OnlineConfig.getInstance().getString("junior_appointment_success_tip")
        } else {
            context.getString(R.string.m)
        }
        val content = context.getString(R.string.l, "$dateString${schedule.timeText()}") + str
        // Used only to derive the URL path that labels the exposure event below.
        val referString =
            RendaVelAppUrlSuffix.kBonusUrl_J.value() + "&source=20005&entrance=yuyuetuijian"
        UMAnalyticsHelper.reportEvent(
            "Touch_Users",
            String.format(
                Locale.getDefault(),
                "RSV-FIN-%s-展示", "${UrlUtils.extractPath(referString)}"
            )
        )
        if (BaseApp.isDomesticBuild()) {
            UMAnalyticsHelper.reportEvent(
                "Bind_Study_Plan",
                "预约成功弹窗（未引导固定预约）-曝光"
            )
            // The content view is recolored, set to 16 sp and given a 20 dp top margin; the cast
            // requires its parent to be a ConstraintLayout.
            AppointmentAlertDialog(
                activity = context,
                headerText = context.getString(R.string.a),
                tipText = context.getString(R.string.b),
                profileName = memberInfo?.getNickname(),
                appointmentTime = "$dateString${schedule.timeText()}",
                rightBtnText = context.getString(R.string.E),
                onTextViewCallback = { i, tv ->
                    if (i == AppointmentAlertView.kContentView) {
                        tv.setTextColor(ResourcesUtils.getColor(context, R.color.b))
                        tv.textSize = 16f
                        val ll = tv.layoutParams
                        (ll as ConstraintLayout.LayoutParams).topMargin =
                            AutoSizeUtils.dp2px(context, 20f)
                    }
                }
            ).show()
        } else {
            // The whole title is colored, and the appended str is colored and sized to 14 sp from
            // its first occurrence in content; closing the dialog calls onSuccessDialogClosed.
            SDAlertDlg.showDlg(
                SpanUtils.getColoredText(
                    0, title.length, title,
                    ResourcesUtils.getColor(context, R.color.h)
                ),
                SpanUtils.getColoredSizedText(
                    content.indexOf(str),
                    str.length,
                    content,
                    ResourcesUtils.getColor(context, R.color.m),
                    AndroidPlatformUtil.spToPx(14F, context)
                ), context, { onSuccessDialogClosed(it) })
                .setImageType(1)
                .setImage(BitmapUtil.decodeResource(context, R.drawable.n))
                .setCancelable(false)
                .setConfirmText(context.getString(R.string.j))
                .setConfirmColor(R.color.f).refresh()
        }
    }

    private fun onSuccessDialogClosed(which: Boolean) {
    }

    private fun showScheduleDialog(schedule: Schedule) {
        // A conflicting slot only gets an alert, and its outcome is handled by
        // handleSimpleAlertStatus; no booking is made from that branch.
        if (schedule.hasConflict()) {
            SimpleAlert.Builder(context)
                .setTitle(context.getString(R.string.q0))
                .setMessage(context.getString(R.string.n0, schedule.timeText()))
                .setConfirmText(context.getString(R.string.p0))
                .setCancelText(context.getString(R.string.o0))
                .setListener { status ->
                    handleSimpleAlertStatus(schedule, this, status)
                }
                .show()
        } else {
            UMAnalyticsHelper.onEvent(context, "reserve_teacher", "点击时间段")
            if (courseType == CourseType.kSingleClass) {
                // A missing memberInfo sends id 0. A false result opens the returned url as a
                // route, which the !! requires to be non-null; true continues to the confirmation
                // dialog.
                AppointmentOfficialCheck.check(context, kidId, memberInfo?.getId() ?: 0L, true)
                { result, url ->
                    if (!result) {
                        RouterConstants.openRoute(context, url!!, Param())
                    } else {
                        appointmentSingleClassAlert(
                            schedule,
                            AppointmentSingleClassResult(context, schedule)
                        )
                    }
                }
            } else {
                // Non single-class course types book directly without a confirmation dialog, and
                // the result goes to onReserveResult.
                MakeAppointmentOperation.makeAppointment(context, schedule, kidId) {
                    onReserveResult(schedule, it)
                }
            }
        }
    }

    /**
     * Only kCancel acts. Course and official reserve types fetch the course type and open its
     * detail page in the purchased channel, ignoring failures; any other type opens the schedule
     * owner's profile through the ARouter profile service.
     */
    private fun handleSimpleAlertStatus(
        schedule: Schedule,
        helper: SingleClassAppointmentHelper,
        status: SimpleAlert.SimpleAlertStatus?
    ) {
        if (status == SimpleAlert.SimpleAlertStatus.kCancel) {
            if (schedule.reserveType() == ReserveType.kCourseClass ||
                schedule.reserveType() == ReserveType.kOfficialClass
            ) {
                CourseOperation.getCourseType(helper.context, schedule.courseId(), object : CourseOperation.OnGetCourseType {
                    override fun onFailed(msg: String) {}

                    override fun onSuccess(type: CourseType) {
                        val option = CourseDetailOption()
                        option.channel = Channel.kPurchased
                        CourseDetailActivity.open(
                            helper.context,
                            Course(schedule.courseId(), type), option
                        )
                    }
                })
            } else {
                val profileService: ProfileService =
                    ARouter.getInstance().build("/app_common/service/profile")
                        .navigation() as ProfileService
                profileService.openProfile(helper.context, schedule.ownerId())
            }
        }
    }

    /**
     * Entry point for a tapped slot. When the slot's student is the current account, an
     * informational dialog is shown and the method returns early, so neither the parent check nor
     * the click tracking runs.
     */
    fun singleClassAppointmentAction(schedule: Schedule) {
        if (schedule.studentId() == AccountImpl.instance().userId) {
            if (BaseApp.isDomesticBuild()) {
                // The "{ICON}" placeholder is formatted into string O and then covered by an image
                // span over its 6 characters, from its index to index plus 6.
                val tip = context.getString(R.string.O, "{ICON}")
                val fullText = tip.indexOf("{ICON}")
                val spannable = SpanUtils
                    .getImageSpan(
                        context,
                        tip,
                        fullText, fullText + 6, R.mipmap.a
                    )
                AppointmentAlertDialog(
                    activity = context,
                    headerText = context.getString(R.string.P),
                    tipText = context.getString(R.string.M),
                    tipSpan = spannable,
                    profileName = memberInfo?.getNickname(),
                    appointmentTime = "$dateString${schedule.timeText()}",
                    rightBtnText = context.getString(R.string.E),
                    onTextViewCallback = { i, tv ->
                        if (i == AppointmentAlertView.kContentView) {
                            tv.setTextColor(ResourcesUtils.getColor(context, R.color.b))
                            tv.textSize = 16f
                            val ll = tv.layoutParams
                            (ll as ConstraintLayout.LayoutParams).topMargin =
                                AutoSizeUtils.dp2px(context, 20f)
                        } else if (i == AppointmentAlertView.kTipsView) {
                            tv.setTextColor(ResourcesUtils.getColor(context, R.color.c))
                        }
                    }
                ).show()
            } else {
                // The international text uses a 5-character quoted ellipsis as placeholder, so the
                // image span covers gold to gold plus 5.
                val tip = context.getString(R.string.N, "\"...\"")
                val gold = tip.indexOf("\"...\"")
                val spannable = SpanUtils
                    .getImageSpan(
                        context,
                        tip,
                        gold, gold + 5, R.drawable.a
                    )

                SDAlertDlg.showDlg(spannable, context, null)
                    .setCancelable(false)
                    .setConfirmColor(R.color.f)
                    .setConfirmText(context.getString(R.string.E))
            }
            return
        }
        // The preference defaults to true; the parent check appears only on domestic builds, with
        // the preference on and no earlier pass on this helper.
        val parentCheck = SPUtil.getBoolean("open_parent_check", true)
        if (BaseApp.isDomesticBuild() && parentCheck && !parentChecked) {
            ParentCheckDlg().show(context, true) { result ->
                onParentCheckResult(schedule, result)
            }
        } else {
            showScheduleDialog(schedule)
        }
        // Fired as soon as the dialogs are shown, for every tap on a slot not held by the current
        // account, whatever the parent check or booking later returns.
        trackAppointEvent(
            "1.2_A670015_page.2_Default_area.2_A2920013_ele",
            "教师单次预约课表页(限来源)_单次预约时间点击",
            schedule.teacherId(), ""
        )
    }
}
