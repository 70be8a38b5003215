package com.rendavel.rtc.rtc.videosource;

import com.rendavel.rtc.camerakit.capture.PixelFormat;

/**
 * Something that takes the frames of an app-side camera source; every RTCEngine is one. The source
 * sets the rotation the frames are sent with, then pushes each frame.
 */
public interface CameraVideoConsumer {
    void setOrientation(int orientation);

    void pushVideoFrame(byte[] data, int width, int height, PixelFormat pixelFormat);
}
