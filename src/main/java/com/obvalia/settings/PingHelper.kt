/*
 * Pings a list of addresses in parallel and shows one dialog that sums up all of them. startPing
 * resets the shared results and bumps runId under the object lock. Each callback passes its result
 * to showPingResults only if its run is still the current one. addResult collects results until
 * the count equals totalAddresses, and then the progress HUD is dismissed and the report is built.
 * Because the state is a singleton's, a new startPing makes callbacks from an earlier run drop
 * their results.
 */
package com.obvalia.settings

import android.app.Activity
import android.text.TextUtils
import cn.cydevex.ui.widget.XCProgressHUD
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.baselogic.utils.ping.Ping
import com.obvalia.baselogic.utils.ping.PingResult
import com.obvalia.utils.TimeUtil
import java.util.Locale

object PingHelper {
    private var totalAddresses = 0
    private val results = ArrayList<PingResult>()
    /**
     * Identifies the latest startPing call, so callbacks from an older call are ignored.
     */
    private var runId = 0

    // Ignores a second result for an address already collected
    @Synchronized
    private fun addResult(res: PingResult): Int {
        for (pingRes in results) {
            if (pingRes.address == res.address) {
                return results.size
            }
        }
        results.add(res)
        return results.size
    }

    /**
     * Only the result that brings the count to totalAddresses shows anything. With two addresses,
     * the first result leaves the size at 1 and does nothing, and the second makes it 2 and opens
     * the dialog.
     */
    private fun showPingResults(activity: Activity, result: PingResult) {
        val size = addResult(result)
        if (size == totalAddresses) {
            XCProgressHUD.dismiss(activity)
            val pingText: StringBuilder =
                StringBuilder(TimeUtil.currentTimeZone() + " - " + TimeUtil.formatTime(
                    System.currentTimeMillis()
                ) + "\n\n")
            for (res in results) {
                // Adds a blank line between address blocks but not before the first.
                if (results.indexOf(res) > 0) {
                    pingText.append("\n")
                }

                pingText.append(activity.getString(R.string.ping_address, res.address))
                // Times are truncated to whole numbers, so 12.7 is shown as 12.
                pingText.append(activity.getString(R.string.ping_min_time, res.minTime.toFloat().toInt()))
                pingText.append(activity.getString(R.string.ping_avg_time, res.avgTime.toFloat().toInt()))
                pingText.append(activity.getString(R.string.ping_max_time, res.maxTime.toFloat().toInt()))
                // The loss rate is shown with two decimals in the device locale, so 0.05 becomes
                // "0.05".
                pingText.append(activity.getString(R.string.ping_loss_rate, String.format(Locale.getDefault(),"%.2f", res.lossRate)))
                if (res.isReachable) {
                    pingText.append(activity.getString(R.string.ping_reachable))
                } else {
                    pingText.append(activity.getString(R.string.ping_unreachable))
                }
                if (!TextUtils.isEmpty(res.errorMessage)) {
                    pingText.append(activity.getString(R.string.ping_error, res.errorCode, res.errorMessage))
                }
            }
            SimpleAlert.Builder(activity)
                .setMessage(pingText)
                .setShowCloseIcon(false)
                .setShowCancel(false)
                .show()
        }
    }

    fun startPing(
        addressList: List<String>,
        activity: Activity
    ) {

        // Resetting and taking the run number in one locked block keeps a callback from seeing
        // cleared results paired with an old total.
        val run = synchronized(this) {
            results.clear()
            totalAddresses = addressList.size
            ++runId
        }

        for (address in addressList) {
            // Each address is pinged 20 times, 500 ms apart, with a 2000 ms timeout and one retry.
            Ping.onAddress(address)
                .setRetryTimes(1)
                .setIntervalMillis(500)
                .setTimeoutMillis(2000)
                .setCount(20)
                .start { result: PingResult ->
                    synchronized(this@PingHelper) {
                        if (run == runId) showPingResults(activity, result)
                    }
                }
        }
    }
}
