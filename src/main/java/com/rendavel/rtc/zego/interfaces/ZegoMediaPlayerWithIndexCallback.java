package com.rendavel.rtc.zego.interfaces;

import com.zego.zegoavkit2.IZegoMediaPlayerWithIndexCallback;

/**
 * Media player callback whose methods do nothing, so users override only the events they need.
 */
public abstract class ZegoMediaPlayerWithIndexCallback implements IZegoMediaPlayerWithIndexCallback {
    @Override
    public void onPlayStart(int index) {
    }

    @Override
    public void onPlayEnd(int index) {
    }

    @Override
    public void onPlayError(int code, int index) {
    }

    @Override
    public void onPlayPause(int index) {
    }

    @Override
    public void onPlayResume(int index) {
    }

    @Override
    public void onPlayStop(int index) {
    }
}
