package com.rendavel.freetalk.model

import org.json.JSONObject

/**
 * A call room as the server describes it ("room" of the /rtc/call answer and of the call pushes):
 * its id, the caller's and the callee's user ids and the room key the RTC engine joins with.
 */
class RoomInfo(json: JSONObject) {
    @JvmField
    val id: Long = json.optLong("id")

    @JvmField
    val caller: Long = json.optLong("caller")

    @JvmField
    val callee: Long = json.optLong("callee")

    @JvmField
    val key: String = json.optString("key")

    /** Two descriptions are the same room when their ids match. */
    override fun equals(other: Any?): Boolean = other is RoomInfo && other.id == id

    override fun hashCode(): Int = id.hashCode()
}
