// Stands in for the Zego sound level of one stream (com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo).
package com.zego.zegoavkit2.soundlevel;

public class ZegoSoundLevelInfo {
    public String streamID;
    public float soundLevel;
}
