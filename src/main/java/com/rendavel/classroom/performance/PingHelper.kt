package com.rendavel.classroom.performance

import com.obvalia.baselogic.utils.ping.Ping
import com.obvalia.log.Param
import com.rendavel.classroom.base.bridge.WebBridgeRegister

/**
 * The classroom's network probes: a Ping to a host whose results go to the lesson page as the
 * event "ping" ({address, pingTime, lossRate, reachable}).
 */
class PingHelper {
    companion object {
        /**
         * Starts pinging [host]; [count] 0 keeps probing until the Ping is stopped.
         */
        fun createPing(host: String, count: Int, webBridgeRegister: WebBridgeRegister?): Ping {
            return Ping.onAddress(host).setCount(count).start { result ->
                webBridgeRegister?.dispatchRtcEvent("ping", Param()
                    .put("address", result.address)
                    .put("pingTime", result.pingTime)
                    .put("lossRate", result.lossRate)
                    .put("reachable", result.isReachable))
            }
        }
    }
}
