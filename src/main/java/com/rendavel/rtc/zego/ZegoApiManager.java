package com.rendavel.rtc.zego;

import com.rendavel.face.interfaces.IFaceRender;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.rtc.zego.videoconsumer.PfZegoVideoFilter;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoliveroom.ZegoLiveRoom;

/**
 * Holds the Zego SDK for the Zego engine: the live room made by init, the capture device that takes
 * the frames of the app's own camera, and the filter that runs the SDK camera's frames through the
 * face render. release drops it all; the next getInstance starts over.
 */
public class ZegoApiManager {
    public interface InitCallback {
        void onInit(int code);
    }

    private static ZegoApiManager instance;

    private final PfZegoVideoFilter videoFilter = new PfZegoVideoFilter();
    private final CaptureDevice captureDevice = new CaptureDevice();
    private ZegoLiveRoom liveRoom;

    private ZegoApiManager(RTCEngineZego engine) {
        videoFilter.setFirstLocalFrameCallback((width, height)
                -> engine.getEventHandlerInternal().onFirstLocalVideoFrame(width, height));
    }

    public static synchronized ZegoApiManager getInstance(RTCEngineZego engine) {
        if (instance == null) {
            instance = new ZegoApiManager(engine);
        }
        return instance;
    }

    /**
     * Null until init.
     */
    public ZegoLiveRoom getLiveRoom() {
        return liveRoom;
    }

    /**
     * The client of the capture device, once the SDK has started it (at preview).
     */
    public ZegoVideoCaptureDevice.Client getCaptureClient() {
        return captureDevice.client;
    }

    /**
     * Sets the SDK up for the options' user: frames come from the app's camera engine through the
     * capture device, or from the SDK's camera through the face filter. The callback hears the
     * SDK's code, 0 for success.
     */
    public void init(RtcEngineOptions options, String logPath, byte[] signKey, InitCallback callback) {
        if (liveRoom == null) {
            liveRoom = new ZegoLiveRoom();
        }
        liveRoom.setUser(String.valueOf(options.getUserId()), options.getUserName());
        if (options.useRendaVelCameraEngine()) {
            liveRoom.setVideoCaptureDevice(captureDevice);
        } else {
            liveRoom.setVideoFilter(videoFilter);
        }
        if (!liveRoom.initSDK(signKey, logPath, callback::onInit)) {
            callback.onInit(-1);
        }
    }

    public boolean setVideoConfig(int width, int height, int frameRate, int bitrate) {
        return liveRoom != null && liveRoom.setVideoConfig(width, height, frameRate, bitrate);
    }

    public void setFaceRender(IFaceRender faceRender) {
        videoFilter.setFaceRender(faceRender);
    }

    public void release() {
        if (liveRoom != null) {
            liveRoom.unInitSDK();
            liveRoom = null;
        }
        videoFilter.releaseRender();
        synchronized (ZegoApiManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private static final class CaptureDevice extends ZegoVideoCaptureDevice {
        private volatile Client client;

        @Override
        public void allocateAndStart(Client client) {
            this.client = client;
        }

        @Override
        public void stopAndDeAllocate() {
            Client current = client;
            client = null;
            if (current != null) {
                current.destroy();
            }
        }
    }
}
