/*
 * Contract for a camera source. setCallback registers a receiver for frames (with size and pixel
 * format), errors and closing. open and close report success through Result, and start takes the
 * capture parameters.
 */
package com.rendavel.rtc.camerakit.capture.interfaces;

import com.rendavel.rtc.camerakit.capture.CaptureParams;
import com.rendavel.rtc.camerakit.capture.PixelFormat;

public interface CameraEngine {
    void start(CaptureParams params);

    interface Result {
        void onResult(boolean success);
    }

    interface CameraEngineCallback {
        void onFrame(byte[] data, int width, int height, PixelFormat format);
        boolean onError(Throwable e);
        void onCameraClosed();
    }

    void open(Result result);

    void close(Result result);

    void setCallback(CameraEngineCallback callback);
}
