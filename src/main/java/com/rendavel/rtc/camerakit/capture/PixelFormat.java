package com.rendavel.rtc.camerakit.capture;

/**
 * Layout of the YUV bytes of a camera frame: planar I420 or the camera's NV21.
 */
public enum PixelFormat {
    I420,
    NV21
}
