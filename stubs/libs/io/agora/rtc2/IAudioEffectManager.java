// Stands in for the Agora RTC SDK 4.x audio effect player (io.agora.rtc2.IAudioEffectManager).
package io.agora.rtc2;

public interface IAudioEffectManager {
    /** loopCount 0 plays once, -1 forever. */
    int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain,
                   boolean publish, int startPos);

    int stopEffect(int soundId);

    int stopAllEffects();

    int setEffectsVolume(double volume);
}
