package com.obvalia.teacher.login.helper

import android.content.Context

/**
 * Reporting goes through the single shared instance and forwards to
 * com.obvalia.data.UMAnalyticsHelper.
 */
class UMAnalyticsHelper private constructor() {
    companion object {
        val instance = UMAnalyticsHelper()
    }

    fun reportEvent(context: Context?, id: String, tag: String) {
        // A null context drops the event silently.
        if (context == null) return
        com.obvalia.data.UMAnalyticsHelper.onEvent(context, id, tag)
    }
}
