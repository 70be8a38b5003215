/*
 * Receives the Zego live-room SDK's callbacks for login, room, device, publishing, playback,
 * engine and indexed media-player events, and turns them into calls on the owning RTCEngineZego or
 * into collected data. Most handlers build a Param and pass it to reportEvent, which forwards it
 * with the source "zego" and a numeric code to the engine options' dataCollectedCallback. Some
 * handlers only log a label, and many are empty. Player callbacks keep rtcEngine.playerStates in
 * step by player index, while login and stream-update callbacks drive publishing and remote
 * playback on the engine; all mutable state lives in the engine.
 */
package com.rendavel.rtc.zego

import android.text.TextUtils
import com.rendavel.rtc.zego.interfaces.ZegoMediaPlayerWithIndexCallback
import com.obvalia.log.Param
import com.obvalia.utils.LogEx
import com.zego.zegoliveroom.callback.IZegoAVEngineCallback
import com.zego.zegoliveroom.callback.IZegoDeviceEventCallback
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback
import com.zego.zegoliveroom.callback.IZegoRoomCallback
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality
import com.zego.zegoliveroom.entity.ZegoRoomInfo
import com.zego.zegoliveroom.entity.ZegoStreamInfo

/**
 * One object implements every listed SDK callback interface plus the indexed media-player
 * callback, and keeps no state apart from the engine reference.
 */
