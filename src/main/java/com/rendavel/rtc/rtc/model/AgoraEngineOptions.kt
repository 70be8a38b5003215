package com.rendavel.rtc.rtc.model

import com.rendavel.rtc.rtc.IAudioFrameCallBack

/**
 * 声网相关配置项
 * @param channelProfile 加入频道使用模式
 * @param enableWebInteroperability 是否启用 Web 互通
 * @param enableAudioFrameObserver 是否使用声音格式监听功能
 * @param audioFrameCallBack 声音格式回调
 */
data class AgoraEngineOptions(val channelProfile : Int,
                              val enableWebInteroperability : Boolean,
                              val enableAudioFrameObserver : Boolean,
                              val audioFrameCallBack : IAudioFrameCallBack?)
