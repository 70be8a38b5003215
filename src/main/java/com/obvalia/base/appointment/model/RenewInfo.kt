/*
 * Holds renewal popup data, built only by parse because the constructor is private.
 */
package com.obvalia.base.appointment.model

import org.json.JSONObject

class RenewInfo private constructor(
    val renewpopup: Boolean,
    val leftnum: Int,
    val content: String?,
    val route: String?
) {

    companion object {
        fun parse(jsonObject: JSONObject): RenewInfo {
            val renewpopup = jsonObject.optBoolean("renewpopup")
            val leftnum = jsonObject.optInt("leftnum")
            // The content field is read from the "text" key, and optString returns a non-null
            // string even when a key is absent.
            val content = jsonObject.optString("text")
            val route = jsonObject.optString("route")
            return RenewInfo(renewpopup, leftnum, content, route)
        }
    }
}
