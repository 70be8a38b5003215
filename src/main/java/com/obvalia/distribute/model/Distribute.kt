/*
 * Turns one JSON object into an immutable record that holds two ids, an avatar, a name and a start
 * time.
 */
package com.obvalia.distribute.model

import org.json.JSONObject

data class Distribute(val studentId: Long,
                      val distributeId: Long,
                      val avatar: String,
                      val name: String,
                      val startTime: Long) {

    companion object {

        /**
         * The opt getters never throw, so a missing or mistyped key gives a default value, such as
         * 0 for the ids and start time.
         */
        fun parse(jsonObject: JSONObject): Distribute {
            return Distribute(
                    jsonObject.optLong("stuid"),
                    jsonObject.optLong("dispid"),
                    jsonObject.optString("avatar"),
                    jsonObject.optString("name"),
                    jsonObject.optLong("starttime")
            )
        }
    }

}
