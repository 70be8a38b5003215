package com.rendavel.rtc.camerakit.callback;

/**
 * Told when the camera's first frame has been shown.
 */
public interface OnFirstLocalVideoFrameCallback {
    void onFirstLocalVideoFrame();
}
