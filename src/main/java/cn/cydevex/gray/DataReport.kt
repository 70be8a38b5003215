package cn.cydevex.gray

import com.obvalia.data.UMAnalyticsHelper

/**
 * Reports what users do with gray-released features to analytics.
 */
object DataReport {

    @JvmStatic
    fun reportEvent(eventId: String, label: String) {
        UMAnalyticsHelper.reportEvent(eventId, label)
    }
}
