/*
 * Writes a message to TKLog under the VideoLog tag, prefixed with InitClassroomVideo -> .
 */
package com.rendavel.onlineclass.helper

import com.obvalia.log.TKLog
import java.util.Locale

object VideoLogHelper {
    @JvmField val instance = this

    fun log(message: String) {
        TKLog.log(
            "VideoLog",
            String.format(Locale.getDefault(), "InitClassroomVideo -> %s", message)
        )
    }
}
