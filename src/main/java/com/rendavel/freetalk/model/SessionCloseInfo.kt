package com.rendavel.freetalk.model

import org.json.JSONObject

/**
 * Why a call was closed, sent to the server as "closeinfo" of /rtc/roomclose. [cate] tells
 * whether [code] is one of the session codes below or an RTC engine code.
 */
class SessionCloseInfo(private val code: Int, private val msg: String?, private val cate: Int) {

    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("code", code)
        json.put("msg", msg ?: "")
        json.put("cate", cate)
        return json
    }

    companion object {
        const val kCateSession = 1
        const val kCateRTC = 2

        const val kCodeHungUpByUser = 1
        const val kCodeRefuseByUser = 2
        const val kCodeWaitAnswerTimeout = 3
        const val kCodeConnectTimeout = 4
        const val kCodeOtherTimeout = 5
        const val kCodeStartCallFail = 6
        const val kCodeRingAckFail = 7
        const val kCodeCloseByServer = 8
        const val kCodeCloseByTickResponse = 9
        const val kCodeClientBusy = 10
        const val kCodeClientNotSupport = 11
        const val kCodeClientInternalError = 12
        const val kCodeReceivedCallNoSDKInfo = 13
        const val kCodeReceivedCallNoCallerInfo = 14
        const val kCodeReceivedCallInOfflineStatus = 15
        const val kCodeReceivedNewCallBySamePeer = 16
    }
}
