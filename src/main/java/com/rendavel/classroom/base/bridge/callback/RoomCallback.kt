/*
 * Room calls the lesson page makes through WebBridgeRegister. Methods taking IWebBridge.Callback
 * answer the page directly, while those taking RtcCallback answer through an adapter. getClassMode
 * and getServerTime return the page's "result".
 */
package com.rendavel.classroom.base.bridge.callback

import cn.cydevex.web.IWebBridge
import com.rendavel.rtc.callback.RtcCallback

/**
 * The RTC room the lesson page joins, leaves and refreshes.
 */
interface RoomCallback {
    /**
     * b is the page's "restore" flag, false when absent.
     */
    fun initRtc(roomId: Long, type: Int, test: Int, url: String?, b: Boolean, callback: IWebBridge.Callback?)

    fun initSuperviseRtc(defaultRoomId: Long, vendor: Int, delay: Int, url: String?, restorePlay: Boolean, initSuccess: Boolean, videoUid: Long, callback: IWebBridge.Callback?)

    fun leaveRtcRoom(callback: IWebBridge.Callback?)

    fun refreshUserStream(callback: RtcCallback?, uid: Long)

    fun refreshLocalStream(callback: RtcCallback?)

    fun reconnectRtc()

    fun getClassMode(): Int

    fun getServerTime(): Long

    fun loadOfflinePackage(quality: Int, callback: IWebBridge.Callback?)

    fun printLog(tag: String?, log: String?)
}