class ZegoEventHandler(private val rtcEngine: RTCEngineZego) :
    ZegoMediaPlayerWithIndexCallback(), IZegoLoginCompletionCallback,
    IZegoDeviceEventCallback, IZegoLivePlayerCallback,
    IZegoLiveEventCallback, IZegoAVEngineCallback, IZegoLivePublisherCallback, IZegoRoomCallback {

    /**
     * Wraps value under the key event in a fresh Param, so callers that built their own Param
     * produce a nested map, e.g. onDeviceError sends {"deviceError": {deviceName, errorCode}} with
     * code 8106. Because of the safe calls, nothing is sent when options or dataCollectedCallback
     * is null.
     */
    private fun reportEvent(event: String, value: Any?, code: Int) {
        val param = Param()
        param.put(event, value)
        rtcEngine.options?.dataCollectedCallback?.onDataCollected(
            "zego",
            code, param
        )
    }

    /**
     * Clears the player's busy flag. Index 3 is handled apart from the other players: it releases
     * audio focus. Any other index looks up its stream id in playIdStreams and reports the effect
     * as played successfully (true).
     */
    override fun onPlayEnd(index: Int) {
        val playerStates = rtcEngine.playerStates
        playerStates[index] = false
        if (index == 3) {
            rtcEngine.abandonAudioFocus2()
        } else {
            val streamId = rtcEngine.playIdStreams[index]
            rtcEngine.onEffectPlayed(streamId, true)
        }
    }

    /**
     * The flag is cleared and the error reported before the index branch, so the data goes out for
     * every index.
     */
    override fun onPlayError(code: Int, index: Int) {
        val playerStates = rtcEngine.playerStates
        playerStates[index] = false
        val param = Param()
        param.put("index", index)
        param.put("code", code)
        reportEvent("mediaPlayError", param, 8101)
        // Player index 3 releases audio focus, as in onPlayEnd. Any other index reports its effect
        // as not played (false).
        if (index == 3) {
            rtcEngine.abandonAudioFocus2()
        } else {
            val streamId = rtcEngine.playIdStreams[index]
            rtcEngine.onEffectPlayed(streamId, false)
        }
    }

    /**
     * Only sets the flag; onPlayEnd and onPlayError clear it, so playerStates[index] is true from
     * a start until its end or error.
     */
    override fun onPlayStart(index: Int) {
        val playerStates = rtcEngine.playerStates
        playerStates[index] = true
    }

    override fun onAVEngineStart() {
        LogEx.info("$TAG 即构教室音频开始")
    }

    override fun onAVEngineStop() {
        LogEx.info("$TAG 即构教室音频结束，已经退出教室")
        // Capture is finished here, when the SDK reports the engine stopped.
        rtcEngine.finishCapture()
    }

    override fun onCaptureAudioFirstFrame() {

    }

    override fun onCaptureVideoFirstFrame() {

    }

    override fun onCaptureVideoSizeChangedTo(w: Int, h: Int) {

    }

    /**
     * Device name and error code travel as one nested Param.
     */
    override fun onDeviceError(deviceName: String?, errorCode: Int) {
        val param = Param()
        param.put("deviceName", deviceName)
        param.put("errorCode", errorCode)
        reportEvent("deviceError", param, 8106)
    }

    /**
     * This and the kick-out, reconnect and temp-broken handlers send only the integer code under
     * their own event name; roomId is not sent.
     */
    override fun onDisconnect(errorCode: Int, roomId: String?) {
        reportEvent("disconnect", errorCode, 8103)
    }

    override fun onFatalError(error: Int) {

    }

    override fun onInviteJoinLiveRequest(seq: Int, fromUserId: String?, fromUserName: String?, roomId: String?) {

    }

    override fun onJoinLiveRequest(seq: Int, fromUserId: String?, fromUserName: String?, roomId: String?) {

    }

    override fun onKickOut(reason: Int, roomId: String?, customReason: String?) {
        reportEvent("kickOut", reason, 8102)
    }

    override fun onLiveEvent(eventId: Int, data: HashMap<String, String>?) {
        // Maps live event ids 1 to 14 to readable labels for the log only; any other id gets the
        // fallback label, and data is ignored.
        val state: String = when (eventId) {
            1 -> "重试拉流"
            2 -> "重试拉流成功"
            3 -> "重试推流"
            4 -> "重试推流成功"
            5 -> "拉流临时中断"
            6 -> "推流临时中断"
            7 -> "视频卡顿开始"
            8 -> "视频卡顿结束"
            9 -> "音频卡顿开始"
            10 -> "音频卡顿结束"
            11 -> "注册推流信息失败"
            12 -> "注册推流信息成功"
            13 -> "视频卡顿取消"
            14 -> "音频卡顿取消"
            else -> "未知教室状态"
        }

        LogEx.info("$TAG 即构lveEvent $state")
    }

    /**
     * On code 0, publishing starts first, but only when not in supervise mode, using userId,
     * roomId and streamId from joinOptions. Then the streams already in the room are played and
     * stopCapture is called, whatever the mode.
     */
    override fun onLoginCompletion(code: Int, streams: Array<out ZegoStreamInfo>?) {
        if (code == 0) {
            if (!rtcEngine.options.isSuperviseMode) {
                rtcEngine.startPublishing(
                    rtcEngine.joinOptions.userId,
                    rtcEngine.joinOptions.roomId,
                    rtcEngine.joinOptions.streamId
                )
            }

            rtcEngine.startRemotePlays(streams)
            rtcEngine.stopCapture()
            LogEx.info("$TAG 进入即构频道成功")
        } else if (code in kotlin.arrayOf(21200028, 51200028, 60001004)) {
            // The three listed codes share this log line and a single reportError(false, 70000,
            // ""); any other nonzero code is only logged and not reported.
            LogEx.info("$TAG 进入即构频道超时")
            rtcEngine.reportError(false, 70000, "")
        } else {
            LogEx.info("$TAG 进入即构频道失败")
        }
    }

    /**
     * Reports the user's send and receive quality values unchanged under code 8115.
     */
    override fun onNetworkQuality(userID: String?, txQuality: Int, rxQuality: Int) {
        val param = Param()
        param.put("uid", userID)
        param.put("txQuality", txQuality)
        param.put("rxQuality", rxQuality)
        reportEvent("network", param, 8115)
    }

    override fun onPlayQualityUpdate(
        streamID: String,
        zegoStreamQuality: ZegoPlayStreamQuality
    ) {
        zegoStreamQuality.apply {
            val param = Param()
            // Several keys differ from the SDK field names: "fps" carries the network video fps
            // and "kbps" the video bitrate.
            param.put("fps", vnetFps)
            param.put("vdjFps", vdjFps)
            param.put("vdecFps", vdecFps)
            param.put("vrndFps", vrndFps)
            param.put("kbps", vkbps)
            param.put("afps", anetFps)
            param.put("adjFps", adjFps)
            param.put("adecFps", adecFps)
            param.put("arndFps", arndFps)
            param.put("akbps", akbps)
            param.put("audioBreakRate", audioBreakRate)
            param.put("videoBreakRate", videoBreakRate)
            param.put("rtt", rtt)
            param.put("pktLostRate", pktLostRate)
            param.put("quality", quality)
            param.put("delay", delay)
            param.put("isHardwareVdec", isHardwareVdec)
            param.put("width", width)
            param.put("height", height)
            // The uid is the text before the first "-", e.g. "12345-cam" gives uid "12345"; an
            // empty id or one without "-" sends no uid.
            if (!TextUtils.isEmpty(streamID)) {
                val contained = streamID.contains("-")
                if(contained){
                    val split = streamID.split("-".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    param.put("uid", split[0])
                }
            }
            reportEvent("playQuality", param, 8110)
        }
    }

    override fun onPlayStateUpdate(state: Int, streamID: String?) {
        val param = Param()
        param.put("stateCode", state)
        param.put("streamID", streamID)
        reportEvent("playState", param, 8109)
    }

    override fun onPublishQualityUpdate(
        streamID: String?,
        zegoStreamQuality: ZegoPublishStreamQuality
    ) {
        zegoStreamQuality.apply {
            val param = Param()
            // Both "fps" and "vencFps" carry the encoder fps; "cfps" carries the capture fps.
            param.put("fps", vencFps)
            param.put("cfps", vcapFps)
            param.put("vencFps", vencFps)
            param.put("kbps", vkbps)
            param.put("acapFps", acapFps)
            param.put("afps", anetFps)
            param.put("akbps", akbps)
            param.put("rtt", rtt)
            param.put("pktLostRate", pktLostRate)
            param.put("quality", quality)
            param.put("isHardwareVenc", isHardwareVenc)
            param.put("width", width)
            param.put("height", height)
            param.put("cpuTotalUsage", cpuTotalUsage)
            reportEvent("publishQuality", param, 8108)
        }
    }

    override fun onPublishStateUpdate(
        state: Int,
        streamID: String?,
        streamInfo: HashMap<String, Any>?
    ) {
        // Only the state code is sent; streamID and streamInfo are not included.
        reportEvent("publishState", state, 8107)
    }

    override fun onReconnect(errorCode: Int, roomId: String?) {
        reportEvent("reconnect", errorCode, 8104)
    }

    override fun onRecvCustomCommand(
        userId: String?,
        userName: String?,
        content: String?,
        roomId: String?
    ) {

    }

    override fun onRecvEndJoinLiveCommand(fromUserId: String?, fromUserName: String?, roomId: String?) {

    }

    override fun onRoomInfoUpdated(roomInfo: ZegoRoomInfo?, roomId: String?) {

    }

    override fun onStreamEvent(eventId: Int, streamID: String?, data: HashMap<String, String>?) {
        // Ids 100 to 106 describe publishing and 200 to 206 describe playing; the label is logged
        // only and data is ignored.
        val content: String = when (eventId) {
            100 -> "开始推流"
            101 -> "推流成功"
            102 -> "推流失败"
            103 -> "开始重试推流"
            104 -> "重试推流成功"
            105 -> "重试推流失败"
            106 -> "推流结束"
            200 -> "开始拉流"
            201 -> "拉流成功"
            202 -> "拉流失败"
            203 -> "开始重试拉流"
            204 -> "重试拉流成功"
            205 -> "重试拉流失败"
            206 -> "拉流结束"
            else -> "未知视频流状态"
        }
        LogEx.info("$TAG 即构streamEvent $content")
    }

    override fun onStreamExtraInfoUpdated(streams: Array<out ZegoStreamInfo>?, roomId: String?) {

    }

    override fun onStreamUpdated(type: Int, streamInfo: Array<out ZegoStreamInfo>, roomId: String) {
        // 2001: streams added, 2002: streams deleted
        if (2001 == type) {
            // Added streams go through the same startRemotePlays path used after login.
            rtcEngine.startRemotePlays(streamInfo)
        } else if (2002 == type) {
            // Each deleted stream's userID becomes a Long, and empty or non-digit ids become 0,
            // e.g. ["42", "abc"] gives [42, 0]. The list is reported before stopRemotePlays runs.
            val uidList = ArrayList<Long>()
            for (info in streamInfo) {
                val userId: String =
                    if (!TextUtils.isEmpty(info.userID) && TextUtils.isDigitsOnly(info.userID)) {
                        info.userID
                    } else {
                        "0"
                    }
                uidList.add(userId.toLong())
            }
            val param = Param()
            param.put("uids", uidList)
            reportEvent("streamDeleted", param, 8113)
            rtcEngine.stopRemotePlays(streamInfo)
        } else {
            LogEx.d("unexcepted type : $type")
        }
    }

    override fun onTempBroken(errorCode: Int, roomId: String?) {
        reportEvent("tempBroken", errorCode, 8105)
    }

    override fun onTokenWillExpired(roomId: String?, timeLeft: Int) {

    }

    override fun onVideoBackendTypeChanged(type: Int) {

    }

    override fun onVideoSizeChangedTo(streamId: String?, width: Int, height: Int) {

    }

    /**
     * TAG prefixes the handler's log messages.
     */
    companion object {
        private const val TAG = "ZegoEventHandler"
    }
}
