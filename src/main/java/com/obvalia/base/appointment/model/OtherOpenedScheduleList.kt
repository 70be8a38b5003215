package com.obvalia.base.appointment.model

import com.obvalia.base.appointment.module.Schedule
import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONObject
import java.util.Calendar

/**
 * The open slots of one teacher ("owner"), from one of the timetable paths, grouped by day. The
 * answer's "ent" also carries the message offered to the teacher when nothing is open
 * ("imnotify") and how many hours before a slot a booking counts as close ("alertbeforehours").
 */
class OtherOpenedScheduleList(private val path: String, private var owner: Long) : QueryList<Schedule>() {

    private var courseId: Long = 0
    private var imNotify: String = ""
    private var alertBeforeHours: Int = 0

    override fun getQueryUrlSuffix(): String = path

    override fun fillQueryBody(body: JSONObject) {
        super.fillQueryBody(body)
        body.put("owner", owner)
        if (courseId != 0L) {
            body.put("sid", courseId)
        }
    }

    override fun parseNotItemEntityBeforeItems(ent: JSONObject) {
        imNotify = ent.optString("imnotify")
        alertBeforeHours = ent.optInt("alertbeforehours")
    }

    override fun parseItem(json: JSONObject): Schedule = Schedule().parse(json)

    fun setCourseId(courseId: Long) {
        this.courseId = courseId
    }

    /** Shows another teacher's table: the slots are loaded again. */
    fun updateOwner(owner: Long) {
        this.owner = owner
        refresh()
    }

    /** The days that have slots, in time order, each as its start in milliseconds. */
    fun days(): ArrayList<Long> = ArrayList(mItems.map { dayOf(it.startTime()) }.distinct().sorted())

    /** The slots of the day (its start in milliseconds), in time order; null when it has none. */
    fun getByDay(day: Long): List<Schedule>? {
        val list = mItems.filter { dayOf(it.startTime()) == day }.sortedBy { it.startTime() }
        return list.ifEmpty { null }
    }

    fun getImNotifyString(): String = imNotify

    fun getAlertBeforeHours(): Int = alertBeforeHours

    private fun dayOf(stamp: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = stamp * 1000
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }
}
