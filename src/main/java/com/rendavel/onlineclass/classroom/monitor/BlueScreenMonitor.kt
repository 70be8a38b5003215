package com.rendavel.onlineclass.classroom.monitor

import android.os.SystemClock
import com.obvalia.log.Param
import com.obvalia.log.TKLog

/**
 * Posted when a classroom opens and cancelled once its page finishes or fails to load; if it
 * runs, the page is still blank, and it logs the TKLog event "blueScreen" with the room's ids and
 * how long the room has waited.
 */
class BlueScreenMonitor(private val classroomId: Long, private val callId: Long) : Runnable {

    private val createdAt = SystemClock.elapsedRealtime()

    override fun run() {
        val param = Param()
        param.put("classroomId", classroomId)
        param.put("callId", callId)
        param.put("elapsed", SystemClock.elapsedRealtime() - createdAt)
        TKLog.logEvent("blueScreen", param)
    }
}
