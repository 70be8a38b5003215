/*
 * Audio calls the lesson page makes through WebBridgeRegister. Methods returning Int or Long give
 * the value the page receives as "result", and methods taking an RtcCallback answer the page
 * through it later.
 */
package com.rendavel.classroom.base.bridge.callback

import com.rendavel.rtc.callback.RtcCallback
import org.json.JSONArray

/**
 * Audio mixing, sound effects and media playback asked for by the lesson page.
 */
interface AudioMixCallback {
    fun startAudioMixing(type: Int, path: String?, shouldCache: Boolean, hide: Boolean, callback: RtcCallback?): Int

    fun stopAudioMixing(): Int

    fun pauseAudioMixing(): Int

    fun resumeAudioMixing(): Int

    /**
     * position is -1 when the page gives none.
     */
    fun seekAudioMixing(position: Int): Int

    fun setAudioMixingVolume(volume: Int): Int

    fun getAudioMixingDuration(): Long

    fun getAudioMixingPosition(): Long

    fun playEffect(loop: Int, path: String?, shouldCache: Boolean, callback: RtcCallback?)

    fun stopAllEffects(): Int

    fun setEffectsVolume(volume: Int): Int

    fun playMedia(webPath: String?, callback: RtcCallback?)

    fun stopMediaPlay()

    fun playStarMusic(jsonArray: JSONArray?, callback: RtcCallback?)

    fun setAudioScenario(roleType: Int, callback: RtcCallback?)
}
