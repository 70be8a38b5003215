// Stands in for the Zego LiveRoom SDK (com.zego.zegoliveroom.ZegoLiveRoom): no media; the live rooms of this process share their rooms, so a second one that logs in and publishes is the peer the first one plays.
package com.zego.zegoliveroom;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;
import com.zego.zegoliveroom.callback.IZegoAVEngineCallback;
import com.zego.zegoliveroom.callback.IZegoDeviceEventCallback;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZegoLiveRoom {
    private static final Map<String, List<ZegoLiveRoom>> rooms = new HashMap<>();

    /** Callbacks arrive on the main thread, after the call that caused them has returned. */
    private final Handler callbacks = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private String logPath;
    private String userId = "";
    private String roomId;
    private ZegoStreamInfo published;
    private final Map<String, View> playing = new HashMap<>();
    private View previewView;
    private boolean previewing;
    private boolean micEnabled;
    private boolean cameraEnabled;
    private boolean frontCamera = true;
    private boolean audioPublishMuted;
    private boolean videoPublishMuted;
    private boolean speakerOn;
    private int appOrientation;
    private int captureVolume = 100;
    private int playVolume = 100;
    private ZegoVideoCaptureDevice captureDevice;
    private ZegoVideoFilter videoFilter;
    private IZegoRoomCallback roomCallback;
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoLivePlayerCallback playerCallback;
    private IZegoAVEngineCallback avEngineCallback;

    public static String version() {
        return "ZegoLiveRoom 1.0";
    }

    /** Fails (code -1) without a sign key. */
    public boolean initSDK(byte[] signKey, String logPath, IZegoInitSDKCompletionCallback callback) {
        this.logPath = logPath;
        initialized = signKey != null && signKey.length > 0;
        int code = initialized ? 0 : -1;
        log("init: " + code);
        callbacks.post(() -> callback.onInitSDK(code));
        return true;
    }

    public boolean unInitSDK() {
        logoutRoom();
        initialized = false;
        return true;
    }

    public void setUser(String userId, String userName) {
        this.userId = userId;
    }

    public boolean loginRoom(String roomId, int role, IZegoLoginCompletionCallback callback) {
        if (!initialized || TextUtils.isEmpty(roomId)) {
            return false;
        }
        List<ZegoStreamInfo> streams = new ArrayList<>();
        synchronized (ZegoLiveRoom.class) {
            if (this.roomId != null) {
                return false;
            }
            List<ZegoLiveRoom> members = rooms.computeIfAbsent(roomId, k -> new ArrayList<>());
            for (ZegoLiveRoom peer : members) {
                if (peer.published != null) {
                    streams.add(peer.published);
                }
            }
            members.add(this);
            this.roomId = roomId;
        }
        log("login " + roomId + " as " + userId);
        IZegoAVEngineCallback engineCallback = avEngineCallback;
        callbacks.post(() -> {
            if (engineCallback != null) {
                engineCallback.onAVEngineStart();
            }
            callback.onLoginCompletion(0, streams.toArray(new ZegoStreamInfo[0]));
        });
        return true;
    }

    /** The AV engine stops once the room is left. */
    public boolean logoutRoom() {
        synchronized (ZegoLiveRoom.class) {
            if (roomId == null) {
                return false;
            }
            stopPublishing();
            List<ZegoLiveRoom> members = rooms.get(roomId);
            members.remove(this);
            if (members.isEmpty()) {
                rooms.remove(roomId);
            }
            log("logout " + roomId);
            roomId = null;
            playing.clear();
        }
        callbacks.post(() -> {
            if (avEngineCallback != null) {
                avEngineCallback.onAVEngineStop();
            }
        });
        return true;
    }

    public boolean startPublishing(String streamId, String title, int flag) {
        synchronized (ZegoLiveRoom.class) {
            if (roomId == null || TextUtils.isEmpty(streamId)) {
                return false;
            }
            ZegoStreamInfo info = new ZegoStreamInfo();
            info.streamID = streamId;
            info.userID = userId;
            published = info;
            tellPeers(2001, info);
        }
        IZegoLivePublisherCallback callback = publisherCallback;
        if (callback != null) {
            callbacks.post(() -> callback.onPublishStateUpdate(0, streamId, new HashMap<>()));
        }
        return true;
    }

    public boolean stopPublishing() {
        synchronized (ZegoLiveRoom.class) {
            if (published != null && roomId != null) {
                tellPeers(2002, published);
            }
            published = null;
        }
        return true;
    }

    /** type 2001: the stream was added, 2002: deleted. */
    private void tellPeers(int type, ZegoStreamInfo info) {
        String room = roomId;
        for (ZegoLiveRoom peer : rooms.get(room)) {
            IZegoRoomCallback callback = peer.roomCallback;
            if (peer != this && callback != null) {
                peer.callbacks.post(() -> callback.onStreamUpdated(type, new ZegoStreamInfo[]{info}, room));
            }
        }
    }

    public boolean startPlayingStream(String streamId, View view) {
        // The view is only stored, and nothing is ever drawn into it; the Zego SDK renders the
        // played stream into that view.
        playing.put(streamId, view);
        IZegoLivePlayerCallback callback = playerCallback;
        if (callback != null) {
            callbacks.post(() -> callback.onPlayStateUpdate(0, streamId));
        }
        return true;
    }

    public boolean updatePlayView(String streamId, View view) {
        if (!playing.containsKey(streamId)) {
            return false;
        }
        playing.put(streamId, view);
        return true;
    }

    public boolean stopPlayingStream(String streamId) {
        return playing.remove(streamId) != null;
    }

    public boolean setViewMode(int mode, String streamId) {
        return playing.containsKey(streamId);
    }

    public int activateVideoPlayStream(String streamId, boolean active, int layer) {
        return playing.containsKey(streamId) ? 0 : -1;
    }

    public int activateVideoPlayStream(String streamId, boolean active) {
        return playing.containsKey(streamId) ? 0 : -1;
    }

    public int activateAudioPlayStream(String streamId, boolean active) {
        return playing.containsKey(streamId) ? 0 : -1;
    }

    /**
     * Empty here, so the module is not paused as the Zego SDK would pause it; resumeModule below
     * does nothing either.
     */
    public void pauseModule(int module) {
    }

    public void resumeModule(int module) {
    }

    public boolean setPreviewView(View view) {
        // Only stored, and nothing is drawn into it; the Zego SDK shows the local camera preview
        // in this view.
        previewView = view;
        return true;
    }

    public boolean setPreviewViewMode(int mode) {
        return true;
    }

    /** With an external capture device, the device is started here and gets the client for frames. */
    public boolean startPreview() {
        if (!previewing && captureDevice != null) {
            // This client drops every frame the device hands it. In the Zego SDK, these frames are
            // what gets previewed and published.
            captureDevice.allocateAndStart(new ZegoVideoCaptureDevice.Client() {
                @Override
                public void onByteBufferFrameCaptured(byte[] data, int size, int width, int height,
                                                      int pixelFormat, int rotation, long timestampNs) {
                }

                @Override
                public void destroy() {
                }
            });
        }
        previewing = true;
        return true;
    }

    public boolean stopPreview() {
        if (previewing && captureDevice != null) {
            captureDevice.stopAndDeAllocate();
        }
        previewing = false;
        return true;
    }

    public void setVideoCaptureDevice(ZegoVideoCaptureDevice device) {
        captureDevice = device;
    }

    public void setVideoFilter(ZegoVideoFilter filter) {
        // Only stored: the filter is never started or given frames. The Zego SDK starts it and
        // passes each captured frame through it.
        videoFilter = filter;
    }

    public boolean setVideoConfig(int width, int height, int fps, int bitrate) {
        // Only checks that the values are positive. The Zego SDK applies the resolution, frame
        // rate and bitrate to capture and encoding.
        return width > 0 && height > 0 && fps > 0 && bitrate > 0;
    }

    public boolean setAppOrientation(int rotation) {
        appOrientation = rotation;
        return true;
    }

    public void setCapturePipelineScaleMode(int mode) {
    }

    /**
     * This flag, like the other device, volume and mute settings below, is only stored and is read
     * nowhere. In the Zego SDK, they change what is captured, sent or heard.
     */
    public boolean enableMic(boolean enable) {
        micEnabled = enable;
        return true;
    }

    public boolean enableCamera(boolean enable) {
        cameraEnabled = enable;
        return true;
    }

    public boolean setFrontCam(boolean front) {
        frontCamera = front;
        return true;
    }

    public int muteAudioPublish(boolean mute) {
        audioPublishMuted = mute;
        return 0;
    }

    public int muteVideoPublish(boolean mute) {
        videoPublishMuted = mute;
        return 0;
    }

    public void setCaptureVolume(int volume) {
        captureVolume = volume;
    }

    public boolean setPlayVolume(int volume) {
        playVolume = volume;
        return true;
    }

    public boolean setBuiltInSpeakerOn(boolean on) {
        speakerOn = on;
        return true;
    }

    public void enableTrafficControl(int properties, boolean enable) {
    }

    public boolean setVideoCodecId(int codecId, int channel) {
        return true;
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        playerCallback = callback;
    }

    public void setZegoAVEngineCallback(IZegoAVEngineCallback callback) {
        avEngineCallback = callback;
    }

    public void setZegoDeviceEventCallback(IZegoDeviceEventCallback callback) {
    }

    public void setZegoLiveEventCallback(IZegoLiveEventCallback callback) {
    }

    /** Appends a line to zegosdk.log in the log folder given to initSDK. */
    private void log(String line) {
        if (logPath == null) {
            return;
        }
        File dir = new File(logPath);
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "zegosdk.log"), true)) {
            writer.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (IOException ignored) {
            // a log that cannot be written is skipped
        }
    }
}
