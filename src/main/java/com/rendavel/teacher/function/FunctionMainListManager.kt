/*
 * Builds the teacher's main function list from the account profile, course-subject checks and
 * values pushed in by setters, and publishes it through a LiveData. buildList creates a fresh
 * ArrayList of FunctionItem entries in a fixed order. Some entries are always present, and others
 * appear only for certain subjects, privileges or states. Each setter stores one value and then
 * rebuilds the full list. The fields are read only inside buildList, and setValue requires every
 * call to run on the main thread.
 */
package com.rendavel.teacher.function

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.rendavel.teacher.R
import com.rendavel.teacher.model.OfficialCourseApplyInfo
import com.rendavel.teacher.view.CourseSubjectUtil
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.log.Param
import com.obvalia.talk.profile.account.Privilege
import com.obvalia.talk.profile.account.PronounceTestState
import com.obvalia.talk.profile.account.ServerAccountProfile
import com.obvalia.utils.SPUtil
import com.obvalia.utils.TimeUtil
import java.util.Locale

class FunctionMainListManager(
    private val context: Context,
    private val profile: ServerAccountProfile,
    private val useAltIcons: Boolean = false,
) {
    /**
     * These values start at zero, false or null and change only through the setters below. Each
     * one takes effect only through the rebuild that its setter triggers.
     */
    private var badgeCount = 0
    private var distributeRedPoint = false
    /**
     * appointmentDeadline and liveStartTime hold seconds. buildList multiplies them by 1000 to
     * compare them with currentTimeMillis.
     */
    private var appointmentDeadline = 0L
    private var liveStartTime = 0L
    private var hasTalkedStudents = false
    private var officialCourseInfo: OfficialCourseApplyInfo? = null
    private var hasSchedule = false
    private var excellentCourseCount = 0
    private var studyReportCount = 0
    private var trainingCount = 0

    private val listLiveData = MutableLiveData<ArrayList<FunctionItem>>()
    val functionList: LiveData<ArrayList<FunctionItem>> = listLiveData

    /**
     * The first build runs with liveStartTime still 0, which passes the liveStartTime >= 0 check,
     * so that first list can include the live entry.
     */
    init {
        buildList()
        // From the next rebuild on, -1 hides the live entry until setLiveStartTime passes a value
        // of zero or more.
        liveStartTime = -1
    }

    private fun buildList() {
        val datas = ArrayList<FunctionItem>()
        var param = Param()
        // Here table_index is 1 only when the profile has no appointments and no scheduled
        // courses. For example, a count of 0 with nothing scheduled gives 1, and one appointment
        // gives 0.
        param.put("table_index", if (profile.appointmentCount() == 0 && !profile.hasScheduledCourses()) 1 else 0)
        param.put("isReachTeacher", CourseSubjectUtil.isReach())
        param.put("isNewReachTeacher", CourseSubjectUtil.isK12Course())
        // The update time is the deadline in seconds only when it falls on the current day,
        // otherwise 0. A deadline from an earlier day, or the unset value 0, yields 0.
        datas.add(
            FunctionItem.Builder(
                context.getString(R.string.w),
                "",
                "",
                "/teacher_appointment/list/teacher"
            )
                .icon(if (useAltIcons) R.drawable.x0 else R.drawable.P)
                .showCount(true)
                .count(profile.appointmentCount())
                .param(param)
                .updateTime(
                    if (TimeUtil.isSameDay(
                            System.currentTimeMillis(),
                            appointmentDeadline * 1000
                        )
                    ) appointmentDeadline else 0
                )
                .build()
        )

        // param is reassigned to a new Param before each entry, so keys put for one entry never
        // reach the next.
        param = Param()
        param.put("after_class_count", profile.afterClassCount)
        // The corner text R.string.O appears only when afterClassCount is positive. The same count
        // is passed both as the item count and in the param.
        datas.add(
            FunctionItem.Builder(
                context.getString(R.string.N),
                if (profile.afterClassCount > 0) context.getString(R.string.O) else "",
                "",
                "/teacher_afterclass/servicer/order"
            )
                .icon(if (useAltIcons) R.drawable.Y else R.drawable.E)
                .showCount(true)
                .count(profile.afterClassCount)
                .param(param)
                .build()
        )

        param = Param()
        param.put("isReachTeacher", CourseSubjectUtil.isReach())
        param.put("isNewReachTeacher", CourseSubjectUtil.isK12Course())
        // The corner text depends on hasSchedule from setHasSchedule, not on the profile.
        datas.add(
            FunctionItem.Builder(
                context.getString(R.string.v),
                if (hasSchedule) context.getString(R.string.M) else "",
                "",
                "/base_appointment/schedule/activity/timemanager"
            )
                .icon(if (useAltIcons) R.drawable.D0 else R.drawable.L0)
                .param(param)
                .build()
        )

        param = Param()
        param.put("student_count", profile.talkedStudentCount())
        // The corner text follows the hasTalkedStudents flag, while the count comes from the
        // profile. The two can disagree until setHasTalkedStudents is called.
        datas.add(
            FunctionItem.Builder(
                context.getString(R.string.o),
                if (hasTalkedStudents) context.getString(R.string.E) else "",
                "",
                "/teacher_home/activity/talked/students"
            )
                .icon(if (useAltIcons) R.drawable.z0 else R.drawable.C)
                .param(param)
                .count(profile.talkedStudentCount())
                .showCount(true)
                .build()
        )

        if (CourseSubjectUtil.isEnglish()) {
            datas.add(
                FunctionItem.Builder(
                    context.getString(R.string.A0),
                    "",
                    "",
                    RendaVelShareUrlSuffix.baseUrl(false) + "/kid/chinese/teacher/students"
                )
                    .icon(if (useAltIcons) R.drawable.v0 else R.drawable.V)
                    .build()
            )
        }

        // Not shown for special courses. The badge is trainingCount in decimal, so 3 gives "3",
        // and 0 or less leaves it empty.
        if (!CourseSubjectUtil.isSpecialCourse()) {
            var badge = ""
            if (trainingCount > 0) {
                badge = trainingCount.toString()
            }
            // The route fills the kTeacherTrainingList template with the official-teacher flag and
            // the course type, using the default locale.
            datas.add(
                FunctionItem.Builder(
                    context.getString(R.string.z0),
                    badge,
                    "",
                    String.format(
                        Locale.getDefault(),
                        RendaVelAppUrlSuffix.kTeacherTrainingList.value(),
                        profile.isOfficialTeacher(),
                        profile.officialCourseType()
                    )
                )
                    .icon(if (useAltIcons) R.drawable.C0 else R.drawable.K0)
                    .build()
            )
        }

        // Added only after setOfficialCourseInfo has supplied a non-null info with a non-empty
        // image. The entry has no icon resource and takes its title, corner text, image and route
        // from the info.
        officialCourseInfo?.let { courseInfo ->
            if (!TextUtils.isEmpty(courseInfo.getImage())) {
                datas.add(
                    FunctionItem.Builder(
                        courseInfo.getTitle(),
                        courseInfo.getCornerText(),
                        courseInfo.getImage(),
                        courseInfo.getRoute()
                    ).build()
                )
            }
        }

        if (!CourseSubjectUtil.isSpecialCourse()) {
            // The rank entry needs both audit-through privilege and official-teacher status. Its
            // route is the rank URL with the course type appended.
            if (profile.privilege == Privilege.kAuditThrough
                && profile.isOfficialTeacher()
            ) {
                datas.add(
                    FunctionItem.Builder(
                        context.getString(R.string.y0),
                        "",
                        "",
                        RendaVelAppUrlSuffix.kOfficialCourseTeacherRank.value() + profile.officialCourseType()
                    )
                        .icon(if (useAltIcons) R.drawable.b0 else R.drawable.I)
                        .build()
                )
            }

            // The FAQ route likewise appends the course type, and the entry shows for two subject
            // checks.
            if (CourseSubjectUtil.isSinology() || CourseSubjectUtil.isEnglish()) {
                datas.add(
                    FunctionItem.Builder(
                        context.getString(R.string.L),
                        "",
                        "",
                        RendaVelAppUrlSuffix.kBeOfficialTeacherFAQ.value() + profile.officialCourseType()
                    )
                        .icon(if (useAltIcons) R.drawable.e0 else R.drawable.J)
                        .build()
                )
            }
        }
        // Adds two entries for this subject. The report entry shows R.string.O as corner text only
        // when studyReportCount is positive.
        if (CourseSubjectUtil.isSingaporeMath()) {
            datas.add(
                FunctionItem.Builder(
                    context.getString(R.string.x0),
                    if (studyReportCount > 0) context.getString(R.string.O) else "",
                    "",
                    RendaVelShareUrlSuffix.baseUrl(false) + "/main/teacher/studyreport/list"
                )
                    .icon(if (useAltIcons) R.drawable.A0 else R.drawable.g)
                    .build()
            )
            datas.add(
                FunctionItem.Builder(
                    context.getString(R.string.w0),
                    "",
                    "",
                    RendaVelShareUrlSuffix.baseUrl(false) + "/main/teacher/math/mathofficialcourse"
                )
                    .icon(if (useAltIcons) R.drawable.j0 else R.drawable.F)
                    .build()
            )
        }

        // Its count comes from excellentCourseCount, which only setExcellentCourseCount changes.
        if (CourseSubjectUtil.isReach()) {
            datas.add(
                FunctionItem.Builder(
                    "培优学堂",
                    "",
                    "",
                    RendaVelShareUrlSuffix.baseUrl(false) + "/main/teacher/training?type=k12"
                )
                    .icon(if (useAltIcons) R.drawable.s0 else R.drawable.N)
                    .showCount(true)
                    .count(excellentCourseCount)
                    .build()
            )
        }
        // Either check alone adds the entry, and it is added once even if both are true.
        if (CourseSubjectUtil.isReach() || CourseSubjectUtil.isK12Course()) {
            datas.add(
                FunctionItem.Builder(
                    "培优FAQ",
                    "",
                    "",
                    RendaVelShareUrlSuffix.baseUrl(false) + "/main/teacher/faq/k12faq"
                )
                    .icon(if (useAltIcons) R.drawable.t0 else R.drawable.M)
                    .build()
            )
        }

        // The red point follows distributeRedPoint, set through setDistributeRedPoint.
        if (profile.isOfficialTeacher()) {
            datas.add(
                FunctionItem.Builder(
                    context.getString(R.string.c),
                    "",
                    "",
                    "/distribute/activity/center"
                )
                    .icon(if (useAltIcons) R.drawable.d0 else R.drawable.m)
                    .redPoint(distributeRedPoint)
                    .build()
            )
        }

        // This entry is always present. Its red point needs audit-through privilege, zero created
        // courses and the course_red_point preference to be false. A missing key reads as false,
        // so the point then shows.
        datas.add(
            FunctionItem.Builder(
                context.getString(R.string.q),
                "",
                "",
                "/course/activity/my/created"
            )
                .showCount(true)
                .icon(if (useAltIcons) R.drawable.a0 else R.drawable.G)
                .count(profile.createdCourseCount())
                .redPoint(
                    profile.privilege == Privilege.kAuditThrough && profile.createdCourseCount() == 0
                            && !SPUtil.getBoolean("course_red_point", false)
                )
                .build()
        )

        // A separate Param carries the same pod count that the item itself shows.
        val podParam = Param()
        podParam.put("count", profile.podCount())
        datas.add(
            FunctionItem.Builder(
                context.getString(R.string.t),
                "",
                "",
                "/moments/teacher/pod/activity"
            )
                .showCount(true)
                .icon(if (useAltIcons) R.drawable.k0 else R.drawable.y)
                .count(profile.podCount())
                .param(podParam)
                .build()
        )
        if (CourseSubjectUtil.isNotSpecialCourse()) {
            // Needs broadcast permission and a non-negative liveStartTime. Its update time follows
            // the same same-day rule as the appointment entry, in seconds.
            if (profile.canDirectBroadcast() && liveStartTime >= 0) {
                val param2 = Param()
                param2.put("uid", AccountImpl.instance().userId)
                param2.put("start_from_profile", false)
                datas.add(
                    FunctionItem.Builder(
                        context.getString(R.string.r), "", "",
                        "/livecast/directbroadcasting/teacher"
                    ).showCount(true)
                        .icon(if (useAltIcons) R.drawable.h0 else R.drawable.q)
                        .count(profile.directBroadcastCount())
                        .param(param2)
                        .updateTime(
                            if (TimeUtil.isSameDay(
                                    System.currentTimeMillis(),
                                    liveStartTime * 1000)
                            ) liveStartTime else 0)
                        .build()
                )
            }
        }

        // Shows the count from setBadgeCount, which is 0 until that setter is called.
        datas.add(
            FunctionItem.Builder(
                context.getString(R.string.Z),
                "",
                "",
                "/teacher_badge/badge/list"
            )
                .showCount(true)
                .icon(if (useAltIcons) R.drawable.Z else R.drawable.n)
                .count(badgeCount)
                .build()
        )

        param = Param()
        // The param carries student and teacher following counts separately, while the item count
        // is the profile's followingCount.
        param.put("followingstu", profile.followingStudentCount())
        param.put("followingtea", profile.followingTeacherCount())
        datas.add(
            FunctionItem.Builder(
                context.getString(R.string.s),
                "",
                "",
                "/profile/activity/my/focus"
            )
                .showCount(true)
                .icon(if (useAltIcons) R.drawable.g0 else R.drawable.i)
                .count(profile.followingCount())
                .param(param)
                .build()
        )

        // Shown for every state except DoNotShow. The when maps four states to corner texts and
        // any other state to an empty string.
        if (profile.pronounceTestState() != PronounceTestState.DoNotShow) {
            datas.add(
                FunctionItem.Builder(
                    context.getString(R.string.Q),
                    when (profile.pronounceTestState()) {
                        PronounceTestState.WaitingRecord -> {
                            context.getString(R.string.U)
                        }
                        PronounceTestState.WaitingReview -> {
                            context.getString(R.string.V)
                        }
                        PronounceTestState.ReviewPass -> {
                            context.getString(R.string.T)
                        }
                        PronounceTestState.ReviewFail -> {
                            context.getString(R.string.S)
                        }
                        else -> {
                            ""
                        }
                    },
                    "",
                    "/picbooktask/activity/list"
                )
                    .icon(if (useAltIcons) R.drawable.q0 else R.drawable.L)
                    .showCount(true)
                    .build()
            )
        }
        // Always appended last, with the user id added to the feedback URL as its uid query value.
        datas.add(
            FunctionItem.Builder(
                context.getString(R.string.v0),
                "",
                "",
                RendaVelShareUrlSuffix.baseUrl(false) + "/main/teacher/feedbackproblems/?uid=" + AccountImpl.instance().userId
            )
                .icon(if (useAltIcons) R.drawable.f0 else R.drawable.k)
                .build()
        )

        // Publishes the new list in one step, replacing the previous one.
        listLiveData.setValue(datas)
    }

    /**
     * Each of these setters stores its value and rebuilds everything. Calling several in a row
     * publishes one complete list per call.
     */
    fun setBadgeCount(count: Int) {
        badgeCount = count
        buildList()
    }


    fun setDistributeRedPoint(show: Boolean) {
        distributeRedPoint = show
        buildList()
    }

    fun setAppointmentDeadline(newTime: Long) {
        appointmentDeadline = newTime
        buildList()
    }

    /**
     * A negative value removes the live entry on this rebuild, and zero or more allows it.
     */
    fun setLiveStartTime(newTme: Long) {
        liveStartTime = newTme
        buildList()
    }

    fun setHasTalkedStudents(has: Boolean) {
        hasTalkedStudents = has
        buildList()
    }

    /**
     * Passing null, or an info with an empty image, drops the official course entry on this
     * rebuild.
     */
    fun setOfficialCourseInfo(courseInfo: OfficialCourseApplyInfo?) {
        officialCourseInfo = courseInfo
        buildList()
    }

    fun setHasSchedule(has: Boolean) {
        hasSchedule = has
        buildList()
    }

    fun setExcellentCourseCount(num: Int) {
        excellentCourseCount = num
        buildList()
    }

    fun setStudyReportCount(num: Int) {
        studyReportCount = num
        buildList()
    }

    fun setTrainingCount(num: Int) {
        trainingCount = num
        buildList()
    }
}
