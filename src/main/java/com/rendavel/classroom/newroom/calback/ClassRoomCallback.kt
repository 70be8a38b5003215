package com.rendavel.classroom.newroom.calback

import android.app.Activity
import cn.cydevex.web.IWebBridge
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.rendavel.rtc.callback.RtcCallback

/**
 * The answer of joining or leaving a classroom's RTC room: logged with the room, user and SDK log
 * path, then handed to the lesson page's call on the main thread.
 */
class ClassRoomCallback(
    private val activity: Activity?,
    private val uid: Long,
    private val roomId: Long,
    private val logPath: String?,
    private val leave: Boolean,
    private val classMode: Int,
    private val callback: IWebBridge.Callback?
) : RtcCallback {

    override fun onSuccess(param: Param?) {
        log(0, null)
        post { callback?.onSuccess(param ?: Param()) }
    }

    override fun onFailure(domain: String?, msg: String?, code: Int) {
        log(code, msg)
        post { callback?.onFailure(IWebBridge.Error(domain, msg, code)) }
    }

    private fun log(code: Int, msg: String?) {
        val param = Param()
            .put("action", if (leave) "leave_room" else "join_room")
            .put("uid", uid)
            .put("roomId", roomId)
            .put("classMode", classMode)
            .put("logPath", logPath)
            .put("code", code)
            .put("msg", msg)
        TKLog.logEvent("classroom", param)
    }

    private fun post(action: () -> Unit) {
        val host = activity
        if (host == null) {
            action()
        } else if (!host.isFinishing || leave) {
            host.runOnUiThread(action)
        }
    }
}
