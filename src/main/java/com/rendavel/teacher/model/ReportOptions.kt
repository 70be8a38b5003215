package com.rendavel.teacher.model

import org.json.JSONObject

/**
 * One option button of a notice popup (read by Gson).
 */
data class ReportOptions(val optionid: Int = 0, val content: String = "") {

    fun toJSONObject(): JSONObject {
        val json = JSONObject()
        json.put("optionid", optionid)
        json.put("content", content)
        return json
    }
}
