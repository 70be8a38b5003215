// Stand-in for the NetEase live capture SDK (com.netease.LSMediaCapture): a device, not available here.
package com.netease.LSMediaCapture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.vcloud.video.render.NeteaseView;

/**
 * A camera and an RTMP pusher that capture nothing: starting a stream reports "started" (24) and
 * stopping it reports "stopped" (25) to the message handler, on the main thread.
 */
public class lsMediaCapture {
    public enum FormatType {
        RTMP
    }

    public enum StreamType {
        AV
    }

    public static class LsMediaCapturePara {
        lsMessageHandler handler;

        public void setMessageHandler(lsMessageHandler handler) {
            this.handler = handler;
        }

        public void setContext(Context context) {
        }

        public void setUploadLog(boolean uploadLog) {
        }

        public void setLogLevel(lsLogUtil.LogLevel level) {
        }
    }

    public static class LiveStreamingPara {
        public void setFormatType(FormatType type) {
        }

        public void setStreamType(StreamType type) {
        }

        public void setQosOn(boolean on) {
        }
    }

    public static class VideoPara {
        public void setHeight(int height) {
        }

        public void setWidth(int width) {
        }

        public void setFps(int fps) {
        }

        public void setBitrate(int bitrate) {
        }
    }

    private final lsMessageHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String url;
    private boolean streaming;
    private int zoom;

    public lsMediaCapture(LsMediaCapturePara para) {
        handler = para.handler;
    }

    public void initLiveStream(LiveStreamingPara para, String url) {
        this.url = url;
    }

    public void startLiveStreaming() {
        if (url == null || url.isEmpty()) {
            report(0);
            return;
        }
        streaming = true;
        report(24);
    }

    public void stopLiveStreaming() {
        if (streaming) {
            streaming = false;
            report(25);
        }
    }

    /**
     * Empty in this stub, so no camera opens and the view stays blank, whereas the real SDK starts
     * the camera preview in the given view.
     */
    public void startVideoPreviewEx(NeteaseView view, boolean frontCamera, boolean mirror, VideoPara para) {
    }

    public void backgroundVideoEncode() {
    }

    public void resumeVideoEncode() {
    }

    public void stopVideoPreview() {
    }

    public void destroyVideoPreview() {
    }

    public void uninitLsMediaCapture(boolean stopped) {
    }

    public void switchCamera() {
    }

    public int getCameraMaxZoomValue() {
        // Fixed at 10 in this stub; the real SDK reads the maximum zoom from the open camera.
        return 10;
    }

    public int getCameraZoomValue() {
        return zoom;
    }

    public void setCameraZoomPara(int zoom) {
        this.zoom = zoom;
    }

    public String getSDKVersion() {
        return "stand-in";
    }

    private void report(int what) {
        if (handler != null) {
            main.post(() -> handler.handleMessage(what, null));
        }
    }
}
