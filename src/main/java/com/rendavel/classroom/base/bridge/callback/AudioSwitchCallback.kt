package com.rendavel.classroom.base.bridge.callback

/**
 * Microphone, volumes and audio route asked for by the lesson page.
 */
interface AudioSwitchCallback {
    fun enableAudio(uid: Long, enable: Boolean): Int

    fun setPlaybackVolume(value: Int): Int

    fun setRecordVolume(value: Int): Int

    fun setAudioRoute(route: Int)
}
