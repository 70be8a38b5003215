package com.obvalia.base.appointment.module

import androidx.databinding.ObservableArrayList
import com.obvalia.course.base.Course
import com.obvalia.course.base.CourseClass
import com.obvalia.course.base.CoursePurchase
import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.utils.TimeUtil
import org.json.JSONObject
import java.io.Serializable

/**
 * One slot of a teacher's timetable, booked or open, as the server lists it: its start "stamp"
 * (seconds), the teacher who serves it ("owner"), the student who booked it ("studentid", 0 while
 * open) and what was booked (reserve type, course, lesson, class). The appointment list adds the
 * models it looked up apart (servicer, purchase, course, class, official lesson, tags).
 */
class Schedule : Serializable {

    /** Start of the slot, seconds since 1970. */
    var stamp: Long = 0

    /** The teacher who serves the slot. */
    var serviceId: Long = 0
    private var globalServiceId: Long = 0

    /** The student who booked the slot; 0 while it is open. */
    private var mStudentId: Long = 0
    val studentId: Long
        get() = mStudentId
    private var mReserveType: ReserveType = ReserveType.kOrdinary
    val reserveType: ReserveType
        get() = mReserveType
    var courseType: CourseType = CourseType.kOrdinary
    private var courseId: Long = 0
    var lessonId: Long = 0
    var classId: Long = 0

    /** 0 closed, 1 open, 2 booked; see [isOpen] and [isBooked]. */
    var status: Int = 0
    private var conflict = false

    var isHaveFixedCost = false
    var isMarked = false
    var isHighWill = false
    var isHighIntent = false
    var isShowTimeTag = false
    var timeTag: String? = null
    var tags: ArrayList<String> = ArrayList()
    var isShowPreview = false
    var previewurl: String = ""
    var tprLink: String? = null
    var prepareurl: String = ""
    var isAnonymous = false
    var studentProfile: StudentProfile? = null
    var studentName: String? = null
    var courseTitle: String? = null
    var scheduleCount: Int = 0
    var hint: String? = null
    var notes: String? = null
    var profileUrl: String = ""
    var courseInfo: String? = null
    var levelInfo: String? = null
    var progressTotal: Int = 0
    var progressCurrent: Int = 0
    var progressExtra: Int = 0

    private var mServicer: ServicerProfile? = null
    val servicer: ServicerProfile?
        get() = mServicer
    private var mCoursePurchase: CoursePurchase? = null
    val coursePurchase: CoursePurchase?
        get() = mCoursePurchase
    private var mCourseClass: CourseClass? = null
    val courseClass: CourseClass?
        get() = mCourseClass
    private var mCourse: Course? = null
    val course: Course?
        get() = mCourse
    private var mOfficialLesson: OfficialLesson? = null
    val officialLesson: OfficialLesson?
        get() = mOfficialLesson
    private var mNextTitle: String? = null
    val nextTitle: String?
        get() = mNextTitle
    private var mShowTags: ArrayList<String> = ArrayList()
    val showTags: ArrayList<String>
        get() = mShowTags

    /** The booking student's profile as the student's own table marks a slot just booked. */
    private var mProfile: ServicerProfile? = null
    val profile: ServicerProfile?
        get() = mProfile

    /**
     * A student as the appointment list shows them: the member fields and the contact the student
     * left for the teacher.
     */
    class StudentProfile : MemberInfo(), Serializable {
        var contactInfo: String? = null
    }

