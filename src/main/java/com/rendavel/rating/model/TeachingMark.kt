/*
 * Serializable teaching mark built from JSON. parse returns null for null input. Otherwise it uses
 * optString and optInt, so missing keys give an empty string or 0 instead of throwing.
 */
package com.rendavel.rating.model

import org.json.JSONObject
import java.io.Serializable

data class TeachingMark(
    val mark_url: String?,
    val ischeck: Int,
    val totalscore: Int
) : Serializable {

    companion object {
        @JvmStatic
        fun parse(js: JSONObject?): TeachingMark? {
            return js?.let {
                TeachingMark(
                    it.optString("mark_url"),
                    it.optInt("ischeck"),
                    it.optInt("totalscore")
                )
            }
        }
    }
}
