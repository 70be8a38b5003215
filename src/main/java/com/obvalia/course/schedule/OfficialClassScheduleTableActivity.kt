/*
 * Opens another user's schedule table for an official class course, using
 * OtherScheduleTableActivity with an option built from the course.
 */
package com.obvalia.course.schedule

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.obvalia.base.appointment.schedule.OtherScheduleTableActivity
import com.obvalia.baselogic.appointment.OtherScheduleTableOption
import com.obvalia.course.base.Course
import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.course.CourseType

/**
 * The timetable of a small (official) class course: its teacher's table, opened for the course.
 */
class OfficialClassScheduleTableActivity : OtherScheduleTableActivity() {

    companion object {
        @JvmStatic
        fun open(context: Context, course: Course, lessonCount: Int) {
            // A course without memberInfo gets an empty MemberInfo, so the option can still be
            // built.
            val option = OtherScheduleTableOption(course.memberInfo ?: MemberInfo())
            option.courseType = CourseType.kOfficialClass
            option.courseId = course.courseId()
            option.lessonCount = lessonCount
            val intent = Intent(context, OfficialClassScheduleTableActivity::class.java)
            intent.putExtra("option", option)
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
            // not an Activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
