/*
 * Registers, under an ARouter path, a provider that hands out Zego-backed RTC engines: each
 * createEngine call builds a new RTCEngineZego for the given context, and getEngineType reports 3.
 */
package com.rendavel.rtc.zego.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.rtc.rtc.RTCEngine
import com.rendavel.rtc.service.RtcEngineProvider
import com.rendavel.rtc.zego.RTCEngineZego

@Route(path = "/zego/rtc/engine/provider")
class ZegoEngineProvider : RtcEngineProvider {
    override fun init(context: Context?) {
        super.init(context)
    }

    override fun createEngine(context: Context): RTCEngine {
        return RTCEngineZego(context)
    }

    override fun getEngineType(): Int {
        return 3
    }
}
