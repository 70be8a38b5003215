/*
 * Wraps the call-related HTTP endpoints: placing and answering calls, ring acknowledgement,
 * heartbeats, video toggling, room close and state queries, plus a pre-call free-talk check and a
 * low-balance dialog. Each method builds a JSONObject of parameters, hands it to HttpTaskBuilder
 * and turns the HttpTask result into a Kotlin callback or listener, so results arrive
 * asynchronously. buildEndpointInfo is shared by startCall and reportClientSupport to describe the
 * app version and RTC SDK. closeRoom chains into fetchOrderInfo and then posts a close-finish
 * event on the EventBus once the server replies.
 */
package com.rendavel.freetalk.operation

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import cn.cydevex.ui.widget.SDAlertDlg
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.freetalk.R
import com.rendavel.freetalk.interfaces.Session
import com.rendavel.freetalk.model.Constants
import com.rendavel.freetalk.model.RoomInfo
import com.rendavel.freetalk.model.SessionCloseInfo
import com.rendavel.rtc.rtc.RTCEngineDesc
import com.rendavel.rtc.rtc.RTCEngineFactory
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.CallEventType
import com.obvalia.course.base.CoursePurchase
import com.obvalia.course.base.Level
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.utils.Event
import com.obvalia.utils.StringUtil
import de.greenrobot.event.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no fields; methods share only the account singleton, the application context and the
 * request builder.
 */
object CallOperation {

