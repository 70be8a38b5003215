package com.obvalia.baselogic.appointment

import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.course.CourseType
import java.io.Serializable

/**
 * What the timetable of another user (a teacher's open slots) is opened for: whose table, and the
 * course and purchase a booking from it would use.
 */
class OtherScheduleTableOption(info: MemberInfo) : Serializable {

    /** The id of the table's owner. */
    var id: Long = info.getId()

    var servicer: MemberInfo? = info

    var courseType: CourseType? = null

    var courseId: Long = 0

    var lessonCount: Int = 0

    var purchaseId: Long = 0

    var sid: Long = 0

    /** A message shown in an alert when the table opens; none when empty. */
    var alertMessage: String? = null
}
