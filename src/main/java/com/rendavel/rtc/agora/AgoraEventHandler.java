package com.rendavel.rtc.agora;

import com.obvalia.log.Param;
import com.obvalia.log.TKLog;

import java.util.ArrayList;
import java.util.List;

import io.agora.rtc2.IRtcEngineEventHandler;

/**
 * Turns the Agora SDK's callbacks into the engine's room events: a joined channel finishes the
 * join (stopCapture) and a left one the leave (finishCapture); users, their video and finished
 * sounds reach the engine's event handlers.
 */
public class AgoraEventHandler extends IRtcEngineEventHandler {
    private final RTCEngineAgora engine;

    public AgoraEventHandler(RTCEngineAgora engine) {
        this.engine = engine;
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        TKLog.log("rtc", "agora joined channel " + channel + " as " + uid + " in " + elapsed + " ms");
        engine.stopCapture();
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        TKLog.log("rtc", "agora left channel after " + stats.totalDuration + " s");
        engine.finishCapture();
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        engine.getEventHandlerInternal().onPeerEnter(uid);
    }

    /**
     * A user who left is reported to the data collector under 8113, the code the Zego engine
     * reports deleted streams under, with the same "uids" list.
     */
    @Override
    public void onUserOffline(int uid, int reason) {
        TKLog.log("rtc", "agora user offline: " + uid + ", reason: " + reason);
        if (engine.options != null && engine.options.getDataCollectedCallback() != null) {
            List<Long> uids = new ArrayList<>();
            uids.add((long) uid);
            Param param = new Param();
            param.put("uids", uids);
            param.put("reason", reason);
            engine.options.getDataCollectedCallback().onDataCollected("agora", 8113, param);
        }
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        engine.getEventHandlerInternal().onRemoteVideoStarted(uid);
    }

    @Override
    public void onAudioMixingFinished() {
        engine.getEventHandlerInternal().onAudioMixingFinished();
    }

    @Override
    public void onAudioEffectFinished(int soundId) {
        engine.onPlayFinished(soundId);
    }
}
