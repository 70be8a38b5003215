/*
 * Builds a teacher's appointment list for display: it loads banners first, then puts a single head
 * item at the top of items and starts a restrict-tip request plus three requests batched on a
 * query session. When the session completes, onComplete publishes items through listLiveData, or
 * an empty list if nothing useful came back. The reserve-detail handler first fills id-keyed
 * lookup maps from the response's "ext" object. It then turns the schedules, lessons and live
 * casts in "ent" into Appointments that point into those maps, and groups them under
 * AppointmentPack entries labelled by day and time of day.
 */
package com.obvalia.teacher.appointment.viewmodel

import android.text.SpannableString
import android.text.TextUtils
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.MutableLiveData
import cn.cydevex.ResourcesUtils
import cn.cydevex.util.GeneralTimeUtil
import cn.ipalfish.im.chat.MemberInfoManager
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.base.appointment.module.Appointment
import com.obvalia.base.appointment.module.Lesson
import com.obvalia.base.appointment.module.OfficialLesson
import com.obvalia.base.appointment.module.Schedule
import com.obvalia.base.appointment.module.TagTip
import com.obvalia.baselogic.banner.Banner
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.utils.thirdpartysitechecker.ThirdPartySiteChecker
import com.obvalia.course.base.Course
import com.obvalia.course.base.CourseClass
import com.obvalia.course.base.CoursePurchase
import com.obvalia.image.MemberInfo
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.course.KidDefinition
import com.obvalia.talk.baseservice.query.CoroutineQueryListener
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import com.obvalia.talk.baseservice.service.LiveCastService
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.talk.profile.profile.UserViews
import com.obvalia.teacher.appointment.R
import com.obvalia.teacher.appointment.model.AppointmentHead
import com.obvalia.teacher.appointment.model.AppointmentPack
import com.obvalia.teacher.appointment.model.Prepare
import com.obvalia.teacher.appointment.operation.ScheduleTableOperation
import com.obvalia.utils.TimeUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AppointmentViewModel : RendaVelViewModel() {

    /**
     * Tip rows from the reserve-detail "tagtips" array; each load replaces them all, and they are
     * left empty if any entry lacks a title or tip.
     */
    val tagTips = ObservableArrayList<TagTip>()

    /**
     * Receives the same items instance on every publish, so observers see one list object that
     * changes between loads.
     */
    val listLiveData = MutableLiveData<ObservableArrayList<Any>>()
    /**
     * After each banner load this list holds the head at index 0, followed by AppointmentPack
     * groups in the order their labels first appear.
     */
    private val items = ObservableArrayList<Any>()
    private val appointments = ObservableArrayList<Appointment>()
    /**
     * One head object is reused across loads and is placed at items[0], so the prepare handlers
     * and applyTipText change what the list shows in place; its prepare fields are not reset
     * between loads.
     */
    private val head = AppointmentHead(null, null, null, null)
    /**
     * Built fresh on each load; the fetch methods add requests to it and start() is called only
     * after all of them are queued.
     */
    private var queryBuilder: QueryRoutineSession.Companion.Builder? = null
    /**
     * Lookup maps keyed by id and filled from "ext"; they are not cleared on reload, so entries
     * with the same id are overwritten and others remain.
     */
    private val courses = HashMap<Long, Course>()
    private val servicerProfiles = HashMap<Long, ServicerProfile>()
    private val coursePurchases = HashMap<Long, CoursePurchase>()
    private val courseClasses = HashMap<Long, CourseClass>()
    private val userViews = HashMap<Long, UserViews>()
    private val officialLessons = HashMap<Long, OfficialLesson>()
    private var showTags: JSONObject? = null

    private var nextTitle: String? = null
    private var loadStartTime = 0L


    companion object

    /**
     * loadStartTime is taken before banners load, so the logged elapsed time includes the banner
     * round trip as well as the reserve-detail request.
     */
    fun getTeacherAppointmentList() {
        loadStartTime = System.currentTimeMillis()
        queryBuilder =
            QueryRoutineSession.Companion.Builder(object : CoroutineQueryListener {
                // Runs once the session's batched requests finish, after the handlers have filled
                // items and head.
                override fun onComplete() {
                    // A list holding only a head without banners or prepare info is shown as empty
                    if (items.size <= 1) {
                        if (items.size != 1 || items[0] !is AppointmentHead) {
                            items.clear()
                            listLiveData.setValue(items)
                            return
                        }
                        val head = items[0]
                        if (head is AppointmentHead) {
                            if (!hasBannersOrPrepare(head)) {
                                items.clear()
                                listLiveData.setValue(items)
                                return
                            }
                        }
                    }
                    // Reached with one item only when that head has banners or
                    // singaporeMathPrepare, meaning there are no appointment groups, so the
                    // restrict/time-zone tip is removed before publishing.
                    if (items.size == 1) {
                        val head0 = items[0]
                        if (head0 is AppointmentHead) {
                            head0.tipText = null
                        }
                    }
                    listLiveData.setValue(items)
                }
            })
        // All the requests are queued only inside this callback, so no request starts until the
        // banner list arrives.
        ScheduleTableOperation.loadBannerList(lifeCycleOwner) { banners: ArrayList<Banner> ->
            items.clear()
            appointments.clear()
            this.head.banners = banners
            items.add(
                0,
                head
            )
            // The tip request gets the same session builder; applyTipText only writes into
            // items[0], which the head now occupies.
            loadOfficialRestrictTip()
            fetchSingaporePrepare()
            fetchSinologyPrepare()
            fetchReserveDetail()
            queryBuilder?.start()
        }
    }

    private fun hasBannersOrPrepare(head: AppointmentHead): Boolean {
        // Only banners and the singaporeMathPrepare field decide whether a lone head is worth
        // showing.
        return (head.banners?.isNotEmpty() ?: false) || head.singaporeMathPrepare != null
    }

    /**
     * The time-zone tip is always shown. A non-empty restrict message is put on a line above it,
     * and the combined text is colored from index 0 to its full length.
     */
    private fun loadOfficialRestrictTip() {
        ScheduleTableOperation
            .requestTeacherRestrict(lifeCycleOwner, queryBuilder, object : ScheduleTableOperation.OnOfficialTeacherRestrict {
                override fun onSuccess(s: String?) {
                    // A null message is treated like an empty one and falls back to the plain
                    // time-zone tip.
                    val tip: String = s ?: ""
                    if (TextUtils.isEmpty(tip)) {
                        applyTipText(SpannableString(BaseApp.application.getString(R.string.appointment_time_zone_tip, TimeUtil.currentTimeZone())))
                    } else {
                        // Example: message "M" gives "M\n" plus the time-zone tip, and the whole
                        // string, not just "M", gets the restrict color.
                        val tipBuilder = StringBuilder(tip)
                        tipBuilder.append("\n")
                            .append(
                                BaseApp.application.getString(R.string.appointment_time_zone_tip, TimeUtil.currentTimeZone())
                            )
                        applyTipText(
                            SpanUtils.getColoredText(
                                0,
                                tipBuilder.length,
                                tipBuilder.toString(),
                                ResourcesUtils.getColor(BaseApp.application, R.color.appointment_restrict_tip)
                            )
                        )
                    }
                }

                // A failed restrict request still shows the uncolored time-zone tip, so the head
                // never lacks it after a response.
                override fun onFailure(s: String?) {
                    applyTipText(SpannableString(BaseApp.application.getString(R.string.appointment_time_zone_tip, TimeUtil.currentTimeZone())))
                }
            })
    }

    /**
     * This call and fetchSinologyPrepare hit the same overview endpoint and differ only in the kid
     * value; each result goes to its own head field.
     */
    private fun fetchSingaporePrepare() {
        val data = JSONObject()
        data.put("kid", KidDefinition.kidOf(3))
        queryBuilder?.request(
            "/rtc/lessonpreparation/get/course/overview",
            data
        ) { task -> handleSingaporePrepare(task) }
    }

    private fun fetchSinologyPrepare() {
        val data = JSONObject()
        data.put("kid", KidDefinition.kidOf(4))
        queryBuilder?.request(
            "/rtc/lessonpreparation/get/course/overview",
            data
        ) { task -> handleSinologyPrepare(task) }
    }


    /**
     * Requests the teacher's reservations for the logged-in account's user id; the response
     * carries both the lookup data ("ext") and the appointment lists ("ent").
     */
    private fun fetchReserveDetail() {
        val data = JSONObject()
        data.put("owner", AccountHelper.instance.account2.userId)
        queryBuilder?.request("/reserve/detail/v2", data) { task -> handleReserveDetail(task) }
    }

    /**
     * Sets the prepare info only when the request succeeded and "ent" is present; otherwise the
     * value from an earlier load stays on the reused head. Missing numbers become 0 through
     * optInt.
     */
    private fun handleSingaporePrepare(task: HttpTask) {
        if (task.result.success && task.result.data != null) {
            val ent = task.result.data.optJSONObject("ent")
            if (ent != null) {
                val success = ent.optInt("success")
                val unsuccess = ent.optInt("unsuccess")
                val url = ent.optString("url")
                head.singaporeMathPrepare = Prepare(success, unsuccess, url)
            }
        }
    }

    private fun handleSinologyPrepare(task: HttpTask) {
        if (task.result.success && task.result.data != null) {
            val ent = task.result.data.optJSONObject("ent")
            if (ent != null) {
                val success = ent.optInt("success")
                val unsuccess = ent.optInt("unsuccess")
                val url = ent.optString("url")
                head.sinologyPrepare = Prepare(success, unsuccess, url)
            }
        }
    }

    /**
     * The "ext" block is parsed before "ent" because schedules, lessons and live casts look up
     * servicers, courses, classes, purchases and official lessons in maps that "ext" fills. The
     * logging at the end runs for both success and failure.
     */
    private fun handleReserveDetail(task: HttpTask) {
        if (task.result.success) {
            val json = task.result.data ?: return
            // Within "ext", status entries are read before users so that each ServicerProfile can
            // be given its UserViews by id as it is built.
            if (json.has("ext")) {
                val ext = json.optJSONObject("ext")
                var arrayStatus: JSONArray? = null
                ext?.let {
                    arrayStatus = it.optJSONArray("status")
                }
                arrayStatus?.let {
                    if (it.length() > 0) {
                        for (i in 0 until it.length()) {
                            val userViews = UserViews().parse(it.optJSONObject(i))
                            this.userViews[userViews.userId()] = userViews
                        }
                    }
                }
                var arrayUsers: JSONArray? = null
                ext?.let {
                    arrayUsers = it.optJSONArray("users")
                }
                arrayUsers?.let {
                    if (it.length() > 0) {
                        for (i in 0 until it.length()) {
                            val memberInfo = MemberInfo().parse(it.optJSONObject(i))
                            val profile = ServicerProfile(memberInfo)
                            profile.setUserViews(userViews[profile.id])
                            this.servicerProfiles[profile.id] = profile
                            // Each profile is also registered with MemberInfoManager, so other
                            // parts of the app can find it outside this screen's map.
                            MemberInfoManager.instance().addMemberInfo(profile)
                        }
                    }

                }

                var curriculumArray: JSONArray? = null
                ext?.let {
                    curriculumArray = it.optJSONArray("curriculums")
                }
                curriculumArray?.let {
                    for (i in 0 until it.length()) {
                        val course = Course().parse(it.optJSONObject(i))
                        this.courses[course.courseId()] = course
                    }
                }

                // Course classes with class id 0 are skipped, so a purchase or schedule pointing
                // at class 0 gets no CourseClass from the map.
                var classInfos: JSONArray? = null
                ext?.let {
                    classInfos = it.optJSONArray("classinfos")
                }
                classInfos?.let {
                    for (i in 0 until it.length()) {
                        val courseClass: CourseClass = CourseClass().parse(it.optJSONObject(i))
                        if (courseClass.classId() != 0L) {
                            this.courseClasses[courseClass.classId()] = courseClass
                        }
                    }
                }

                // Sells are parsed after curriculums and class infos so each purchase can be
                // linked to its Course and CourseClass; purchases are keyed by course id, so a
                // later sell for the same course replaces an earlier one.
                var sellArray: JSONArray? = null
                ext?.let {
                    sellArray = it.optJSONArray("sells")
                }
                sellArray?.let {
                    if (it.length() > 0) {
                        for (i in 0 until it.length()) {
                            val coursePurchase = CoursePurchase().parse(it.optJSONObject(i))
                            coursePurchase?.let {
                                coursePurchase.setCourse(this.courses[coursePurchase.getCourseId()])
                                coursePurchase.setCourseClass(this.courseClasses[coursePurchase.classId()])
                                this.coursePurchases[coursePurchase.getCourseId()] = coursePurchase
                            }
                        }
                    }
                }
                // Courses without a sell record get a default purchase
                for (course in courses.values) {
                    val sell = coursePurchases[course.courseId()]
                    if (sell == null) {
                        val purchase = CoursePurchase(
                            course.courseId(), course.courseType()
                        )
                        purchase.setCourse(course)
                        this.coursePurchases[course.courseId()] = purchase
                    }
                }
                var arrayDistLess: JSONArray? = null
                ext?.let {
                    arrayDistLess = it.optJSONArray("distlessinfos")
                }
                arrayDistLess?.let {
                    if (it.length() > 0) {
                        for (i in 0 until it.length()) {
                            val lesson = OfficialLesson().parse(it.optJSONObject(i))
                            lesson?.let {
                                this.officialLessons[lesson.lessonId()] = lesson
                            }
                        }
                    }
                }

                var showtags: JSONObject? = null
                ext?.let {
                    showtags = it.optJSONObject("showtags")
                }
                // A missing "showtags" object sets showTags to null, which leaves every schedule
                // with an empty tag list.
                showTags = showtags
                // With org.json, optString returns an empty string for a missing key, and the
                // empty check below then keeps the schedule from getting a next title.
                nextTitle = ext?.optString("thenexttitle")
                // Any JSONException from getString, such as a tip entry missing "title" or "tip",
                // clears the whole list instead of keeping the entries read before it.
                try {
                    val tagTipObject = ext?.optJSONArray("tagtips") ?: JSONArray()
                    tagTips.clear()
                    if (tagTipObject.length() > 0) {
                        for (i in 0 until tagTipObject.length()) {
                            val tagTip = TagTip(
                                tagTipObject.optJSONObject(i).getString("title"),
                                tagTipObject.optJSONObject(i).getString("tip")
                            )
                            tagTips.add(tagTip)
                        }
                    }
                } catch (e: JSONException) {
                    tagTips.clear()
                }
            }
            if (json.has("ent")) {
                val entJSON = json.optJSONObject("ent")
                var scheduleList: JSONArray? = null

                // Schedules are read from "items" when that key exists and otherwise from "list";
                // entries that are not objects are skipped.
                scheduleList = if (entJSON == null) null else {
                    if (entJSON.has("items")) {
                        entJSON.optJSONArray("items")
                    } else {
                        entJSON.optJSONArray("list")
                    }
                }
                if (scheduleList != null) {
                    for (i in 0 until scheduleList.length()) {
                        val scheduleJson = scheduleList.optJSONObject(i) ?: continue
                        val schedule = Schedule().parse(scheduleJson)
                        val showTag = ObservableArrayList<String>()
                        // Global builds match servicers by the schedule's global servicer id, and
                        // other builds by servicerId; the map is keyed by profile id in both
                        // cases.
                        if (BaseApp.isGlobalBuild()) {
                            schedule.setServicer(servicerProfiles[schedule.globalServicerId()])
                        } else {
                            schedule.setServicer(servicerProfiles[schedule.servicerId()])
                        }
                        schedule.setCoursePurchase(coursePurchases[schedule.courseId()])
                        schedule.setCourseClass(courseClasses[schedule.classId])
                        schedule.setCourse(courses[schedule.courseId()])
                        schedule.setOfficialLesson(officialLessons[schedule.lessonId()])
                        nextTitle?.let {
                            if (!TextUtils.isEmpty(nextTitle)) {
                                schedule.setNextTitle(nextTitle)
                            }
                        }

                        showTags?.let {
                            // The showtags object is keyed by lesson id as a string. Example:
                            // lesson id 42 reads the array under "42", and each element becomes
                            // one tag string.
                            val scheduleShowTags = it.optJSONArray("" + schedule.lessonId())

                            if (scheduleShowTags != null && scheduleShowTags.length() > 0) {
                                for (n in 0 until scheduleShowTags.length()) {
                                    showTag.add(scheduleShowTags.optString(n))
                                }
                            }
                        }
                        schedule.setShowTags(showTag)
                        val appointment = Appointment(
                            Appointment.AppointType.kSchedule, schedule.startTime(), schedule
                        )
                        // The reach fields are read from the raw schedule JSON, defaulting to
                        // false and 0 when absent.
                        appointment.setReachStat(
                            scheduleJson.optBoolean("isshowreachstat"),
                            scheduleJson.optInt("reachclassnum")
                        )
                        appointments.add(appointment)
                    }
                }
                //添加课程
                var lessonListArray: JSONArray? = null
                entJSON?.let {
                    lessonListArray = it.optJSONArray("lessinfos")
                }
                // Lessons that Lesson.parse turns into null are dropped; the rest become
                // course-class appointments linked to their course and servicer.
                lessonListArray?.let {
                    for (i in 0 until it.length()) {
                        val lesson =
                            Lesson.parse(it.optJSONObject(i))
                        lesson?.let {
                            lesson.setCourse(courses[lesson.courseId()])
                            lesson.setServicer(servicerProfiles[lesson.servicerId()])
                            appointments.add(
                                Appointment(
                                    Appointment.AppointType.kCourseClass, lesson.startTime(), lesson
                                )
                            )
                        }
                    }
                }
                //添加直播课程
                var liveCastArray: JSONArray? = null
                entJSON?.let {
                    liveCastArray = it.optJSONArray("castinfos")
                }
                liveCastArray?.let {
                    for (i in 0 until it.length()) {
                        // The live-cast service is looked up by router path on each entry. If it
                        // is unavailable, or it returns no operator for an entry, that cast is
                        // left out.
                        val service = ARouter.getInstance()
                            .build("/livecast/service/live").navigation() as? LiveCastService
                        val operator = service?.createLiveCast(
                            it.optJSONObject(
                                i
                            ), servicerProfiles
                        )
                        operator?.let {
                            appointments.add(
                                Appointment(
                                    Appointment.AppointType.kLiveCast,
                                    operator.startTime, operator.data
                                )
                            )
                        }
                    }
                }
                // Appointments are grouped in list order (schedules, then lessons, then live
                // casts) with no sorting, so packs appear in the order their labels first occur.
                var headDate: String
                val appointmentSize = appointments.size
                var pack: AppointmentPack
                var appointment: Appointment
                for (i in 0 until appointmentSize) {
                    appointment = appointments[i]
                    val schedule = appointments[i].startTime()
                    val now = System.currentTimeMillis()
                    // Start times are in seconds and are scaled to milliseconds before comparing
                    // with the current time.
                    val curTime = schedule * 1000
                    // Example: an appointment starting the next day gets "Tomorrow " followed by
                    // its yyyy-MM-dd date, a space and the time-of-day text from GeneralTimeUtil;
                    // one later than that gets only the date and time-of-day.
                    headDate = if (TimeUtil.isSameDay(curTime, now)) "Today " else if (TimeUtil.isSameDay(
                            now + 24 * 60 * 60 * 1000, curTime
                        )
                    ) "Tomorrow " else ""
                    headDate = headDate.plus(
                        TimeUtil.formatTime(
                            curTime, "yyyy-MM-dd"
                        )
                    )
                        .plus(" ")
                        .plus(
                            GeneralTimeUtil.formatTimeOfDay(
                                BaseApp.application, TimeUtil.timeOfDay(curTime)
                            )
                        )
                    // The label is stored on the appointment and also used as the pack key, so
                    // appointments with identical labels share one pack.
                    appointments[i].setGroupTime(headDate)
                    pack = AppointmentPack(headDate)
                    // When an equal pack already exists, the loop looks for it by groupTime,
                    // skipping the head, and the appointment is added to that pack's list rather
                    // than creating a second row.
                    if (items.contains(pack)) {
                        var entry: AppointmentPack? = null
                        val itemSize = items.size
                        for (n in 0..itemSize) {
                            if (items[n] is AppointmentHead) {
                                if (n == itemSize) {
                                    break
                                }
                                continue
                            }
                            val appointmentPack = (items[n] as AppointmentPack)
                            if (pack.groupTime == appointmentPack.groupTime) {
                                entry = appointmentPack
                                break
                            }
                            if (n == itemSize) {
                                break
                            }
                        }
                        entry?.let {
                            it.appointment?.add(appointment)
                        }
                    } else {
                        // A new label starts a pack holding this appointment, appended after all
                        // existing groups.
                        val appointmentsGroup = ObservableArrayList<Appointment>()
                        appointmentsGroup.add(appointment)
                        pack.appointment = appointmentsGroup
                        items.add(pack)
                    }
                }
            }
        }
        // Elapsed time is measured from loadStartTime and logged on success or failure, then sent
        // to the monitor with the same params.
        val param = Param()
        param.put("elapsed", System.currentTimeMillis() - loadStartTime)
        if (task.result.success) {
            param.put("status", 200)
            TKLog.logEvent("reserv_list_fetch_suc", param)
        } else {
            // On failure the fixed reason string is passed to ThirdPartySiteChecker, and the event
            // records status 0 and the error message, with "server error" used when none is
            // available.
            val reasonParam = Param()
            reasonParam.put("reason", "reserv_list_fetch_fail")
            ThirdPartySiteChecker.check(reasonParam.getString("reason"))
            param.put("status", 0)
            param.put("error", task.result.errorMessage())
            param.put("error", task.result.errorMessage() ?: "server error")
            TKLog.logEvent("reserv_list_fetch_fail", param)
        }
        TKLog.logMonitor(9150, param)
    }

    /**
     * Has no effect unless items[0] is the head, which holds only after the banner callback has
     * run.
     */
    private fun applyTipText(tip: SpannableString) {
        if (items.isNotEmpty()) {
            val headTemp = items[0]
            if (headTemp is AppointmentHead) {
                headTemp.tipText = tip
                items[0] = headTemp
            }
        }
    }


}
