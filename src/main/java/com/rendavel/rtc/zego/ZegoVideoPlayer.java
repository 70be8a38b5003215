package com.rendavel.rtc.zego;

import com.rendavel.rtc.rtc.RTCPlayer;

/**
 * The player the Zego engine keeps per id (RTCEngineZego.getPlayer); once released the engine makes
 * a new one.
 */
public class ZegoVideoPlayer implements RTCPlayer {
    private boolean released;

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }
}
