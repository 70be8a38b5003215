package com.rendavel.chat.model

import org.json.JSONObject
import java.io.Serializable

/** An opening line offered to start a talk with a student of a level: {"id", "level", "content"}. */
class Dialogue : Serializable {
    var id: Long = 0
        private set
    var level: Int = 0
        private set
    var content: String = ""
        private set

    fun parse(json: JSONObject?): Dialogue {
        id = json?.optLong("id") ?: 0
        level = json?.optInt("level") ?: 0
        content = json?.optString("content") ?: ""
        return this
    }
}
