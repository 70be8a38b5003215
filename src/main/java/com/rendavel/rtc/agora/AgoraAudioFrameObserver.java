/*
 * Forwards each recorded audio frame from the Agora SDK to RTCEngineAgora.onSoundCapture as a
 * Base64 string, together with its raw byte count.
 */
package com.rendavel.rtc.agora;

import android.util.Base64;

import java.nio.ByteBuffer;

import io.agora.rtc2.IAudioFrameObserver;

/**
 * Hands each recorded PCM chunk on to the options' sound capture callback, Base64-encoded.
 */
public class AgoraAudioFrameObserver implements IAudioFrameObserver {
    private final RTCEngineAgora engine;

    public AgoraAudioFrameObserver(RTCEngineAgora engine) {
        this.engine = engine;
    }

    @Override
    public boolean onRecordAudioFrame(ByteBuffer buffer, int samplesPerChannel, int channels, int samplesPerSec) {
        // Only the bytes between the buffer's position and limit are copied, and get advances the
        // position.
        byte[] pcm = new byte[buffer.remaining()];
        buffer.get(pcm);
        // NO_WRAP keeps the string on one line. The length passed is the raw byte count, so 320
        // bytes give a 428-character string and 320.
        engine.onSoundCapture(Base64.encodeToString(pcm, Base64.NO_WRAP), pcm.length);
        return true;
    }
}
