package com.obvalia.base.appointment.module

import com.obvalia.course.base.Course
import com.obvalia.talk.profile.profile.ServicerProfile
import org.json.JSONObject
import java.io.Serializable

/**
 * A lesson of a course class in the appointment list: its id, course ("sid"), teacher ("owner")
 * and start time ("stamp", seconds); the list adds the course and the teacher's profile.
 */
class Lesson private constructor(
    private val id: Long,
    private val courseId: Long,
    private val servicerId: Long,
    private val startTime: Long,
    val title: String
) : Serializable {

    var course: Course? = null
        private set
    var servicer: ServicerProfile? = null
        private set

    fun lessonId(): Long = id

    fun courseId(): Long = courseId

    fun servicerId(): Long = servicerId

    fun startTime(): Long = startTime

    fun setCourse(course: Course?) {
        this.course = course
    }

    fun setServicer(servicer: ServicerProfile?) {
        this.servicer = servicer
    }

    companion object {
        /** Null for a missing object. */
        @JvmStatic
        fun parse(json: JSONObject?): Lesson? {
            json ?: return null
            return Lesson(
                json.optLong("id"), json.optLong("sid"), json.optLong("owner"),
                json.optLong("stamp"), json.optString("title")
            )
        }
    }
}
