/*
 * Keeps one shared instance that routes the lesson page's bridge calls in WebBridgeRegister.kGroup
 * to two callbacks set by native code. Audio, speaking and evaluation events go to
 * AudioRecordCallback, and movable video views go to MoveVideoViewCallback. register installs the
 * handlers, which read the callback fields when each call arrives, so the callbacks may be set
 * before or after registering. release clears both callbacks and the shared instance, so the next
 * getInstance builds a fresh one.
 */
package com.rendavel.classroom.base.bridge

import cn.cydevex.web.IWebBridge
import com.obvalia.log.Param

/**
 * The AI lesson page's calls in group "classroom": recording and evaluation states, audio clips and
 * movable video views.
 */
class AiClassRoomRegister private constructor() {

    interface AudioRecordCallback {
        fun playAudioClip(f: Long, startSec: Int, endSec: Int, audioName: String?, play: Boolean, reset: Boolean, callId: Long,
                          callback: IWebBridge.Callback?)

        fun onAudioRecordStateChanged(userId: Long, start: Boolean)

        fun onEvaluationResult(userId: Long, image: String?, score: Double)

        fun onEvaluationStateChanged(userId: Long, start: Boolean)

        fun onAudioRecordScore(userId: Long, score: Double, volume: Double)

        fun onSpeakingChanged(userId: Long, isSpeaking: Boolean)

        fun showInteractiveWord(userId: Long, interactiveWord: String?)
    }

    interface MoveVideoViewCallback {
        fun setVideoViewMovable(userId: Long, show: Boolean)
    }

    private var audioRecordCallback: AudioRecordCallback? = null
    private var moveVideoViewCallback: MoveVideoViewCallback? = null

    fun setAudioRecordCallback(callback: AudioRecordCallback?) {
        audioRecordCallback = callback
    }

    fun setMoveVideoViewCallback(callback: MoveVideoViewCallback?) {
        moveVideoViewCallback = callback
    }

    fun register(bridge: IWebBridge?) {
        if (bridge == null) {
            return
        }
        // This call hands the page's callback on to playAudioClip, which answers it itself;
        // missing numbers default to 0 and missing flags to false.
        bridge.registerHandler(WebBridgeRegister.kGroup, "playAudioClip") { p, cb ->
            audioRecordCallback?.playAudioClip(p.getLong("uid", 0), p.getInt("startSec", 0), p.getInt("endSec", 0),
                    p.getString("audioName"), p.getBoolean("play", false), p.getBoolean("reset", false), p.getLong("callId", 0), cb)
            true
        }
        // Each of these calls is answered at once with an empty result after the callback runs, or
        // with no callback run when none is set.
        done(bridge, "onAudioRecordStateChanged") { audioRecordCallback?.onAudioRecordStateChanged(it.getLong("uid", 0), it.getBoolean("start", false)) }
        done(bridge, "onEvaluationResult") {
            audioRecordCallback?.onEvaluationResult(it.getLong("uid", 0), it.getString("image"), number(it, "score"))
        }
        done(bridge, "onEvaluationStateChanged") { audioRecordCallback?.onEvaluationStateChanged(it.getLong("uid", 0), it.getBoolean("start", false)) }
        done(bridge, "onAudioRecordScore") {
            audioRecordCallback?.onAudioRecordScore(it.getLong("uid", 0), number(it, "score"), number(it, "volume"))
        }
        done(bridge, "onSpeakingChanged") { audioRecordCallback?.onSpeakingChanged(it.getLong("uid", 0), it.getBoolean("speaking", false)) }
        done(bridge, "showInteractiveWord") { audioRecordCallback?.showInteractiveWord(it.getLong("uid", 0), it.getString("word")) }
        done(bridge, "setVideoViewMovable") { moveVideoViewCallback?.setVideoViewMovable(it.getLong("uid", 0), it.getBoolean("show", false)) }
    }

    fun release() {
        audioRecordCallback = null
        moveVideoViewCallback = null
        // Handlers already put on a bridge still point at this instance and find its callbacks
        // null.
        sInstance = null
    }

    /**
     * A null parameter becomes an empty Param, so the getters fall back to their defaults, such as
     * uid 0.
     */
    private fun done(bridge: IWebBridge, name: String, call: (Param) -> Unit) {
        bridge.registerHandler(WebBridgeRegister.kGroup, name) { p, cb ->
            call(p ?: Param())
            cb.onSuccess(Param())
            true
        }
    }

    /**
     * Accepts any numeric value: an integer score 87 gives 87.0, while a missing key or a string
     * such as "87" gives 0.0.
     */
    private fun number(p: Param, name: String): Double = (p.get(name) as? Number)?.toDouble() ?: 0.0

    companion object {
        private var sInstance: AiClassRoomRegister? = null

        @JvmStatic
        fun getInstance(): AiClassRoomRegister {
            return sInstance ?: AiClassRoomRegister().also { sInstance = it }
        }
    }
}
