// Stands in for the Zego external video capture device (com.zego.zegoavkit2.ZegoVideoCaptureDevice): the SDK starts it with a client that takes the app camera's frames.
package com.zego.zegoavkit2;

public abstract class ZegoVideoCaptureDevice {
    public static final int PIXEL_FORMAT_I420 = 1;
    public static final int PIXEL_FORMAT_NV21 = 3;

    public interface Client {
        void onByteBufferFrameCaptured(byte[] data, int size, int width, int height, int pixelFormat,
                                       int rotation, long timestampNs);

        void destroy();
    }

    public abstract void allocateAndStart(Client client);

    public abstract void stopAndDeAllocate();
}