    /**
     * 查询房间订单信息
     */
    private fun fetchOrderInfo(roomId: Long, listener: HttpTask.Listener) {
        // Guest accounts return here without a request, so the listener is never invoked for them.
        if (AccountImpl.instance().isGuest()) {
            return
        }
        val requestInfo = JSONObject()
        // A failed put is only logged; the request is still sent with whatever fields were added
        // before the failure.
        try {
            requestInfo.put("room_id", roomId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/order/getorderinfobyroomid")
            .setParams(requestInfo)
            .setListener(listener)
            .execute()
    }

    /**
     * 发起通话请求
     */
    fun startCall(callType: Int,
                  purchase: CoursePurchase?,
                  courseInfo: JSONObject?,
                  callee: Long,
                  openVideo: Boolean,
                  result: (Boolean, String, JSONObject) -> Unit) {
        val requestInfo = JSONObject()
        try {
            // The key is StringUtil.hash of the user id, the literal text and the token joined in
            // that order, so changing either the order or the literal changes the key sent.
            requestInfo.put("key", StringUtil.hash("${AccountImpl.instance().getUserId()}YOUR_KEY_SALT${AccountImpl.instance().getToken()}"))
            requestInfo.put("calltype", callType)
            // Only lesson and topic calls attach course_info and bussid; free talk and any other
            // type send neither.
            when (callType) {
                Constants.K_CALL_TYPE_LESSON -> {
                    //课程
                    if (purchase != null) {
                        requestInfo.put("course_info", purchase.toJson())
                        requestInfo.put("bussid", purchase.getId())
                    }
                }
                Constants.K_CALL_TYPE_TOPIC -> {
                    courseInfo?.let {
                        requestInfo.put("course_info", it)
                        // optLong yields 0 when topicid is absent, so bussid becomes 0 rather than
                        // the put failing.
                        requestInfo.put("bussid", it.optLong("topicid"))
                    }
                }
            }
            requestInfo.put("callee", callee)
            requestInfo.put("endpoint", buildEndpointInfo())
            requestInfo.put("openvideo", openVideo)
            // Reports whether the device is on Wi-Fi at the moment the request is built.
            requestInfo.put("wifi", com.obvalia.network.Util.isWifi(BaseApp.getApplication()))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/rtc/call")
            .setParams(requestInfo)
            .setListener {
                // All three values are passed on even when success is false, so the callback sees
                // the error message alongside whatever data came back.
                val success = it.result.success
                val errorMessage = it.result.errorMessage()
                val responseInfo = it.result.data
                result(success, errorMessage, responseInfo)
            }
            .execute()
    }

    /**
     * 更新课程购买信息
     */
    fun updateCurriculumBuy(
        owner: LifecycleOwner?,
        kid: Long,
        sid: Long,
        stype: Int,
        cType: CourseType,
        level: Level?,
        tuid: Long,
        buyer: Long,
        listener: HttpTask.Listener?
    ) {
        val requestInfo = JSONObject()
        try {
            requestInfo.put("kid", kid)
            requestInfo.put("sid", sid)
            requestInfo.put("stype", stype)
            requestInfo.put("ctype", cType.getValue())
            requestInfo.put("buyer", buyer)
            requestInfo.put("tuid", tuid)
            // clid is sent only when a level is given.
            level?.let {
                requestInfo.put("clid", level.getId())
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The only request in this object bound to a LifecycleOwner; both owner and listener may
        // be null.
        HttpTaskBuilder("/ugc/curriculum/tea/buy/update")
            .setParams(requestInfo)
            .setLifecycleOwner(owner)
            .setListener(listener).execute()
    }

    /**
     * 响应请求
     */
    fun answerCall(roomInfo: RoomInfo, openVideo: Boolean, result: (Boolean) -> Unit) {
        val requestInfo = JSONObject()
        try {
            requestInfo.put("roomid", roomInfo.id)
            requestInfo.put("caller", roomInfo.caller)
            requestInfo.put("callee", roomInfo.callee)
            requestInfo.put("openvideo", openVideo)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/rtc/answer")
            .setParams(requestInfo)
            .setListener {
                // Only the success flag reaches the caller; the error code and message are
                // dropped.
                result(it.result.success)
            }
            .execute()
    }

    /**
     * 呼叫前检测自由说
     */
    interface OnFreeTalkCheck {
        /**
         * Receives data.ent.mins from the check response, or 0 when ent or mins is missing.
         */
        fun onChecked(minute: Int)
        /**
         * Called only when the server fails the check with error code 4.
         */
        fun onBalanceInsufficient()
        fun onCheckError(msg: String)
    }

    /**
     * 检测自由说
     */
    fun checkFreeTalk(callee: Long, callType: Int, bussId: Long, check: OnFreeTalkCheck?) {
        val requestInfo = JSONObject()
        try {
            requestInfo.put("callee", callee)
            requestInfo.put("calltype", callType)
            requestInfo.put("bussid", bussId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/rtc/freetalk/check")
            .setParams(requestInfo)
            .setListener {
                if (it.result.success) {
                    check?.let { cb ->
                        val sysMessage = it.result.data.optJSONObject("ent")
                        // For example data {"ent":{"mins":5}} gives onChecked(5), while data
                        // without ent gives onChecked(0).
                        cb.onChecked(sysMessage?.optInt("mins") ?: 0)
                    }
                } else {
                    // Error code 4 goes to onBalanceInsufficient; every other failure goes to
                    // onCheckError with the server message.
                    if (it.result.errorCode == 4) {
                        check?.onBalanceInsufficient()
                    } else {
                        check?.let { cb ->
                            cb.onCheckError(it.result.errorMessage())
                        }
                    }
                }
            }
            .execute()
    }


    /**
     * 关闭通话
     */
    fun closeRoom(session: Session?, roomInfo: RoomInfo, info: SessionCloseInfo?, listener: HttpTask.Listener) {
        // Guests return early, so neither the order lookup nor the close-finish event happens for
        // them.
        if (AccountImpl.instance().isGuest()) {
            return
        }
        val requestInfo = JSONObject()
        try {
            requestInfo.put("roomid", roomInfo.id)
            requestInfo.put("callee", roomInfo.callee)
            requestInfo.put("caller", roomInfo.caller)
            session?.let {
                requestInfo.put("elapse", it.callType)
                requestInfo.put("brokentimes", it.callDirection)
            }
            // closeinfo is added only when close info is supplied.
            info?.let {
                requestInfo.put("closeinfo", it.toJson())
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/rtc/roomclose")
            .setParams(requestInfo)
            .setListener {
                // The listener ignores the server's success flag: once any reply arrives and a
                // session exists, the follow-up steps run; with a null session nothing further
                // happens.
                session?.let {
                    // Order info is fetched only when the session's callType is positive, and its
                    // reply is the only path by which the caller's listener gets invoked.
                    if (it.callType > 0) {
                        fetchOrderInfo(it.roomId, listener)
                    }
                    // kSessionCloseFinish is posted with the session as data regardless of whether
                    // the close succeeded.
                    val evt = Event(CallEventType.kSessionCloseFinish)
                    evt.setData(it)
                    EventBus.getDefault().post(evt)
                }
            }
            .execute()
    }


    /**
     * 获取端点信息
     */
    fun buildEndpointInfo(): JSONObject {
        // Builds {"ver": versionName, "sdks": [desc]} with exactly one entry, describing the
        // engine returned by getEngine(2) under the name agora with its SDK version.
        val endpoint = org.json.JSONArray()
        endpoint.put(
            RTCEngineDesc(
                "agora",
                RTCEngineFactory.getInstance().getEngine(2).sdkVersion,
                true
            ).toJson()
        )
        val info = JSONObject()
        info.put("ver", com.obvalia.utils.Util.getVersionName(BaseApp.getApplication()))
        info.put("sdks", endpoint)
        return info
    }

    /**
     * 上报对方已进入房间
     */
    fun notifyPeerIn(roomId: Long) {
        val requestInfo = JSONObject()
        try {
            requestInfo.put("roomid", roomId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // No listener is attached, so the caller learns nothing about success or failure.
        HttpTaskBuilder("/rtc/peerin")
            .setParams(requestInfo)
            .setListener(null)
            .execute()
    }

    /**
     * 查询通话状态
     */
    fun queryRoomState(roomId: Long, result: (Boolean, JSONObject?) -> Unit) {
        val requestInfo = JSONObject()
        try {
            requestInfo.put("roomid", roomId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/rtc/roomstate")
            .setParams(requestInfo)
            .setListener {
                // info is null when the response lacks an info object, so the callback must handle
                // null even when success is true.
                result(it.result.success, it.result.data.optJSONObject("info"))
            }
            .execute()
    }

    /**
     * 上报端支持
     */
    fun reportClientSupport() {
        val requestInfo = JSONObject()
        try {
            requestInfo.put("endpoint", buildEndpointInfo())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/rtc/clientsupport")
            .setParams(requestInfo)
            .setListener(null)
            .execute()
    }

    /**
     * 房间心跳
     */
    fun tickRoom(roomInfo: RoomInfo, sn: Int, elapse: Int, close: (Boolean) -> Unit) {
        // sn and elapse are passed through unchanged; the server reply decides whether the room
        // should close.
        val requestInfo = JSONObject()
        try {
            requestInfo.put("roomid", roomInfo.id)
            requestInfo.put("caller", roomInfo.caller)
            requestInfo.put("callee", roomInfo.callee)
            requestInfo.put("sn", sn)
            requestInfo.put("elapse", elapse)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/rtc/roomtick")
            .setParams(requestInfo)
            .setListener {
                // close fires only on success, with data.close defaulting to false when absent; on
                // failure the callback never fires.
                if (it.result.success) {
                    close(it.result.data.optBoolean("close"))
                }
            }
            .execute()
    }

    /**
     * ACK 请求
     */
    fun ackRing(session: Session, roomInfo: RoomInfo, result: (Boolean, Int, Session) -> Unit) {
        // Unlike the other calls, parameters are added one by one with addParam instead of a
        // prepared JSONObject.
        HttpTaskBuilder("/rtc/ringack")
            .addParam("roomid", roomInfo.id)
            .addParam("callee", roomInfo.callee)
            .addParam("caller", roomInfo.caller)
            .setListener {
                // The same session is handed back so the caller can match the reply to the session
                // it acknowledged.
                result(it.result.success, it.result.errorCode, session)
            }
            .execute()
    }

    /**
     * 设置视频状态
     */
    fun toggleVideo(roomId: Long, openVideo: Boolean) {
        val requestInfo = JSONObject()
        try {
            requestInfo.put("roomid", roomId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // openVideo picks the endpoint: true posts to /rtc/openvideo, false to /rtc/closevideo,
        // both with just roomid.
        val api = if (openVideo) {
            "/rtc/openvideo"
        } else {
            "/rtc/closevideo"
        }
        // No listener is set here, so the outcome is not reported to the caller.
        HttpTaskBuilder(api)
            .setParams(requestInfo)
            .execute()
    }

    /**
     * 展示余额不足弹窗
     */
    fun showInsufficientBalanceDialog(context: Context, minCallMinutes: Int) {
        // Non-Activity contexts, such as the application context, return early and show nothing.
        if (context !is Activity) {
            return
        }
        // The minute count is formatted into the insufficient_balance string resource.
        val content = context.getString(R.string.insufficient_balance, minCallMinutes)
        SDAlertDlg.showDlg(content, context) {
            // Only a confirm tap reports the analytics event and opens the recharge screen; any
            // other choice does nothing.
            if (it) {
                UMAnalyticsHelper.reportEvent(context, Constants.EVENT_ID_CALL, "点击立即充值")
                run {
                    // NEW_TASK with CLEAR_TOP lets the route launch from any context and reuses an
                    // existing recharge screen in the task by clearing those above it.
                    ARouter.getInstance().build("/pay/recharge/activity")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation()
                }
            }
        }.setConfirmText(context.getString(R.string.recharge_now)).setConfirmColor(R.color.confirm_text)
    }
}
