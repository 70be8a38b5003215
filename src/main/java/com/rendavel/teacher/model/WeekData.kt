/*
 * Turns the "weekdatas" array of a server JSON object into per-day WeekData records, one per array
 * element, in array order. A missing array gives an empty list, and a missing field falls back to
 * the optString or optInt default of "" or 0.
 */
package com.rendavel.teacher.model

import java.io.Serializable
import org.json.JSONObject

/**
 * 最近7天的数据
 * @property ratedate 时间
 * @property completenum 上课数
 * @property reservenum 预约数
 */
data class WeekData(
    val ratedate: String,
    val completenum: Int,
    val reservenum: Int,
    val performancerate: Int,
) : Serializable {
    companion object {
        /**
         * Returns a new list on each call, so callers may change it freely.
         */
        fun parse(jsonObject: JSONObject): ArrayList<WeekData> {
            val arrays = ArrayList<WeekData>()

            val jsonArray = jsonObject.optJSONArray("weekdatas")
            // When the key is absent or not an array, optJSONArray gives null and the loop is
            // skipped.
            jsonArray?.let {
                for (i in 0 until it.length()) {
                    val item = it.optJSONObject(i)

                    val ratedate = item.optString("ratedate")
                    val completenum = item.optInt("completenum")
                    val reservenum = item.optInt("reservenum")
                    val performancerate = item.optInt("performancerate")

                    arrays.add(WeekData(ratedate, completenum, reservenum, performancerate))
                }
            }

            return arrays
        }

        /**
         * Empty date with all counts 0.
         */
        val default = WeekData("", 0, 0, 0)
    }
}
