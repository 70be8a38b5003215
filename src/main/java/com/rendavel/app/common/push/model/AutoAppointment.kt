package com.rendavel.app.common.push.model

import com.obvalia.image.MemberInfo
import org.json.JSONObject
import java.io.Serializable

/**
 * A lesson the system booked with this teacher on a student's behalf (push 8003):
 * {"appointments": [{"id", "stamp" (start, seconds), "duration" (minutes), "student": member}]}.
 */
class AutoAppointment(
    val id: Long,
    val startTime: Long,
    val duration: Int,
    val student: MemberInfo
) : Serializable {

    companion object {
        fun parse(data: JSONObject): List<AutoAppointment> {
            val items = data.optJSONArray("appointments") ?: return emptyList()
            val appointments = ArrayList<AutoAppointment>()
            for (i in 0 until items.length()) {
                val item = items.optJSONObject(i) ?: continue
                appointments.add(
                    AutoAppointment(
                        item.optLong("id"), item.optLong("stamp"), item.optInt("duration"),
                        MemberInfo().parse(item.optJSONObject("student") ?: JSONObject())
                    )
                )
            }
            return appointments
        }
    }
}
