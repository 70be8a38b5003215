package com.rendavel.classroom.base.bridge.callback

import com.rendavel.rtc.callback.RtcCallback
import org.json.JSONArray

/**
 * Stars and chat cards the lesson page may use.
 */
interface OptionalFunctionCallback {
    fun sendStars(users: JSONArray?, callback: RtcCallback?)

    fun onStarCountChanged(count: Int)

    fun sendCardToChat(uid: Long, title: String?, label: String?, coverUrl: String?): Boolean

    fun getDialogId(): Long
}
