/*
 * Wraps the Agora RtcEngineEx behind the BaseRTCEngine interface used by the rest of the app. The
 * engine is built lazily by the synchronized ensureEngine from the options that initSdk stores,
 * and most operations fetch it first and return a failure value such as -1 when it cannot be
 * created. Local video comes either from Agora's own camera capture, with a VideoFrameObserver
 * that reads the face render, or from frames the app's camera engine hands to pushVideoFrame. Join
 * and leave run as Runnables that park their callback in roomCallback, and releaseResources tears
 * down players, engine, observer and face render in that order.
 */
package com.rendavel.rtc.agora;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.rendavel.face.interfaces.IFaceRender;
import com.rendavel.rtc.agora.player.AgoraRtcPlayer;
import com.rendavel.rtc.agora.videoconsumer.VideoFrameDispatcher;
import com.rendavel.rtc.agora.videoconsumer.VideoFrameObserver;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.camerakit.capture.CameraLog;
import com.rendavel.rtc.camerakit.capture.PixelFormat;
import com.rendavel.rtc.camerakit.render.FISORenderView;
import com.rendavel.rtc.camerakit.render.FISORenderViewManager;
import com.rendavel.rtc.rtc.BaseRTCEngine;
import com.rendavel.rtc.rtc.InitSdkFinishCallback;
import com.rendavel.rtc.rtc.RTCEngineDesc;
import com.rendavel.rtc.rtc.RTCHelper;
import com.rendavel.rtc.rtc.RTCPlayer;
import com.rendavel.rtc.rtc.model.JoinRoomOptions;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.rtc.rtc.model.VideoProfile;
import com.rendavel.rtc.utils.LogPathManager;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.utils.LogEx;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.RtcConnection;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;
import io.agora.rtc2.RtcEngineEx;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RTCEngineAgora extends BaseRTCEngine {
    // The Agora app id was taken out of the source; the project's id goes here.
    private static final String appId = "YOUR_AGORA_APP_ID";
    private RtcEngineEx engine;
    /**
     * Volatile so a value written by setOrientation is visible to whichever thread calls
     * pushVideoFrame.
     */
    private volatile int orientation;
    private IFaceRender faceRender;
    private VideoFrameObserver videoFrameObserver;

    /**
     * Media players keyed by player id; releasePlayers sets this to null and getPlayer creates a
     * new map on its next call.
     */
    private HashMap<Long, AgoraRtcPlayer> players = new HashMap<>();
    private HashMap<String, RtcCallback> playCallbacks = new HashMap<>();
    private HashMap<String, RtcCallback> pendingCallbacks = new HashMap<>();
    private HashMap<String, RtcConnection> connections = new HashMap<>();
    ChannelMediaOptions channelOptions = new ChannelMediaOptions();

    private AgoraEventHandler eventHandler;

    public RTCEngineAgora(Context context) {
        super(context);
        eventHandler = new AgoraEventHandler(this);
    }

    private IFaceRender getFaceRender() {
        return faceRender;
    }


    /**
     * Synchronized so concurrent first callers create at most one engine. The engine field is
     * assigned as soon as create returns, so an exception in a later configuration step still
     * returns that engine; an exception from create leaves it null, and callers fall back to their
     * failure value.
     */
    private synchronized RtcEngineEx ensureEngine() {
        if (engine != null) {
            return engine;
        } else {
            try {
                // With no options every flag is false, so Agora's own capture and the
                // VideoFrameObserver are used.
                boolean useRendaVelCameraEngine = options == null ? false : options.useRendaVelCameraEngine();
                boolean enableAudioWebInteroperability = options == null ? false : options.isEnableWebInteroperability();
                boolean enableAudioFrameObserver = options == null ? false : options.isEnableAudioFrameObserver();
                CameraLog.d("init agora sdk, use camera engine: " + useRendaVelCameraEngine);

                //设置sdk参数
                RtcEngineConfig engineConfig = new RtcEngineConfig();
                engineConfig.mContext = context;
                engineConfig.mAppId = appId;
                engineConfig.mEventHandler = eventHandler;
                // A channel profile of -1, or no options at all, selects the communication
                // profile.
                engineConfig.mChannelProfile = options != null && options.getChannelProfile() != -1 ? options.getChannelProfile() : Constants.CHANNEL_PROFILE_COMMUNICATION;

                RtcEngineConfig.LogConfig logConfig = new RtcEngineConfig.LogConfig();
                // getLogPath returns null when options are not set yet, so an engine created
                // before initSdk gets no log path.
                logConfig.filePath = getLogPath();
                logConfig.fileSizeInKB = 5000;
                logConfig.level = Constants.LogLevel.getValue(Constants.LogLevel.LOG_LEVEL_INFO);
                engineConfig.mLogConfig = logConfig;
                engine = (RtcEngineEx) RtcEngine.create(engineConfig);

                engine.enableHighPerfWifiMode(true);
                engine.stopLastmileProbeTest();
                engine.enableVideo();
                engine.setParameters("{\"che.audio.profileLowCPUDevice\": 1}");
                engine.setParameters("{\"che.audio.hard.limiter.mixing\": false}");
                // The reporting interval comes from getCaptureBufferSize, with a smoothing factor
                // of 3 and local voice detection on.
                engine.enableAudioVolumeIndication(getCaptureBufferSize(), 3, true);

                // Capture is fixed at 640x480 and 15 fps, and with followEncodeDimensionRatio off
                // the capture size does not follow the encoder's aspect ratio.
                CameraCapturerConfiguration configuration = new CameraCapturerConfiguration(new CameraCapturerConfiguration.CaptureFormat(640, 480, 15));
                configuration.followEncodeDimensionRatio = Boolean.FALSE;
                engine.setCameraCapturerConfiguration(configuration);
                if (enableAudioWebInteroperability) {
                    engine.enableWebSdkInteroperability(true);
                }
                if (enableAudioFrameObserver) {
                    // Recorded audio is delivered to the observer at 16000 Hz, 1 channel, 1024
                    // samples per callback.
                    engine.setRecordingAudioFrameParameters(16000,
                            1,
                            0,
                            1024);
                    engine.registerAudioFrameObserver(new AgoraAudioFrameObserver(this));
                }
                // The two video paths exclude each other: either the observer receives Agora's
                // captured frames, or the engine takes an external source fed through
                // pushVideoFrame.
                if (!useRendaVelCameraEngine) {
                    videoFrameObserver = new VideoFrameObserver(this::getFaceRender);
                    engine.registerVideoFrameObserver(videoFrameObserver);
                } else {
                    // frames are pushed from the app's own camera engine
                    engine.setExternalVideoSource(true, false,
                            Constants.ExternalVideoSourceType.VIDEO_FRAME);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return engine;
        }
    }

    @Override
    public String getSdkVersion() {
        return RtcEngine.getSdkVersion();
    }

    @Override
    public long getSessionId() {
        // Returns the engine's current audio-mixing position, or -1 when no engine can be created.
        RtcEngine engine = ensureEngine();
        if (null == engine) {
            return -1;
        } else {
            return engine.getAudioMixingCurrentPosition();
        }
    }

    @Override
    public long getRoomId() {
        // Returns the duration of the current audio-mixing file, or -1 without an engine.
        RtcEngine engine = ensureEngine();
        if (null == engine) {
            return -1;
        } else {
            return engine.getAudioMixingDuration();
        }
    }

    @Override
    public int getState() {
        // Pauses audio mixing and returns the engine's result code, or -1 without an engine.
        RtcEngine engine = ensureEngine();
        if (null == engine) {
            return -1;
        } else {
            return engine.pauseAudioMixing();
        }
    }

    @Override
    public int getNetworkType() {
        // Resumes audio mixing and returns the engine's result code, or -1 without an engine.
        RtcEngine engine = ensureEngine();
        if (null == engine) {
            return -1;
        } else {
            return engine.resumeAudioMixing();
        }
    }

    @Override
    public int getSdkState() {
        // Stops all audio effects and returns that result; -3 means no engine and -1 means no
        // effect manager.
        RtcEngine engine = ensureEngine();
        if (null == engine) {
            return -3;
        } else if (null == engine.getAudioEffectManager()) {
            return -1;
        } else {
            return engine.getAudioEffectManager().stopAllEffects();
        }
    }

    @Override
    public int getCameraState() {
        // Stops audio mixing and returns the engine's result code, or -1 without an engine.
        RtcEngine engine = ensureEngine();
        if (null == engine) {
            return -1;
        } else {
            return engine.stopAudioMixing();
        }
    }

    @Override
    public int setAudioMode(boolean enable) {
        RtcEngine engine = ensureEngine();
        if (null == engine) {
            return -1;
        } else {
            // enable=false mutes the local audio stream.
            return engine.muteLocalAudioStream(!enable);
        }
    }

    @Override
    public int setSpeakerOn(boolean enable) {
        RtcEngine engine = ensureEngine();
        if (null == engine) {
            return -1;
        } else {
            // enable=false mutes the local video stream.
            return engine.muteLocalVideoStream(!enable);
        }
    }

    @Override
    public int toggleEnabled() {
        RtcEngine engine = ensureEngine();
        if (null == engine) {
            // Without an engine the base class decides the result; otherwise the engine switches
            // between front and rear camera.
            return super.toggleEnabled();
        } else {
            return engine.switchCamera();
        }
    }

    @Override
    protected void onAudioFocusGained() {
        RtcEngine engine = ensureEngine();
        if (null == engine) {
            return;
        }
        engine.setDefaultAudioRoutetoSpeakerphone(true);
    }

    @Override
    public int setAudioOption(@IntRange int volume) {
        RtcEngine engine = ensureEngine();
        if (null == engine) {
            return -1;
        } else {
            // The volume is clamped to 0..400 before it is applied, so -5 becomes 0, 450 becomes
            // 400 and 120 stays 120.
            volume = (volume < 0) ? 0 : volume;
            volume = volume > 400 ? 400 : volume;
            return engine.adjustRecordingSignalVolume(volume);
        }
    }

    @Override
    public int setVideoOption(int timeInMs) {
        // Reads the field instead of calling ensureEngine, so this never creates the engine; it
        // returns -1 when none exists yet or the time is negative, and 0 otherwise whatever the
        // seek did.
        RtcEngine engine = this.engine;
        if (engine != null && timeInMs >= 0) {
            engine.setAudioMixingPosition(timeInMs);
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public int setPreviewMode(int volume) {
        RtcEngine engine = ensureEngine();
        if (null == engine) {
            return -1;
        } else {
            // The volume is passed through unclamped, unlike the two methods that clamp to 0..400.
            return engine.adjustAudioMixingVolume(volume);
        }
    }

    @Override
    public int setVolume2(@IntRange int volume) {
        RtcEngine engine = ensureEngine();
        if (null == engine) {
            return -1;
        } else {
            // Same 0..400 clamp as setAudioOption, applied to playback volume of remote audio.
            volume = (volume < 0) ? 0 : volume;
            volume = volume > 400 ? 400 : volume;
            return engine.adjustPlaybackSignalVolume(volume);
        }
    }

    @Override
    public boolean setVideoProfile(VideoProfile profile) {
        RtcEngine engine = ensureEngine();
        if (engine == null) {
            return false;
        }
        VideoEncoderConfiguration.VideoDimensions dimensions = new VideoEncoderConfiguration.VideoDimensions(profile.getWidth(),
                profile.getHeight());
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration();
        // Orientation is fixed to landscape and a bitrate of 0 leaves the bitrate to the engine;
        // the method reports success only when the engine returns 0.
        configuration.orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE;
        configuration.bitrate = 0;
        configuration.frameRate = profile.getFrameRate();
        configuration.dimensions = dimensions;
        configuration.mirrorMode = profile.getMirror()
                ? VideoEncoderConfiguration.MIRROR_MODE_TYPE.MIRROR_MODE_ENABLED
                : VideoEncoderConfiguration.MIRROR_MODE_TYPE.MIRROR_MODE_DISABLED;
        return engine.setVideoEncoderConfiguration(configuration) == 0;
    }

    @Override
    public RTCEngineDesc getEngineDesc() {
        // The descriptor is built once and cached in the inherited engineDesc field.
        if (engineDesc == null) {
            engineDesc = new RTCEngineDesc("agora", getSdkVersion(), true);
        }
        return engineDesc;
    }


    @Override
    public SurfaceView getLocalSurface() {
        // Creates a fresh render SurfaceView on each call; it is not bound to the engine until
        // setLocalSurface is called.
        return RtcEngine.CreateRendererView(context);
    }

    @Override
    public void setLocalSurface(SurfaceView surface) {
        RtcEngine engine = ensureEngine();
        if (engine == null) {
            return;
        }
        // Local preview is only set up when Agora's own camera is in use; with the app's camera
        // engine, or before initSdk, nothing is bound.
        if (options == null || options.useRendaVelCameraEngine()) {
            return;
        }
        // Because the guard above already returned for the app's camera engine, this always yields
        // 0.
        int sourceType = options.useRendaVelCameraEngine() ? 4 : 0;
        // The user id is cast from long to int, so ids above the int range lose their upper bits.
        VideoCanvas videoCanvas = new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, (int) options.getUserId());
        videoCanvas.sourceType = sourceType;
        videoCanvas.mirrorMode = 0;
        engine.setupLocalVideo(videoCanvas);
        engine.startPreview();

    }

    @Override
    public void setRemoteView(SurfaceView surfaceView, long userId) {
        RtcEngine engine = ensureEngine();
        if (engine == null) {
            return;
        }
        // userId is truncated to int for the canvas and for the render-mode call, so both address
        // the same remote user.
        VideoCanvas remoteVideoCanvas = new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, (int) userId);
        engine.setupRemoteVideo(remoteVideoCanvas);
        engine.setRemoteRenderMode((int) userId, Constants.RENDER_MODE_HIDDEN);

    }

    public void destroyEngine() {
        // Destroys the process-wide Agora engine through the static call, so it runs even when the
        // engine field is already null.
        RtcEngine.destroy();
    }

    @Override
    public void onPermissionsResult(@NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void onIdle() {
        RtcEngine engine = ensureEngine();
        if (null == engine) {
            return;
        }
        // Puts the engine back to the default audio profile with the game-streaming scenario.
        engine.setAudioProfile(Constants.AudioProfile.getValue(Constants.AudioProfile.DEFAULT),
                Constants.AudioScenario.getValue(Constants.AudioScenario.GAME_STREAMING));
    }

    /**
     * Releases every player before clearing and dropping the map; getPlayer builds a new map after
     * this.
     */
    public void releasePlayers() {
        if (players != null) {
            for (Map.Entry<Long, AgoraRtcPlayer> entry : players.entrySet()) {
                AgoraRtcPlayer player = entry.getValue();
                if (player != null) {
                    player.release();
                }
            }
            players.clear();
            players = null;
        }
    }

    @Override
    public void releaseResources() {
        // Players are released while the engine still exists, and the audio observer is
        // unregistered before the engine is destroyed.
        super.releaseResources();
        releasePlayers();
        if (engine != null) {
            engine.registerAudioFrameObserver(null);
            engine = null;
        }
        destroyEngine();
        // The frame observer's texture helper is disposed once the engine sends no more frames.
        if (videoFrameObserver != null) {
            videoFrameObserver.release();
            videoFrameObserver = null;
        }
        // Pending room and effect callbacks are dropped without being called, so callers waiting
        // on them receive no result.
        roomCallback = null;
        if (playCallbacks != null) {
            playCallbacks.clear();
        }
        if (pendingCallbacks != null) {
            pendingCallbacks.clear();
        }
        if (faceRender != null) {
            faceRender.release();
            faceRender = null;
        }
        CameraLog.d("agora rtcEngine released");
    }


    @Override
    public int startPublish(String filePath, boolean loopback, int cycle, boolean replace) {
        RtcEngine engine = ensureEngine();
        if (engine == null) {
            return -1;
        }
        // Asset paths are resolved to a readable file path before mixing starts at position 0; the
        // engine's loopback flag receives the negation of replace.
        filePath = RTCHelper.resolveAssetPath(context, filePath);
        return engine.startAudioMixing(filePath, !replace, cycle, 0);
    }

    @Override
    public void initSdk(RtcEngineOptions options, InitSdkFinishCallback callback) {
        // Options must be stored before ensureEngine because it reads them only when it first
        // creates the engine; an engine already created by an earlier call keeps its old settings.
        this.options = options;
        CameraLog.d("agora rtcEngineOptions valid: " + (options != null));

        RtcEngine engine = ensureEngine();
        boolean initialized = engine != null;
        if (callback != null) {
            callback.onFinish(initialized);
        }
    }

    private static void logRtc(String message) {
        TKLog.log("rtc", String.valueOf(message));
    }


    @Override
    public void setFaceRender(IFaceRender render) {
        this.faceRender = render;

    }

    @Override
    public void sendMessage(int effectId, String filePath, boolean loop, RtcCallback callback) {
        RtcEngine engine = ensureEngine();
        if (engine == null || engine.getAudioEffectManager() == null) {
            if (callback != null) {
                callback.onFailure("classroom", "engine invalid", -1);
            }
            logRtc("id: -1, start  play failure: " + filePath);
            return;
        }

        String characterPath = RTCHelper.resolveAssetPath(context, filePath);
        // The effect plays with loop count -1, which repeats it until stopped, or 0 for one play,
        // at pitch 1, centred pan, gain 100 and without publishing to the channel.
        int result = engine.getAudioEffectManager().playEffect(effectId, characterPath,
                loop ? -1 : 0,
                1, 0,
                100,
                false,
                0);

        if (result == 0) {
            if (callback != null) {
                // The callback is stored under the effect id as a string, the same key
                // onPlayFinished passes to onEffectPlayed, which pairs the finish event with this
                // request.
                getCallbackMap().put(String.valueOf(effectId), callback);
            }
            logRtc(String.format(Locale.getDefault(), "id: %d, start  play: %s", effectId, characterPath));
        } else {
            if (callback != null) {
                callback.onFailure("classroom", "play effect failure", result);
            }
            logRtc(String.format(Locale.getDefault(), "id: %d, start  play failure: %s", effectId, characterPath));
        }
    }

    /**
     * Reports effect id N as finished by looking up the callback stored under the string N in
     * sendMessage.
     */
    void onPlayFinished(int effectId) {
        logRtc(String.format(Locale.getDefault(), "id: %d, finish play: ", effectId));
        onEffectPlayed(String.valueOf(effectId), true);

    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void setMute(boolean speakerphone) {
        RtcEngine engine = ensureEngine();
        if (engine == null) {
            return;
        }
        // Sets whether audio defaults to the speakerphone; the engine's return code is dropped.
        engine.setDefaultAudioRoutetoSpeakerphone(speakerphone);
    }

    @Override
    public int setAudioRoute(int volume) {
        // Uses the field directly, so this returns -1 rather than creating the engine when none
        // exists.
        RtcEngine engine = this.engine;
        if (engine == null) {
            return -1;
        } else if (engine.getAudioEffectManager() == null) {
            return -1;
        } else {
            return engine.getAudioEffectManager().setEffectsVolume(volume);
        }
    }

    @Override
    public void startRecord(RtcCallback role, long timeInMs) {
        // The base class runs first; an engine that cannot be created is reported with -3, and a
        // nonzero engine result is reported with that code.
        super.startRecord(role, timeInMs);
        RtcEngineEx engine = ensureEngine();
        if (engine == null) {
            reportClassroomError(role, "engine invalid", -3);
            return;
        }
        String filePath = getRecordFilePath(true);
        // getRecordFilePath(true) provides the path the recording is written to, and stopRecord
        // reports getRecordFilePath(false).
        int result = engine.startAudioRecording(filePath, 2);

        if (result == 0) {
            reportSuccess(role);
        } else {
            reportClassroomError(role, "engine invalid", result);
        }
    }

    @Override
    public void stopRecord(RtcCallback callback) {
        // On success the callback gets a parameter built from getRecordFilePath(false); a missing
        // engine is reported as -3 and any other failure with the engine's own code.
        super.stopRecord(callback);
        RtcEngineEx engine = ensureEngine();
        if (engine == null) {
            if (callback != null) {
                callback.onFailure("classroom", "engine invalid", -3);
            }
            return;
        }
        int result = engine.stopAudioRecording();
        if (result == 0) {
            if (callback != null) {
                callback.onSuccess(buildRecordParam(getRecordFilePath(false), true));
            }
        } else if (callback != null) {
            callback.onFailure("classroom", "stop recording failure", result);
        }
    }

    @Override
    public void setRoleType(int effectId, RtcCallback callback) {
        // With no engine this returns without calling the callback.
        RtcEngine engine = this.engine;
        if (engine == null) {
            return;
        }
        // Stops the effect started under this id by sendMessage and reports the engine's result.
        int result = engine.getAudioEffectManager().stopEffect(effectId);
        if (result == 0) {
            if (callback != null) {
                callback.onSuccess(new Param());
            }
            logRtc(String.format(Locale.getDefault(), "id: %d, stop effect ", effectId));
        } else {
            if (callback != null) {
                callback.onFailure("classroom", "stop effect failure", result);
            }
            logRtc(String.format(Locale.getDefault(), "id: %d, stop effect failure", effectId));
        }
    }


    @Override
    public String getLogPath() {
        // Returns null until initSdk has stored options; otherwise the path depends on the room
        // and user ids.
        return options == null ? null : LogPathManager.INSTANCE.getLogPath(2,
                options.getRoomId(), options.getUserId());
    }

    @Override
    public int setRemoteAudio(long userId, boolean enable) {
        RtcEngine engine = ensureEngine();
        if (engine == null) {
            return -1;
        } else {
            // enable=false mutes that user's remote audio; userId is truncated to int like in
            // setRemoteView.
            return engine.muteRemoteAudioStream((int) userId, !enable);
        }
    }

    @Override
    public int setRemoteMute(long userId, boolean enable) {
        RtcEngine engine = ensureEngine();
        if (engine == null) {
            return -1;
        } else {
            // enable=false mutes that user's remote video stream.
            return engine.muteRemoteVideoStream((int) userId, !enable);
        }
    }

    @Override
    public RTCPlayer getPlayer(long playerId) {
        if (players == null) {
            players = new HashMap<>();
        }
        // A missing or released player is replaced by a new one. It gets the engine field as it
        // stands, without calling ensureEngine.
        AgoraRtcPlayer player = players.get(playerId);
        if (player == null || player.isReleased()) {
            player = new AgoraRtcPlayer(context, engine);
            players.put(playerId, player);
        }
        return player;
    }

    @Override
    public void setLocalView(View view) {
        // FISORenderView instances are not bound here; any other view must be a SurfaceView or the
        // cast throws ClassCastException.
        if (!(view instanceof FISORenderView)) {
            setLocalSurface((SurfaceView) view);
        }
    }

    @Override
    public void setRemoteViewById(View view, long userId) {
        // The view must be a SurfaceView; the cast throws for other view types.
        setRemoteView((SurfaceView) view, userId);
    }

    @Override
    public void pushVideoFrame(byte[] data, int width, int height, PixelFormat pixelFormat) {
        // Frames are dropped until initSdk has stored options. Computer mode always sends
        // orientation 0; otherwise the last value from setOrientation is sent.
        if (options == null) {
            return;
        }
        VideoFrameDispatcher.INSTANCE.dispatchFrame(engine, data, width, height,
                options.isComputerMode() ? 0 : orientation, pixelFormat);
    }

    @Override
    public Runnable createJoinTask(JoinRoomOptions joinRoomOptions, RtcCallback rtcCallback) {
        return new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                RtcEngine engine = ensureEngine();
                // A missing engine is reported twice: to the caller's callback and through
                // reportError.
                if (engine == null) {
                    onJoinRoomResult(-1, rtcCallback);
                    reportError(true, -1, "agora engine invalid");
                } else {
                    // The channel name is the room id in decimal, and the user id is cast to int,
                    // so 4294967297 becomes 1.
                    int result = engine.joinChannel(joinRoomOptions.getRoomKey(),
                            Long.toString(joinRoomOptions.getRoomId()), "",
                            (int) joinRoomOptions.getUserId());
                    // A result of 0 only means the join request was accepted, so the callback
                    // waits in roomCallback; any nonzero result is reported at once.
                    if (result == 0) {
                        roomCallback = rtcCallback;
                    } else {
                        onJoinRoomResult(result, rtcCallback);
                    }
                }
                LogEx.d("joinChannel cost: " + (System.currentTimeMillis() - startTime));
            }
        };
    }

    @Override
    public View createView(boolean remote, boolean useTexture) {
        // Remote views come from the shared FISORenderViewManager, and local views are new
        // SurfaceViews from getLocalSurface.
        if (remote) {
            return FISORenderViewManager.getInstance(context, useTexture)
                    .getRenderView();
        } else {
            return getLocalSurface();
        }
    }

    @Override
    public Runnable createLeaveTask(long roomId, RtcCallback callback) {
        CameraLog.d("reset consumer = null");
        // The leave work runs when the caller executes the returned Runnable, not when this method
        // is called.
        return () -> {
            leaveChannelWithCallback(callback);
        };
    }

    private void leaveChannelWithCallback(RtcCallback callback) {
        long elapsed = System.currentTimeMillis();
        LogEx.d("before leaveChannel");
        // Reads the field instead of calling ensureEngine, so leaving never creates an engine;
        // without one the caller hears -1 at once.
        RtcEngine engine = this.engine;
        if (engine == null) {
            onLeaveRoomResult(-1, callback);
        } else {
            // The callback is stored before leaveChannel so it is already in place when the leave
            // result is reported.
            roomCallback = callback;
            engine.leaveChannel();
            // Preview is stopped only with Agora's own camera, the same case in which
            // setLocalSurface started it.
            if (this.options != null && !this.options.useRendaVelCameraEngine()) {
                engine.stopPreview();
            }
        }

        LogEx.d("leaveChannel cost: " + (System.currentTimeMillis() - elapsed));
    }

}
