/*
 * Drives the calling side of a session. startCall sends the call request, and
 * handleStartCallResult turns the server response into room info and a matching RTC engine, then
 * waits for an answer. The answer arrives either as message 1004 or through a poll that setStatus
 * starts when the status changes to kWaitingCallAnswer. Both paths reach onAnswerReceived, which
 * joins the room and moves to kConnecting. Each failure that handleStartCallResult detects closes
 * the session with kCodeStartCallFail.
 */
package com.rendavel.freetalk.session

import android.app.Activity
import com.rendavel.freetalk.model.RoomInfo
import com.rendavel.freetalk.model.SessionCloseInfo
import com.rendavel.freetalk.model.SessionStatus
import com.rendavel.freetalk.operation.CallOperation
import com.rendavel.freetalk.utils.LogUtil
import com.rendavel.rtc.rtc.RTCEngineDesc
import com.rendavel.rtc.rtc.RTCEngineFactory
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.course.base.CoursePurchase
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.profile.profile.ServicerProfile
import org.json.JSONException
import org.json.JSONObject

/**
 * 主动方
 */
class CallerStudent(servicer: ServicerProfile, purchase: CoursePurchase?,
                    titleCn: String?, titleEn: String?,
                    topicId: Long, private val callType3: Int, callType: Int) : CallSessionBase(callType, servicer, servicer) {

    init {
        setCoursePurchase(purchase)
        setSessionParams(topicId, titleCn, titleEn)
    }

    override fun isCaller() = true

    override fun getRingDuration() = callType3

    override fun setMicMuted(muted: Boolean) {
        // Returns early when the flag already matches, so a repeated call sends no duplicate
        // toggle command, listener notice or analytics event.
        if (isLocalVideoEnabled() == muted) {
            return
        }
        setLocalVideoEnabled(muted)
        getRtcEngine()?.setSpeakerOn(isLocalVideoEnabled())
        CallOperation.toggleVideo(getRoomId(), muted)
        notifyListenersReady()
        UMAnalyticsHelper.onEvent(BaseApp.application, "call", if (muted) "开启摄像头" else "关闭摄像头")
    }

    override fun startCall(activity: Activity, muted: Boolean) {
        setHostActivity(activity)
        // The video flag is set before the request so that isLocalVideoEnabled() sent with
        // startCall reflects this choice; the server's videocall field later overwrites it in
        // handleStartCallResult.
        setMicMuted(muted)
        // The status changes before the request is sent, so handleStartCallResult can later detect
        // a session that reached kClosed while the request was pending.
        setStatus(SessionStatus.kSendingCall)
        CallOperation.startCall(callType3, getCoursePurchase(),
                getPayload(), peerInfoInternal.id, isLocalVideoEnabled()) {
            isSuccess, error, response ->
            handleStartCallResult(isSuccess, error, response)
        }
    }

    override fun onRemoteVideoStarted(peerId: Int) {
        LogUtil.instance.logDebug("peerId: $peerId")

        // The Int id is read as an unsigned 32-bit value before the comparison, e.g. peerId -1
        // becomes 4294967295; video from any other id is ignored.
        if (peerInfoInternal.id != (peerId.toLong() and 0xFFFFFFFFL)) {
            LogUtil.instance.logDebug("maybe is the record peer, ignore it")
            return
        }

        setRecordingEnabled(true)
        notifyListenersReady()
    }

    override fun handleMessage(msg: Int, content: JSONObject?): Boolean {
        // The base class gets the message first; only when it declines is 1004 handled here, and a
        // 1004 without content returns false.
        if (super.handleMessage(msg, content)) {
            return true
        }
        when (msg) {
            1004 -> {
                if (content != null) {
                    onAnswerReceived(content)
                    return true
                }
            }
        }
        return false
    }

    override fun setStatus(status: SessionStatus?) {
        if (status == null) {
            return
        }
        // Skipping a repeated status keeps a second kWaitingCallAnswer from starting a second poll
        // chain.
        if (getCurrentStatus() == status) {
            return
        }
        super.setStatus(status)
        if (SessionStatus.kWaitingCallAnswer == status) {
            // The first poll runs 5000 ms after the session enters the waiting state.
            getHandler().postDelayed({ queryCallStatus(this) }, 5000L)
        }
    }

    // polls the server until the call is answered (state 3) or the session leaves the waiting state
    private fun queryCallStatus(caller: CallerStudent) {
        // Once the session is no longer waiting, the chain ends here without querying.
        if (SessionStatus.kWaitingCallAnswer == caller.getCurrentStatus()) {
            CallOperation.queryRoomState(caller.getRoomId()) {
                isSuccess, response ->
                val state = response?.optInt("state") ?: 0
                // A failed query, a state other than 3, or a session that left the waiting state
                // schedules another poll in 5000 ms; in the last case that poll then ends at the
                // status check above.
                if (SessionStatus.kWaitingCallAnswer != caller.getCurrentStatus() || !isSuccess || 3 != state) {
                    caller.getHandler().postDelayed({ queryCallStatus(caller) }, 5000L)
                } else {
                    // The response cannot be null here, because a null response yields state 0.
                    caller.onAnswerReceived(response!!)
                }
            }
        }
    }

    private fun onAnswerReceived(data: JSONObject) {
        // Only the first answer moves the session on, even when both message 1004 and a poll
        // result report it.
        if (SessionStatus.kWaitingCallAnswer != getCurrentStatus()) {
            LogUtil.instance.logDebug("recv answer in status: " + getCurrentStatus())
            return
        }
        setRemoteVideoEnabled(data.optBoolean("openvideo"))
        joinRoom()
        setStatus(SessionStatus.kConnecting)
    }

    private fun handleStartCallResult(isSuccess: Boolean, error: String?, response: JSONObject) {
        // The checks run in a fixed order: request outcome, then room object, then sdk object,
        // then a matching engine; the first failure closes the session and stops.
        if (!isSuccess) {
            notifyClosed(SessionCloseInfo.kCodeStartCallFail, error, SessionCloseInfo.kCateSession)
            return
        }

        val roomObject = response.optJSONObject("room")
        if (null == roomObject) {
            notifyClosed(SessionCloseInfo.kCodeStartCallFail, "start call failed: no room info", SessionCloseInfo.kCateSession)
            return
        }
        val sdkObject = response.optJSONObject("sdk")
        if (null == sdkObject) {
            notifyClosed(SessionCloseInfo.kCodeStartCallFail, "start call failed: no sdk info", SessionCloseInfo.kCateSession)
            return
        }

        setLocalVideoEnabled(response.optBoolean("videocall"))
        setRoomInfo(RoomInfo(roomObject))
        val description = RTCEngineDesc(sdkObject)
        // Null when no registered engine matches the sdk description from the response.
        val rtcEngine = RTCEngineFactory.getInstance().findEngine(description)
        if (null == rtcEngine) {
            notifyClosed(SessionCloseInfo.kCodeStartCallFail, "start call failed: client sdk not match", SessionCloseInfo.kCateSession)
            return
        }
        setRtcEngine(rtcEngine)

        setSpeakerEnabled(response.optBoolean("peer_video"))

        // This check runs after the room info is stored, so a session closed during the request
        // can close its room on the server with kCodeHungUpByUser.
        if (SessionStatus.kClosed == getCurrentStatus()) {
            LogUtil.instance.logDebug("call has been hung up when got server response")
            CallManagerImpl.getInstance().closeRoomOnServer(this, roomInfoInternal,
                    SessionCloseInfo(SessionCloseInfo.kCodeHungUpByUser, null, SessionCloseInfo.kCateSession))
            return
        }
        // Entering this status starts the 5000 ms polling loop through setStatus.
        setStatus(SessionStatus.kWaitingCallAnswer)
    }

    private fun getPayload() : JSONObject {
        // A JSONException is only printed, and the payload built so far is still returned.
        val payload = JSONObject()
        try {
            payload.put("topicid", callId)
            payload.put("titlecn", sessionToken)
            payload.put("titleen", sessionId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return payload
    }
}
