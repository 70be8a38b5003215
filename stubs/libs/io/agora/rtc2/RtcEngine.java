// Stands in for the Agora RTC SDK 4.x engine (io.agora.rtc2.RtcEngine): no media; the engines of this process share their channels, so a second engine joining a channel is the peer the first one sees.
package io.agora.rtc2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.base.VideoFrame;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.IVideoFrameObserver;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class RtcEngine {
    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    private static final List<RtcEngine> engines = new ArrayList<>();

    private final RtcEngineConfig config;
    /** Callbacks arrive on the main thread, after the call that caused them has returned. */
    private final Handler callbacks = new Handler(Looper.getMainLooper());
    private final Effects effects = new Effects();
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean destroyed;
    private boolean videoEnabled;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean frontCamera = true;
    private boolean previewing;
    private boolean speakerphone;
    private boolean externalVideo;
    private int pushedFrames;
    private String mixingFile;
    private int mixingPosition;
    private String recordingFile;
    private VideoCanvas localCanvas;
    private VideoEncoderConfiguration encoderConfiguration;
    private IVideoFrameObserver videoFrameObserver;
    private IAudioFrameObserver audioFrameObserver;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    private final Set<Integer> mutedRemoteAudio = new HashSet<>();
    private final Set<Integer> mutedRemoteVideo = new HashSet<>();

    RtcEngine(RtcEngineConfig config) {
        this.config = config;
    }

    public static RtcEngine create(RtcEngineConfig config) throws Exception {
        if (config == null || config.mContext == null || config.mEventHandler == null
                || TextUtils.isEmpty(config.mAppId)) {
            throw new IllegalArgumentException("invalid engine config");
        }
        RtcEngine engine = new RtcEngineEx(config);
        synchronized (RtcEngine.class) {
            engines.add(engine);
        }
        engine.log("create, profile " + config.mChannelProfile);
        return engine;
    }

    public static String getSdkVersion() {
        return "4.2.6";
    }

    /** Destroys every engine: each leaves its channel without a callback. */
    public static void destroy() {
        List<RtcEngine> all;
        synchronized (RtcEngine.class) {
            all = new ArrayList<>(engines);
            engines.clear();
        }
        for (RtcEngine engine : all) {
            engine.leave(false);
            engine.destroyed = true;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int joinChannel(String token, String channelId, String optionalInfo, int optionalUid) {
        if (destroyed) {
            return -7;
        }
        if (TextUtils.isEmpty(channelId)) {
            return -2;
        }
        synchronized (RtcEngine.class) {
            if (channel != null) {
                return -17;
            }
            List<RtcEngine> members = channels.computeIfAbsent(channelId, k -> new ArrayList<>());
            channel = channelId;
            // A uid of 0 stays 0 here and is reported as 0; the Agora SDK assigns its own uid when
            // 0 is passed.
            uid = optionalUid;
            joinedAt = System.currentTimeMillis();
            tell(h -> h.onJoinChannelSuccess(channelId, optionalUid, 0));
            for (RtcEngine peer : members) {
                peer.tell(h -> h.onUserJoined(optionalUid, 0));
                tell(h -> h.onUserJoined(peer.uid, 0));
                if (peer.sendsVideo()) {
                    peer.videoStartedFor(this);
                }
                if (sendsVideo()) {
                    videoStartedFor(peer);
                }
            }
            members.add(this);
        }
        log("join " + channelId + " as " + optionalUid);
        return 0;
    }

    public int leaveChannel() {
        leave(true);
        return 0;
    }

    private void leave(boolean report) {
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return;
            }
            List<RtcEngine> members = channels.get(channel);
            members.remove(this);
            if (members.isEmpty()) {
                channels.remove(channel);
            }
            for (RtcEngine peer : members) {
                peer.tell(h -> h.onUserOffline(uid, 0));
            }
            IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
            if (report) {
                tell(h -> h.onLeaveChannel(stats));
            }
            log("leave " + channel + " after " + stats.totalDuration + " s");
            channel = null;
            mixingFile = null;
            effects.playing.clear();
        }
    }

    private void tell(Consumer<IRtcEngineEventHandler> event) {
        IRtcEngineEventHandler handler = config.mEventHandler;
        callbacks.post(() -> {
            if (!destroyed) {
                event.accept(handler);
            }
        });
    }

    private boolean sendsVideo() {
        return videoEnabled && !localVideoMuted;
    }

    /** Tells the peer that this engine's video reached it. */
    private void videoStartedFor(RtcEngine peer) {
        // The peer is told the configured encoder size at once, or 640 by 480 without one. The
        // Agora SDK reports the size of the first decoded frame when that frame arrives.
        VideoEncoderConfiguration.VideoDimensions size = encoderConfiguration == null
                ? new VideoEncoderConfiguration.VideoDimensions(640, 480) : encoderConfiguration.dimensions;
        peer.tell(h -> h.onFirstRemoteVideoFrame(uid, size.width, size.height, 0));
    }

    /** Appends a line to agorasdk.log in the folder of the log config. */
    private void log(String line) {
        RtcEngineConfig.LogConfig logConfig = config.mLogConfig;
        if (logConfig == null || logConfig.filePath == null) {
            return;
        }
        File dir = new File(logConfig.filePath);
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "agorasdk.log"), true)) {
            writer.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (IOException ignored) {
            // a log that cannot be written is skipped
        }
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        synchronized (RtcEngine.class) {
            boolean wasSending = sendsVideo();
            localVideoMuted = muted;
            if (channel != null && !wasSending && sendsVideo()) {
                for (RtcEngine peer : channels.get(channel)) {
                    if (peer != this) {
                        videoStartedFor(peer);
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Muted uids are only recorded and read nowhere, so no callback changes. The Agora SDK stops
     * receiving that user's audio, and muteRemoteVideoStream stops that user's video.
     */
    public int muteRemoteAudioStream(int uid, boolean muted) {
        if (muted) {
            mutedRemoteAudio.add(uid);
        } else {
            mutedRemoteAudio.remove(uid);
        }
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        if (muted) {
            mutedRemoteVideo.add(uid);
        } else {
            mutedRemoteVideo.remove(uid);
        }
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteCanvases.put(canvas.uid, canvas);
        return 0;
    }

    public int setRemoteRenderMode(int uid, int renderMode) {
        VideoCanvas canvas = remoteCanvases.get(uid);
        if (canvas == null) {
            return -2;
        }
        canvas.renderMode = renderMode;
        return 0;
    }

    /**
     * Only a flag: nothing is drawn into the local canvas, where the Agora SDK shows the camera
     * preview.
     */
    public int startPreview() {
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        if (configuration == null || configuration.dimensions == null || configuration.frameRate <= 0) {
            return -2;
        }
        encoderConfiguration = configuration;
        return 0;
    }

    public int setCameraCapturerConfiguration(CameraCapturerConfiguration configuration) {
        return configuration == null ? -2 : 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean speakerphone) {
        this.speakerphone = speakerphone;
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    public int enableHighPerfWifiMode(boolean enable) {
        return 0;
    }

    public int stopLastmileProbeTest() {
        return 0;
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        return 0;
    }

    /**
     * Ignored: no volume indication is ever reported, while the Agora SDK reports volumes at the
     * given interval.
     */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        return volume < 0 || volume > 400 ? -2 : 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return volume < 0 || volume > 400 ? -2 : 0;
    }

    public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return 0;
    }

    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        audioFrameObserver = observer;
        return 0;
    }

    /**
     * Stored but never called, since no frames are captured; the Agora SDK hands it each video
     * frame.
     */
    public int registerVideoFrameObserver(IVideoFrameObserver observer) {
        videoFrameObserver = observer;
        return 0;
    }

    public int setExternalVideoSource(boolean enable, boolean useTexture, Constants.ExternalVideoSourceType type) {
        externalVideo = enable;
        return 0;
    }

    /**
     * Frames are only counted, not sent; the Agora SDK encodes them and publishes them to the
     * channel.
     */
    public int pushExternalVideoFrame(VideoFrame frame) {
        if (!externalVideo || frame == null) {
            return -1;
        }
        pushedFrames++;
        return 0;
    }

    /** Audio mixing does not play: a file played once is finished at once, a loop runs until stopped. */
    public int startAudioMixing(String filePath, boolean loopback, int cycle, int startPos) {
        if (TextUtils.isEmpty(filePath)) {
            return -2;
        }
        mixingFile = filePath;
        mixingPosition = startPos;
        // Only a cycle of 1 finishes at once. Any other count, such as 2, stays mixing until
        // stopAudioMixing or leaving, whereas the Agora SDK plays the file twice and then reports
        // onAudioMixingFinished. The mixing position never advances either.
        if (cycle == 1) {
            mixingFile = null;
            tell(IRtcEngineEventHandler::onAudioMixingFinished);
        }
        return 0;
    }

    public int pauseAudioMixing() {
        return mixingFile == null ? -1 : 0;
    }

    public int resumeAudioMixing() {
        return mixingFile == null ? -1 : 0;
    }

    public int stopAudioMixing() {
        mixingFile = null;
        return 0;
    }

    public int getAudioMixingCurrentPosition() {
        return mixingFile == null ? -1 : mixingPosition;
    }

    /** The length is not read from the file: 0 while a file is mixed. */
    public int getAudioMixingDuration() {
        return mixingFile == null ? -1 : 0;
    }

    public int setAudioMixingPosition(int pos) {
        if (mixingFile == null) {
            return -1;
        }
        mixingPosition = pos;
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        return volume < 0 || volume > 100 ? -2 : 0;
    }

    /** Records nothing: the file is made, empty. */
    public int startAudioRecording(String filePath, int quality) {
        try {
            File file = new File(filePath);
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            return -1;
        }
        recordingFile = filePath;
        return 0;
    }

    public int stopAudioRecording() {
        if (recordingFile == null) {
            return -1;
        }
        recordingFile = null;
        return 0;
    }

    public IAudioEffectManager getAudioEffectManager() {
        return effects;
    }

    /** Effects do not play either: one played once is finished at once. */
    private final class Effects implements IAudioEffectManager {
        final Set<Integer> playing = new HashSet<>();

        @Override
        public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan,
                              double gain, boolean publish, int startPos) {
            if (TextUtils.isEmpty(filePath)) {
                return -2;
            }
            // Any loopCount other than 0 stays in playing until stopped. For a positive count, the
            // Agora SDK plays the effect that count plus one times, so 1 plays twice, and then
            // reports onAudioEffectFinished.
            if (loopCount == 0) {
                tell(h -> h.onAudioEffectFinished(soundId));
            } else {
                playing.add(soundId);
            }
            return 0;
        }

        @Override
        public int stopEffect(int soundId) {
            playing.remove(soundId);
            return 0;
        }

        @Override
        public int stopAllEffects() {
            playing.clear();
            return 0;
        }

        @Override
        public int setEffectsVolume(double volume) {
            return volume < 0 || volume > 100 ? -2 : 0;
        }
    }
}
