package com.rendavel.rating.student.model

import com.obvalia.image.MemberInfo
import org.json.JSONObject

/**
 * A student's rating of a lesson: the stars (1-5), the comment and when the lesson was.
 */
class Rating(val student: MemberInfo, val score: Int, val comment: String, val time: Long) {
    companion object {
        fun parse(json: JSONObject): Rating {
            return Rating(MemberInfo().parse(json.optJSONObject("user") ?: JSONObject()),
                json.optInt("score"), json.optString("comment"), json.optLong("stamp") * 1000)
        }
    }
}
