/*
 * One shared monitor registers a single PhoneStateListener with the TelephonyManager. Each
 * call-state change is logged and sent through the web bridge as "phoneState". start first calls
 * stop, so repeated starts leave one registration. stop leaves the manager alone when no
 * registration is held.
 */
package com.rendavel.classroom.newroom.helper

import android.app.Activity
import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.obvalia.log.TKLog
import com.rendavel.classroom.base.bridge.WebBridgeRegister
import com.rendavel.classroom.base.helper.NewClassRoomHelper

/**
 * Watches phone calls while a classroom is open: each change of the call state (0 idle,
 * 1 ringing, 2 in a call) is logged and sent to the lesson page as the event "phoneState".
 */
@Suppress("DEPRECATION")
class PhoneStateMonitor private constructor() {

    /**
     * Set only after listen succeeds, so stop unregisters only a registration that took effect.
     */
    private var telephonyManager: TelephonyManager? = null

    private val listener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            val param = NewClassRoomHelper.buildLogParam(null).put("callState", state)
            TKLog.log("classroom", param)
            WebBridgeRegister.getInstance().dispatchRtcEvent("phoneState", param)
        }
    }

    fun start(activity: Activity) {
        stop()
        // Without a telephony service, start returns and the monitor stays stopped.
        val manager = activity.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return
        try {
            manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE)
            telephonyManager = manager
        } catch (e: SecurityException) {
            TKLog.log("classroom", "phone state not allowed: $e")
        }
    }

    fun stop() {
        telephonyManager?.listen(listener, PhoneStateListener.LISTEN_NONE)
        telephonyManager = null
    }

    companion object {
        /**
         * The lazy delegate builds one instance on first use, and every caller of getInstance
         * shares it.
         */
        private val sInstance: PhoneStateMonitor by lazy { PhoneStateMonitor() }

        @JvmStatic
        fun getInstance(): PhoneStateMonitor = sInstance
    }
}
