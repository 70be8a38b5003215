/*
 * Parses alert and marquee tip fields from the nested "ent" object of a JSON object into
 * ForbiddenTips, or returns null.
 */
package com.obvalia.base.appointment.module

import org.json.JSONObject

class ForbiddenTips(
    val needShowAlert: Boolean,
    val textmarquee: String,
    val textalert: String,
    val textalertcolor: String
) {

    companion object {
        fun parse(jsonObject: JSONObject): ForbiddenTips? {
            try {
                // optJSONObject returns null when "ent" is absent, so the next call on ent throws
                // NullPointerException, which the catch turns into a null result.
                val ent = jsonObject.optJSONObject("ent")
                val needShowAlert = ent.optBoolean("needshowalert")
                val textMarquee = ent.optString("textmarquee")
                val textAlert = ent.optString("textalert")
                val textAlertColor = ent.optString("textalertcolor")

                return ForbiddenTips(needShowAlert, textMarquee, textAlert, textAlertColor)
            } catch (e: Exception) {
                return null
            }
        }
    }
}
