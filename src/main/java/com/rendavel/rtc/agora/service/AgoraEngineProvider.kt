/*
 * ARouter-registered RtcEngineProvider reporting engine type 2; each createEngine call builds a
 * new RTCEngineAgora, and init just defers to the inherited implementation.
 */
package com.rendavel.rtc.agora.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.rtc.agora.RTCEngineAgora
import com.rendavel.rtc.rtc.RTCEngine
import com.rendavel.rtc.service.RtcEngineProvider

@Route(path = "/agora/rtc/engine/provider")
class AgoraEngineProvider: RtcEngineProvider {

    override fun init(context: Context?) {
        super.init(context)
    }

    override fun getEngineType(): Int = 2

    override fun createEngine(context: Context): RTCEngine {
        return RTCEngineAgora(context)
    }
}
