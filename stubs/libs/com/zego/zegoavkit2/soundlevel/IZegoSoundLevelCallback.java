// Stands in for the Zego sound level callback (com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback).
package com.zego.zegoavkit2.soundlevel;

public interface IZegoSoundLevelCallback {
    void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo info);
}
