package com.obvalia.talk.baseservice.data

import org.json.JSONObject

/**
 * A list of live casts as other modules drive it.
 */
interface LiveCastListOperator {
    fun updateQueryKey(suffix: String)

    fun getCount(): Int

    fun hasMore(): Boolean

    fun clear()

    fun handleOutSideQueryResult(dataArray: JSONObject)
}
