package com.rendavel.rtc.utils

import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.utils.PathManager
import java.io.File

/**
 * Keeps track of the RTC SDKs' log files.
 */
object LogPathManager {
    /**
     * The folder an SDK writes its log of one room into: rtc_log/<vendor>/<roomId>_<userId> under
     * the app's root, made if missing. The folders of one vendor sit side by side, so
     * SdkLogUploadHelper finds the ones of earlier rooms beside the current one.
     */
    fun getLogPath(vendor: Int, roomId: Long, userId: Long): String {
        val dir = File(PathManager.getInstance().rootPath + "rtc_log" + File.separator + vendor,
            "${roomId}_$userId")
        dir.mkdirs()
        return dir.absolutePath
    }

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
