package com.rendavel.rtc.zego.videoconsumer;

import com.rendavel.rtc.camerakit.capture.PixelFormat;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

/**
 * Hands a frame of the app's camera to the Zego capture client. Frames that come before the SDK has
 * started the capture device (no client yet) are dropped.
 */
public class VideoFrameDispatcher {
    private VideoFrameDispatcher() {
    }

    public static void dispatch(ZegoVideoCaptureDevice.Client client, byte[] data, PixelFormat format,
                                int width, int height, int rotation) {
        if (client == null || data == null) {
            return;
        }
        int pixelFormat = format == PixelFormat.I420
                ? ZegoVideoCaptureDevice.PIXEL_FORMAT_I420 : ZegoVideoCaptureDevice.PIXEL_FORMAT_NV21;
        client.onByteBufferFrameCaptured(data, data.length, width, height, pixelFormat, rotation,
                System.nanoTime());
    }
}
