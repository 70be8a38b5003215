package com.obvalia.baselogic.utils.thirdpartysitechecker

import com.obvalia.baselogic.utils.ExecutorPoolHelper
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import java.net.HttpURLConnection
import java.net.URL

/**
 * Tells a failing network from a failing server: when a request of the app fails, it tries two
 * well-known sites and logs whether they answered and how long they took (event
 * "third_party_site_check", with the reason given). Checks closer together than a minute are
 * skipped.
 */
object ThirdPartySiteChecker {

    private val SITES = arrayOf("https://www.baidu.com", "https://www.google.com")

    private const val TIMEOUT_MS = 5000

    private const val MIN_INTERVAL_MS = 60_000L

    @Volatile
    private var lastCheck = 0L

    @JvmStatic
    fun check(reason: String) {
        val now = System.currentTimeMillis()
        synchronized(this) {
            if (lastCheck > 0 && now - lastCheck < MIN_INTERVAL_MS) {
                return
            }
            lastCheck = now
        }
        ExecutorPoolHelper.execute {
            for (site in SITES) {
                val param = Param()
                param.put("reason", reason)
                param.put("site", site)
                val start = System.currentTimeMillis()
                param.put("code", request(site))
                param.put("elapsed", System.currentTimeMillis() - start)
                TKLog.logEvent("third_party_site_check", param)
            }
        }
    }

    /**
     * The HTTP status of a HEAD request to [site], or -1 when it could not be reached.
     */
    private fun request(site: String): Int {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(site).openConnection() as HttpURLConnection
            connection.requestMethod = "HEAD"
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.responseCode
        } catch (e: Exception) {
            -1
        } finally {
            connection?.disconnect()
        }
    }
}
