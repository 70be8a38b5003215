package com.rendavel.classroom.base.manager

import android.app.Activity
import android.content.Context
import android.media.AudioManager

/**
 * Where the classroom's sound comes out, as the lesson page sets it: route 1 the earpiece (the
 * volume keys then set the call volume), anything else the loudspeaker.
 */
object AudioRouteManager {
    const val ROUTE_SPEAKER = 0
    const val ROUTE_EARPIECE = 1

    @JvmStatic
    fun setAudioRoute(activity: Activity, route: Int) {
        val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val earpiece = route == ROUTE_EARPIECE
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = !earpiece
        activity.volumeControlStream = if (earpiece) AudioManager.STREAM_VOICE_CALL else AudioManager.STREAM_MUSIC
    }
}
