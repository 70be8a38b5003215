/*
 * Builds an observable list of OrderDealine records from the "ent" array of a JSON object, one
 * record per array element. A null object yields an empty list, and any element or field that
 * cannot be read falls back to a default value.
 */
package com.obvalia.course.buy.model

import androidx.databinding.ObservableArrayList
import org.json.JSONObject

/**
 * With a private constructor, records can only be created through parse.
 */
data class OrderDealine private constructor(
    val pt: Long,
    val starttime: Long,
    val endtime: Long,
    val status: Int,
    val days: Int,
    val lessons: Int,
    val leftsections: Int,
    val sectiontype: Int
) {
    companion object {
        fun parse(json: JSONObject?): ObservableArrayList<OrderDealine> {
            // A null json gives a null arr and an empty list, but getJSONArray throws
            // JSONException when "ent" is missing or is not an array.
            val arr = json?.getJSONArray("ent")
            val list = ObservableArrayList<OrderDealine>()
            if (arr != null) {
                for (i in 0..<arr.length()) {
                    // A non-object element gives null here, so all its fields default to 0 and
                    // sectiontype to 1; an object without a sectiontype key still gets 0 from
                    // optInt.
                    val obj = arr.optJSONObject(i)
                    list.add(
                        OrderDealine(
                            pt = obj?.optLong("pt") ?: 0L,
                            starttime = obj?.optLong("starttime") ?: 0L,
                            endtime = obj?.optLong("endtime") ?: 0L,
                            status = obj?.optInt("status") ?: 0,
                            days = obj?.optInt("days") ?: 0,
                            lessons = obj?.optInt("lessons") ?: 0,
                            leftsections = obj?.optInt("leftsections") ?: 0,
                            sectiontype = obj?.optInt("sectiontype") ?: 1,
                        )
                    )
                }
            }
            return list
        }
    }
}
