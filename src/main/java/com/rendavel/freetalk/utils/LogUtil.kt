/*
 * Sends debug and info messages to TKLog under the fixed tag FreeTalkDebug, drops null or empty
 * messages, and exposes a flush of that log.
 */
package com.rendavel.freetalk.utils

import android.text.TextUtils

import com.obvalia.log.TKLog

public object LogUtil {
    @JvmField val instance = this


    public fun logDebug(log: String?) {
        if (!TextUtils.isEmpty(log)) {
            TKLog.debug("FreeTalkDebug", log)
        }
    }

    public fun logInfo(log: String?) {
        if (!TextUtils.isEmpty(log)) {
            TKLog.info("FreeTalkDebug", log)
        }
    }

    public fun flushLog() {
        TKLog.flush()
    }
}
