/*
 * Plays a looping ringtone from a raw resource on the ring audio stream, adds vibration while the
 * current call session is in the received-call state, and logs an analytics event for success or
 * failure. startRing and stopRing share the one MediaPlayer field. While that field is set,
 * startRing does nothing. stopRing cancels vibration, releases the player and clears the field, so
 * a later startRing builds a new player.
 */
package com.rendavel.freetalk.utils

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer

import com.rendavel.freetalk.R
import com.rendavel.freetalk.model.SessionStatus
import com.rendavel.freetalk.session.CallManagerImpl
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.ContextUtil

public object RingUtils {
    @JvmField val instance = this
    private var mediaPlayer: MediaPlayer? = null

    public fun startRing(context: Context) {
        if (mediaPlayer == null) {
            // If the raw resource can't be opened, this returns without creating a player.
            val assetFileDescriptor = context.resources.openRawResourceFd(R.raw.call_ring) ?: return
            mediaPlayer = MediaPlayer().apply p@{
                setAudioStreamType(AudioManager.STREAM_RING)
                isLooping = true
                try {
                    setDataSource(
                        assetFileDescriptor.fileDescriptor,
                        assetFileDescriptor.startOffset,
                        assetFileDescriptor.length
                    )
                    assetFileDescriptor.close()
                    prepare()
                    start()
                    val session = CallManagerImpl.getInstance().session
                    if (session != null && session.status == SessionStatus.kReceivedCall) {
                        AndroidPlatformUtil.vibrate(
                            longArrayOf(800, 800),
                            0, ContextUtil.getContext()
                        )
                    }
                    UMAnalyticsHelper.onEvent("call", "响铃成功")
                } catch (e: Exception) {
                    e.printStackTrace()
                    UMAnalyticsHelper.onEvent("call", "响铃失败" + e.javaClass.simpleName + e.message)
                }
            }
        }
    }

    public fun stopRing() {
        mediaPlayer?.apply p@{
            AndroidPlatformUtil.cancelVibrate(ContextUtil.getContext())
            release()
        }
        mediaPlayer = null
    }
}
