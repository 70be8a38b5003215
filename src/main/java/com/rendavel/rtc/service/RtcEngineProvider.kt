/*
 * ARouter provider contract that reports an engine type and builds an RTCEngine; its init does
 * nothing by default.
 */
package com.rendavel.rtc.service

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.rendavel.rtc.rtc.RTCEngine

/**
 * 创建rtcEngine
 */
interface RtcEngineProvider : IProvider {

    override fun init(context: Context?) {}

    fun getEngineType(): Int

    fun createEngine(context: Context): RTCEngine
}
