/*
 * Extends RTCEventHandler with session-level callbacks for reset, peer audio and video state,
 * timer ticks, video state and network quality, all with empty default bodies. Implementers
 * override only the events they need.
 */
package com.rendavel.freetalk.interfaces

import com.rendavel.rtc.rtc.RTCEventHandler

interface SessionEventHandler : RTCEventHandler {

    /**
     * These five engine callbacks get empty bodies here, so video stats, first local frame, audio
     * mixing end and audio quality events are dropped unless a subclass overrides them.
     */
    override fun onLocalVideoStats(videoWidth: Int, videoHeight: Int) {}
    override fun onRemoteVideoStats(uid: Int, videoWidth: Int, videoHeight: Int, frameRate: Int) {}
    override fun onFirstLocalVideoFrame(videoWidth: Int, videoHeight: Int) {}
    override fun onAudioMixingFinished() {}
    override fun onAudioQuality(uid: Int, quality: Int, delay: Short, lost: Short) {}

    /**
     * 重置回调
     */
    fun onSessionReset() {}

    /**
     * 对方音视频状态改变回调
     */
    fun onPeerStateChanged(callId: Int, videoState: Int, oldAudioState: Short, newAudioState: Short) {}

    /**
     * 计时器回调
     */
    fun onTimeTick(callId: Int, time: Int) {

    }

    /**
     * 视频状态改变回调
     */
    fun onVideoStateChanged(callId: Int, state: Int) {}

    /**
     * 网络信号强度改变回调
     * @param uid       voip 用户id
     * @param txQuality 上行
     * @param rxQuality 下行
     * @param level     总览信号
     */
    fun onNetworkQualityChanged(uid: Int, txQuality: Int, rxQuality: Int, level: Int) {

    }
}
