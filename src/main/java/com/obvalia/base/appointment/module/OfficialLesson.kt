package com.obvalia.base.appointment.module

import org.json.JSONObject
import java.io.Serializable

/**
 * A lesson of an official course that a booked slot is for: its id and title.
 */
class OfficialLesson : Serializable {
    private var id: Long = 0
    var title: String = ""
        private set

    fun parse(json: JSONObject?): OfficialLesson? {
        json ?: return null
        id = json.optLong("id")
        title = json.optString("title")
        return this
    }

    fun lessonId(): Long = id
}
