package com.rendavel.rtc.utils

import com.obvalia.log.Param
import com.obvalia.log.TKLog

/**
 * Keeps track of the RTC SDKs' log files.
 */
object LogPathManager {
    /**
     * An SDK log zip reached the server: its url is reported with the zip's name, so the log of a
     * room can be found from the app's own log.
     */
    fun onLogUploaded(logUrl: String?, fileName: String) {
        val param = Param()
        param.put("url", logUrl ?: "")
        param.put("file", fileName)
        TKLog.report("rtc_sdk_log", param)
    }
}
