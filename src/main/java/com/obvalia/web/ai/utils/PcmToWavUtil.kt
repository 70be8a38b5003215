/*
 * Writes a WAV file: a 44-byte header built from the constructor's format, followed by the PCM
 * bytes unchanged.
 */
package com.obvalia.web.ai.utils

import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Wraps raw 16-bit PCM in a WAV header.
 */
class PcmToWavUtil(private val sampleRate: Int, private val bitsPerSample: Int, private val channels: Int) {

    fun pcmToWav(inFilename: String, outFilename: String) {
        // The whole input is read into memory.
        val pcm = File(inFilename).readBytes()
        // For example, 16000 Hz, 1 channel and 16 bits give 32000 bytes per second.
        val byteRate = sampleRate * channels * bitsPerSample / 8
        // The RIFF size, 36 plus the data length, is the file length minus 8, and format tag 1 is
        // PCM.
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + pcm.size).put("WAVE".toByteArray())
            .put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(channels.toShort())
            .putInt(sampleRate).putInt(byteRate).putShort((channels * bitsPerSample / 8).toShort())
            .putShort(bitsPerSample.toShort())
            .put("data".toByteArray()).putInt(pcm.size)
        FileOutputStream(outFilename).use {
            it.write(header.array())
            it.write(pcm)
        }
    }
}
