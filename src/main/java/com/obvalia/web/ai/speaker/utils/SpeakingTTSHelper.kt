/*
 * Queues PCM chunks into one streaming track, which starts on the first chunk.
 */
package com.obvalia.web.ai.speaker.utils

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack

/**
 * Plays the PCM chunks of a StreamTTS as they arrive, in one streaming AudioTrack.
 */
class SpeakingTTSHelper {
    /**
     * Built on the first chunk, with the smallest buffer AudioTrack allows for stereo at
     * StreamTTS's rate and encoding.
     */
    private val audioTrack by lazy {
        val size = AudioTrack.getMinBufferSize(StreamTTS.AUDIO_SAMPLE_RATE,
            AudioFormat.CHANNEL_OUT_STEREO, StreamTTS.AUDIO_ENCODING)
        AudioTrack(AudioManager.STREAM_MUSIC, StreamTTS.AUDIO_SAMPLE_RATE,
            AudioFormat.CHANNEL_OUT_STEREO, StreamTTS.AUDIO_ENCODING, size, AudioTrack.MODE_STREAM)
    }

    fun playPcmData(data: ByteArray) {
        // Restarts a paused or stopped track before it writes.
        if (audioTrack.playState != AudioTrack.PLAYSTATE_PLAYING) {
            audioTrack.play()
        }
        audioTrack.write(data, 0, data.size)
    }
}
