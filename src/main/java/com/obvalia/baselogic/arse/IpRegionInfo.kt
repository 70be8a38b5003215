/*
 * Holds a country, province and city parsed from JSON and builds a region label from them. The
 * label prefers province, then city, then country. A switch shared across the class, turned off by
 * disable, blanks the label for every instance. textForTime also blanks it for times at or before
 * a fixed cutoff.
 */
package com.obvalia.baselogic.arse

import android.text.TextUtils
import org.json.JSONObject

class IpRegionInfo private constructor(
    private val country: String?,
    private val province: String?,
    private val city: String?
) {

    private fun getRegionName(): String {
        return when {
            !TextUtils.isEmpty(province) -> province!!
            !TextUtils.isEmpty(city) -> city!!
            !TextUtils.isEmpty(country) -> country!!
            else -> "未知"
        }
    }

    fun regionText(): String {
        return if (showRegion) {
            "IP属地：" + getRegionName()
        } else {
            ""
        }
    }

    fun textForTime(timeMillis: Long): String {
        // 2022.08.01.00:00:00
        if (timeMillis <= 1659283200000L) {
            return ""
        }
        return regionText()
    }

    companion object {
        private var showRegion = true

        fun disable() {
            showRegion = false
        }

        @JvmStatic
        fun parse(obj: JSONObject?): IpRegionInfo {
            return IpRegionInfo(
                obj?.optString("country"),
                obj?.optString("province"),
                obj?.optString("city")
            )
        }
    }
}
