package com.rendavel.classroom.base.helper

import android.media.MediaPlayer
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.utils.ContextUtil
import com.rendavel.rtc.callback.RtcCallback
import com.rendavel.rtc.rtc.RTCHelper

/**
 * Plays one sound of the lesson page outside the RTC engine (a local file, an "/assets/..." path
 * of the app or a web address). A new sound stops the one playing; the callback hears when the
 * sound has finished or failed.
 */
object MediaHelper {
    private var player: MediaPlayer? = null

    @JvmStatic
    fun play(webPath: String?, callback: RtcCallback?) {
        stop()
        val path = RTCHelper.resolveAssetPath(ContextUtil.getContext(), webPath)
        if (path.isNullOrEmpty()) {
            callback?.onFailure("media", "invalid path: $webPath", -1)
            return
        }
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        mediaPlayer.setOnPreparedListener { it.start() }
        mediaPlayer.setOnCompletionListener {
            release(it)
            callback?.onSuccess(Param().put("path", webPath))
        }
        mediaPlayer.setOnErrorListener { mp, what, extra ->
            release(mp)
            callback?.onFailure("media", "play error $what/$extra", what)
            true
        }
        try {
            mediaPlayer.setDataSource(path)
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            TKLog.log("classroom", "media play failed: $webPath $e")
            release(mediaPlayer)
            callback?.onFailure("media", e.message, -1)
        }
    }

    @JvmStatic
    fun stop() {
        player?.let {
            if (it.isPlaying) {
                it.stop()
            }
            release(it)
        }
    }

    @JvmStatic
    fun release() {
        stop()
    }

    private fun release(mediaPlayer: MediaPlayer) {
        mediaPlayer.release()
        if (player === mediaPlayer) {
            player = null
        }
    }
}