    fun parse(json: JSONObject): Schedule {
        stamp = json.optLong("stamp")
        serviceId = json.optLong("owner")
        globalServiceId = json.optLong("gowner", serviceId)
        mStudentId = json.optLong("studentid")
        mReserveType = ReserveType.fromValue(json.optInt("reservetype"))
        courseType = CourseType.fromValue(json.optInt("ctype", CourseType.kOrdinary.value))
        courseId = json.optLong("sid")
        lessonId = json.optLong("lessonid")
        classId = json.optLong("classid")
        status = json.optInt("status")
        conflict = json.optBoolean("conflict")
        isHaveFixedCost = json.optBoolean("isfixedcost")
        isMarked = json.optBoolean("marked")
        isHighWill = json.optBoolean("highwill")
        isHighIntent = json.optBoolean("highintent")
        timeTag = json.optString("timetag")
        isShowTimeTag = !timeTag.isNullOrEmpty()
        tags = strings(json, "tags")
        isShowPreview = json.optBoolean("showpreview")
        previewurl = json.optString("previewurl")
        tprLink = json.optString("tprlink")
        prepareurl = json.optString("prepareurl")
        isAnonymous = json.optBoolean("anonymous")
        json.optJSONObject("student")?.let { student ->
            studentProfile = StudentProfile().also {
                it.parse(student)
                it.contactInfo = student.optString("contact")
            }
        }
        studentName = json.optString("stuname", studentProfile?.getNickname() ?: "")
        courseTitle = json.optString("title")
        scheduleCount = json.optInt("schedulecnt")
        hint = json.optString("hint")
        notes = json.optString("notes")
        profileUrl = json.optString("profileurl")
        courseInfo = json.optString("courseinfo")
        levelInfo = json.optString("levelinfo")
        json.optJSONObject("progress")?.let {
            progressTotal = it.optInt("total")
            progressCurrent = it.optInt("current")
            progressExtra = it.optInt("extra")
        }
        return this
    }

    private fun strings(json: JSONObject, key: String): ArrayList<String> {
        val list = ArrayList<String>()
        val array = json.optJSONArray(key) ?: return list
        for (i in 0 until array.length()) {
            list.add(array.optString(i))
        }
        return list
    }

    fun startTime(): Long = stamp

    fun servicerId(): Long = serviceId

    /** The servicer's id in the global build's account system. */
    fun globalServicerId(): Long = globalServiceId

    fun teacherId(): Long = serviceId

    fun ownerId(): Long = serviceId

    fun studentId(): Long = studentId

    fun courseId(): Long = courseId

    fun lessonId(): Long = lessonId

    fun reserveType(): ReserveType = reserveType

    fun hasConflict(): Boolean = conflict

    fun isOpen(): Boolean = status == kStatusOpen

    fun isBooked(): Boolean = mStudentId != 0L || status == kStatusBooked

    /** The slot's start and end of day time, "HH:mm-HH:mm" (slots last 30 minutes). */
    fun timeText(): String {
        return TimeUtil.formatTime(stamp * 1000, "HH:mm") + "-" +
                TimeUtil.formatTime((stamp + kSlotSeconds) * 1000, "HH:mm")
    }

    fun setStudentId(id: Long) {
        mStudentId = id
        status = kStatusBooked
    }

    fun setReserveType(type: ReserveType) {
        mReserveType = type
    }

    fun setProfile(profile: ServicerProfile?) {
        mProfile = profile
    }

    fun setServicer(servicer: ServicerProfile?) {
        mServicer = servicer
    }

    fun setCoursePurchase(purchase: CoursePurchase?) {
        mCoursePurchase = purchase
    }

    fun setCourseClass(courseClass: CourseClass?) {
        mCourseClass = courseClass
    }

    fun setCourse(course: Course?) {
        mCourse = course
    }

    fun setOfficialLesson(lesson: OfficialLesson?) {
        mOfficialLesson = lesson
    }

    fun setNextTitle(title: String?) {
        mNextTitle = title
    }

    fun setShowTags(tags: ObservableArrayList<String>) {
        mShowTags = ArrayList(tags)
    }

    companion object {
        const val kStatusClosed = 0
        const val kStatusOpen = 1
        const val kStatusBooked = 2

        /** A slot of the timetable lasts 30 minutes. */
        const val kSlotSeconds = 30 * 60L
    }
}
