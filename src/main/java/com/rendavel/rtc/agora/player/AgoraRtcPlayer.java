package com.rendavel.rtc.agora.player;

import android.content.Context;

import com.rendavel.rtc.rtc.RTCPlayer;

import io.agora.rtc2.RtcEngine;

/**
 * The player an Agora engine keeps per id (RTCEngineAgora.getPlayer). It is bound to the SDK engine
 * it was made with; once released the engine makes a new one.
 */
public class AgoraRtcPlayer implements RTCPlayer {
    private final Context context;
    private RtcEngine engine;
    private boolean released;

    public AgoraRtcPlayer(Context context, RtcEngine engine) {
        this.context = context;
        this.engine = engine;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
        engine = null;
    }
}
