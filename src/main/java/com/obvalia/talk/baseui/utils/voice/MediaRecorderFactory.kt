package com.obvalia.talk.baseui.utils.voice

import android.media.MediaRecorder

/**
 * Microphone recorders set up for voice messages. The caller sets the output file, prepares,
 * starts, stops and releases.
 */
object MediaRecorderFactory {

    /**
     * aac: AAC in an MPEG-4 file, else AMR-NB in a 3GP file. highQuality: 44.1 kHz and 96 kbit/s
     * (AAC only), else the codec's speech rate. Null when the recorder can't be set up.
     */
    fun create(aac: Boolean, highQuality: Boolean): MediaRecorder? {
        var created: MediaRecorder? = null
        return try {
            @Suppress("DEPRECATION")
            val recorder = MediaRecorder()
            created = recorder
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            if (aac) {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                recorder.setAudioChannels(1)
                if (highQuality) {
                    recorder.setAudioSamplingRate(44100)
                    recorder.setAudioEncodingBitRate(96000)
                } else {
                    recorder.setAudioSamplingRate(16000)
                    recorder.setAudioEncodingBitRate(32000)
                }
            } else {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            }
            recorder
        } catch (e: RuntimeException) {
            created?.release()
            null
        }
    }
}
