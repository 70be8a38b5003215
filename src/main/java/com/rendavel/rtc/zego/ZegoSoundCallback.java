package com.rendavel.rtc.zego;

import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo;

/**
 * Hands the level of the captured sound, as the monitor reports it, to the options' sound capture
 * callback: the stream id and the level.
 */
public class ZegoSoundCallback implements IZegoSoundLevelCallback {
    private RtcEngineOptions.SoundCaptureCallback callback;

    public ZegoSoundCallback(RtcEngineOptions.SoundCaptureCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo info) {
        RtcEngineOptions.SoundCaptureCallback target = callback;
        if (target != null && info != null) {
            target.onCapture(info.streamID, (int) info.soundLevel);
        }
    }

    public void release() {
        callback = null;
    }
}
