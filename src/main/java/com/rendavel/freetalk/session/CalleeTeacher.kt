/*
 * Models the answering side of a call that arrives with its room, RTC engine and a JSON invitation
 * already in hand. The constructor copies the invitation's fields into the base session state.
 * joinCall only acts while the status is kReceivedCall; it sends the answer command, joins the
 * room and moves to kConnecting. setMicMuted toggles the local video flag and pushes it to the
 * engine, the server and the listeners. onRemoteVideoStarted turns recording on once video from
 * the expected peer arrives.
 */
package com.rendavel.freetalk.session

import android.app.Activity
import com.rendavel.freetalk.model.RoomInfo
import com.rendavel.freetalk.model.SessionStatus
import com.rendavel.freetalk.operation.CallOperation
import com.rendavel.freetalk.utils.LogUtil
import com.rendavel.rtc.rtc.RTCEngine
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.course.base.CoursePurchase
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.MemberInfo
import org.json.JSONObject

class CalleeTeacher(peerInfo: MemberInfo, info: RoomInfo?, rtcEngine: RTCEngine, data: JSONObject) : CallSessionBase(0, null, peerInfo) {

    private val callType2: Int
    private var videoAnswer: Boolean

    init {
        setRoomInfo(info)
        this.callType2 = data.optInt("calltype")
        // Calltype 3 carries a course purchase in payload and calltype 6 carries a topic id and
        // titles; any other value sets neither, and so does a type 6 invitation without a payload
        // object.
        if (this.callType2 == 3) {
            setCoursePurchase(CoursePurchase().parse(data.optJSONObject("payload")))
        } else if (this.callType2 == 6) {
            val payloadObject = data.optJSONObject("payload")
            if (payloadObject != null) {
                setSessionParams(payloadObject.optLong("topicid"),
                        payloadObject.optString("titlecn"),
                        payloadObject.optString("titleen"))
            }
        }
        setSpeakerEnabled(data.optBoolean("peer_video"))
        this.videoAnswer = data.optBoolean("video_answer", false)
        setRemoteVideoEnabled(data.optBoolean("openvideo"))
        setRtcEngine(rtcEngine)
    }

    override fun isCaller() = false

    override fun isVideoEnabled() = videoAnswer

    override fun getRingDuration() = callType2

    override fun setMicMuted(mutted: Boolean) {
        // Returns early when the flag already matches, so a repeated call sends no duplicate
        // toggle command, listener notice or analytics event.
        if (isLocalVideoEnabled() == mutted) {
            return
        }
        setLocalVideoEnabled(mutted)
        getRtcEngine()?.setSpeakerOn(isLocalVideoEnabled())
        CallOperation.toggleVideo(getRoomId(), mutted)
        notifyListenersReady()
        UMAnalyticsHelper.onEvent(BaseApp.application, "call", if (mutted) "开启摄像头" else "关闭摄像头")
    }

    override fun onRemoteVideoStarted(peerId: Int) {
        LogUtil.instance.logDebug("peerId: $peerId")

        // The Int id is read as an unsigned 32-bit value before it is compared with the peer's
        // Long id, e.g. peerId -1 becomes 4294967295; video from any other id is ignored.
        if (peerInfoInternal.id != (peerId.toLong() and 0xFFFFFFFFL)) {
            LogUtil.instance.logDebug("maybe is the record peer, ignore it")
            return
        }
        setRecordingEnabled(true)
        notifyListenersReady()
    }

    override fun joinCall(activity: Activity, mutted: Boolean) {
        if (SessionStatus.kReceivedCall != getCurrentStatus()) {
            LogUtil.instance.logDebug("answer call in status: " + getCurrentStatus())
            return
        }
        setHostActivity(activity)
        setMicMuted(mutted)

        roomInfoInternal?.apply {
            // On failure the answer is resent once, unless the session has closed in the meantime;
            // the retry's outcome is only recorded as an analytics event.
            CallOperation.answerCall(this, isLocalVideoEnabled()) {
                isSuccess ->
                if (!isSuccess && SessionStatus.kClosed != getCurrentStatus()) {
                    UMAnalyticsHelper.onEvent(BaseApp.application, "call", "发送接听命令失败")
                    CallOperation.answerCall(this, isLocalVideoEnabled()) {
                        isSuccess ->
                        if (SessionStatus.kClosed != getCurrentStatus()) {
                            if (isSuccess) {
                                UMAnalyticsHelper.onEvent(BaseApp.application, "call", "重发接听命令成功")
                            } else {
                                UMAnalyticsHelper.onEvent(BaseApp.application, "call", "重发接听命令失败")
                            }
                        }
                    }
                }
            }
        }
        // Joining and the status change do not wait for the answer callback, and they still run
        // when roomInfoInternal is null and no answer is sent.
        joinRoom()
        setStatus(SessionStatus.kConnecting)
    }

}
