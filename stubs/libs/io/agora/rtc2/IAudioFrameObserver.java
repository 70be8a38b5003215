// Stands in for the Agora RTC SDK 4.x raw audio observer (io.agora.rtc2.IAudioFrameObserver); the stand-in engine captures no audio, so it is never called.
package io.agora.rtc2;

import java.nio.ByteBuffer;

public interface IAudioFrameObserver {
    /** One chunk of recorded 16-bit PCM. */
    boolean onRecordAudioFrame(ByteBuffer buffer, int samplesPerChannel, int channels, int samplesPerSec);
}
