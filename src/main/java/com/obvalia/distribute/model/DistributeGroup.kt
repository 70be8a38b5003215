/*
 * Parses one JSON object into a time slot (week, hour, minute) plus the entries scheduled in it,
 * handing each entry to Distribute.parse.
 */
package com.obvalia.distribute.model

import org.json.JSONObject

data class DistributeGroup(val week: Int,
                           val hour: Int,
                           val minute: Int,
                           val distributes: ArrayList<Distribute>) {

    companion object {

        fun parse(jsonData: JSONObject): DistributeGroup {
            val week = jsonData.optInt("w")
            val hour = jsonData.optInt("h")
            val minute = jsonData.optInt("m")
            val distributes: ArrayList<Distribute> = ArrayList()
            val jsonArray = jsonData.optJSONArray("displist")
            // A missing displist gives a count of 0, so the loop is skipped and the group gets an
            // empty list rather than failing.
            for (i in 0 until (jsonArray?.length() ?: 0)) {
                val itemObject = jsonArray.optJSONObject(i)
                // Array items that are not JSON objects are skipped, so the list can be shorter
                // than the array.
                itemObject ?: continue

                distributes.add(Distribute.parse(itemObject))
            }

            return DistributeGroup(week, hour, minute, distributes)
        }
    }

}
