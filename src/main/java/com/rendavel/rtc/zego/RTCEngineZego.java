/*
 * Adapts the Zego live-room SDK to BaseRTCEngine. It covers SDK setup, joining and leaving rooms,
 * publishing the local stream and playing remote streams into registered views. It also runs a
 * file media player, a recycler player for short sound effects, an audio recorder and per-uid
 * video players. initSdk parses the vendor key and hands it to ZegoApiManager; on success
 * onSdkInitResult binds one shared ZegoEventHandler to the room, registers a call-state listener
 * and may start sound-level monitoring. createJoinTask and createLeaveTask return Runnables that
 * do the room work later, while publishStreamId and remoteStreamIds carry state between
 * publishing, phone-call handling, leaving and per-uid mute calls. releaseResources tears all of
 * this down and resets the fields so the engine can be set up again.
 */
package com.rendavel.rtc.zego;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rendavel.face.interfaces.IFaceRender;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.camerakit.capture.CameraLog;
import com.rendavel.rtc.camerakit.capture.PixelFormat;
import com.rendavel.rtc.camerakit.render.FISORenderView;
import com.rendavel.rtc.camerakit.render.FISORenderViewManager;
import com.rendavel.rtc.camerakit.render.view.SurfaceCallback;
import com.rendavel.rtc.rtc.BaseRTCEngine;
import com.rendavel.rtc.rtc.InitSdkFinishCallback;
import com.rendavel.rtc.rtc.RTCEngineDesc;
import com.rendavel.rtc.rtc.RTCHelper;
import com.rendavel.rtc.rtc.RTCPlayer;
import com.rendavel.rtc.rtc.model.JoinRoomOptions;
import com.rendavel.rtc.rtc.model.PositionSelection;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.rtc.rtc.model.VideoProfile;
import com.rendavel.rtc.rtc.utils.ClassRoomEvent;
import com.rendavel.rtc.utils.LogPathManager;
import com.rendavel.rtc.zego.videoconsumer.VideoFrameDispatcher;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.network.ThreadPool;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;
import com.zego.zegoavkit2.ZegoMediaPlayer;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.mediarecorder.IZegoMediaRecordCallback;
import com.zego.zegoavkit2.mediarecorder.ZegoMediaRecordChannelIndex;
import com.zego.zegoavkit2.mediarecorder.ZegoMediaRecordFormat;
import com.zego.zegoavkit2.mediarecorder.ZegoMediaRecordType;
import com.zego.zegoavkit2.mediarecorder.ZegoMediaRecorder;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * The recycler player reports finished effect playback through the PlayerCallback interface, which
 * lands in onPlayFinished.
 */
public class RTCEngineZego extends BaseRTCEngine implements ZegoRecyclerPlayer.PlayerCallback {
    /**
     * Created lazily by getRecyclerPlayer and nulled at the end of releaseResources.
     */
    private ZegoRecyclerPlayer recyclerPlayer;
    /**
     * Created lazily by getMediaPlayer. setVideoOption, getSessionId and getRoomId read this field
     * directly and return -1 while it is null, whereas other overrides go through getMediaPlayer
     * and so create it.
     */
    private ZegoMediaPlayer mediaPlayer;
    private OrientationEventListener orientationListener;
    /**
     * Written in createJoinTask and read when the returned join Runnable runs; volatile makes the
     * write visible if that Runnable runs on another thread.
     */
    private volatile boolean isPreview;
    /**
     * Becomes true on RINGING. IDLE only resumes publishing when it is true, so an IDLE with no
     * prior ringing does nothing; registering and unregistering the phone listener reset it.
     */
    private boolean ringing;
    /**
     * Set by startPublishing before the start call, reused to republish after a phone call and
     * checked by leaveRoom; cleared in releaseResources.
     */
    private  String publishStreamId;
    /**
     * Maps ZegoStreamInfo.userID to stream id. setRemoteMute and setRemoteAudio look up
     * String.valueOf(uid), so a uid only matches when the user id is its decimal text.
     */
    private  Map<String, String> remoteStreamIds;
    private  Map<Integer, Boolean> playerStates;
    private  Map<Integer, String> playIdStreams;
    /**
     * Set by setOrientation and passed with every pushed frame unless the options select computer
     * mode.
     */
    private  volatile int frameRotation;
    /**
     * Package-visible copy of the options from the latest createJoinTask call.
     */
    JoinRoomOptions joinOptions;
    private ZegoMediaRecorder recorder;
    /**
     * Keyed by uid. releaseVideoPlayers sets it to null, so getPlayer re-creates the map on its
     * next call.
     */
    private HashMap<Long, ZegoVideoPlayer> videoPlayers = new HashMap<>();
    /**
     * One handler instance serves every room callback, the login call and the media player's event
     * callback.
     */
    private final ZegoEventHandler eventHandler = new ZegoEventHandler(this);
    /**
     * Field initializers run after the superclass constructor, so this reads whatever `context`
     * that constructor left.
     */
    private final TelephonyManager telephonyManager
            = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    private ZegoSoundCallback soundCallback;

    /**
     * Exactly one of this and phoneStateListener is non-null. The choice uses the same API-31 test
     * as registerPhoneListener, unregisterPhoneListener and onPermissionsResult, so each of those
     * only touches the non-null listener.
     */
    private final ZegoPhoneStateListener telephonyCallback = Build.VERSION.SDK_INT >= 31 ? new ZegoPhoneStateListener() : null;
    private final PhoneStateListener phoneStateListener = Build.VERSION.SDK_INT < 31 ? new PhoneStateListener() {
        @Override
        public void onCallStateChanged(final int state, final String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            onPhoneStateChanged(state);
        }
    } : null;

    /**
     * Only instantiated on API 31 and above, where TelephonyCallback exists; it reports call state
     * without the incoming number.
     */
    @RequiresApi
    private class ZegoPhoneStateListener extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(final int state) {
            onPhoneStateChanged(state);
        }
    }

    public RTCEngineZego(Context context1) {
        super(context1);
    }

    /**
     * Each guard logs the reason under "startPlaying" and returns without playing. The view-map
     * check only requires at least one registered view, so the view looked up for this user can
     * still be null.
     */
    private void startRemotePlay(ZegoStreamInfo streamInfo) {
        Param param = new Param();
        if (streamInfo == null || getViewMap().isEmpty()) {
            param.put("streamInfo", streamInfo == null);
            param.put("mRemoteVideoViews", getViewMap().isEmpty());
            TKLog.logEvent("startPlaying", param);
            return;
        }

        String streamId = streamInfo.streamID;
        if (TextUtils.isEmpty(streamId)) {
            param.put("streamId invalid", true);
            TKLog.logEvent("startPlaying", param);
            return;
        }

        final ZegoLiveRoom room = getLiveRoom();
        if (room == null) {
            param.put("engine valid", false);
            TKLog.logEvent("startPlaying", param);
            return;
        }

        if (remoteStreamIds == null) {
            remoteStreamIds = new HashMap<>();
        }

        // Recorded before playing so the per-uid mute calls can find the stream; a second stream
        // for the same user replaces the earlier id.
        remoteStreamIds.put(streamInfo.userID, streamId);
        View preview = getViewMap().get(streamInfo.userID);
        room.startPlayingStream(streamId, preview);
        // When resetting is enabled, the view is re-bound whenever its surface is recreated. Each
        // call adds another callback to the holder.
        if (shouldResetRemoteSurface() && preview instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) preview;
            surfaceView.getHolder().addCallback(new SurfaceCallback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    room.updatePlayView(streamId, surfaceView);
                }
            });
        }

        room.setViewMode(1, streamId);
        room.activateVideoPlayStream(streamId, true, 1);
        TKLog.logEvent("startPlaying", param);
        // The first-frame event is posted here as soon as playback is requested, carrying the user
        // id as its data.
        Event event = new Event(ClassRoomEvent.ReceiveFirstFrameEvent);
        event.setData(streamInfo.userID);
        EventBus.getDefault().post(event);
    }

    /**
     * Stops playback only. The remoteStreamIds entry stays until releaseResources clears the map.
     */
    private void stopRemotePlay(ZegoStreamInfo streamInfo) {
        String streamId = streamInfo.streamID;
        if (TextUtils.isEmpty(streamId)) {
            return;
        }

        ZegoLiveRoom liveRoom = getLiveRoom();
        if (liveRoom != null) {
            liveRoom.stopPlayingStream(streamId);
        }
    }

    private ZegoRecyclerPlayer getRecyclerPlayer() {
        if (recyclerPlayer == null) {
            recyclerPlayer = new ZegoRecyclerPlayer();
            recyclerPlayer.setPlayerCallback(this);
        }
        return recyclerPlayer;
    }

    /**
     * The player is built once: initialised, volume set to 100 and wired to the shared handler.
     * releaseMediaPlayer undoes the callback and the init.
     */
    private ZegoMediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new ZegoMediaPlayer();
            mediaPlayer.init(1, 3);
            mediaPlayer.setVolume(100);
            mediaPlayer.setEventWithIndexCallback(eventHandler);
        }
        return mediaPlayer;
    }

    /**
     * May return null, for example before the SDK is ready, so callers here test it before use.
     */
    private ZegoLiveRoom getLiveRoom() {
        return ZegoApiManager.getInstance(this).getLiveRoom();
    }

    /**
     * Trace: RINGING pauses the module and stops publishing; OFFHOOK falls to default and changes
     * nothing; the final IDLE sees ringing true, clears it, resumes the module and republishes.
     * Publishing therefore stays off for the whole call.
     */
    private void onPhoneStateChanged(int state) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                if (ringing) {
                    ringing = false;
                    Param param = new Param();
                    param.put("ring", ringing);
                    // The republish uses the configured user name, not the fixed name
                    // startPublishing passes.
                    String userName = options == null ? "" : options.getUserName();
                    ZegoLiveRoom liveRoom = getLiveRoom();
                    if (liveRoom != null) {
                        liveRoom.resumeModule(12);
                        // This republishes under the last stored publishStreamId, the same id that
                        // startPublishing set, when one is stored.
                        if (!TextUtils.isEmpty(publishStreamId)) {
                            liveRoom.startPublishing(publishStreamId, userName, 0);
                        }
                    }
                    param.put("engine valid", liveRoom != null);
                    TKLog.logEvent("phoneState", param);
                }
                break;
            // A repeated RINGING just stops publishing again; ringing is already true.
            case TelephonyManager.CALL_STATE_RINGING:
                ringing = true;
                Param param = new Param();
                param.put("ring", ringing);
                ZegoLiveRoom liveRoom = getLiveRoom();
                if (liveRoom != null) {
                    liveRoom.pauseModule(12);
                    liveRoom.stopPublishing();
                }
                param.put("engine valid", liveRoom != null);
                TKLog.logEvent("phoneState", param);
                break;
            default:
                break;
        }
    }

    /**
     * Preview mode never logs in: it starts the preview, sets orientation and then calls
     * stopCapture. Otherwise preview and orientation only follow a login that returns true.
     * Orientation is skipped when the options use the RendaVel camera engine.
     */
    private void joinRoom(RtcCallback callback, JoinRoomOptions joinOptions) {
        this.roomCallback = callback;
        if (isPreview) {
            startPreview();
            if (!options.useRendaVelCameraEngine()) {
                setupOrientation();
            }
            stopCapture();
        } else {
            ZegoLiveRoom liveRoom = getLiveRoom();
            if (liveRoom != null) {
                // The room id from the options is sent as its decimal string, and the shared
                // handler receives the room events.
                if (liveRoom.loginRoom(String.valueOf(joinOptions.getRoomId()), 2, eventHandler)) {
                    startPreview();
                    if (!options.useRendaVelCameraEngine()) {
                        setupOrientation();
                    }
                }
            }
        }
    }

    /**
     * The callback is stored before any SDK call, so it is set even when no room is available.
     */
    private void leaveRoom(RtcCallback callback) {
        ZegoLiveRoom liveRoom = getLiveRoom();
        this.roomCallback = callback;
        if (liveRoom != null) {
            // 如果存在推流，关闭推流
            if (!TextUtils.isEmpty(publishStreamId)) {
                //关闭推流
                liveRoom.stopPublishing();

                //关闭预览
                liveRoom.stopPreview();
                liveRoom.setPreviewView(null);
                // 关闭拉流
                liveRoom.stopPlayingStream(publishStreamId);
            }

            // The room callbacks are detached only when logout reports success; otherwise they
            // stay bound to the shared handler.
            if(liveRoom.logoutRoom()){
                //remove some event bind
                liveRoom.setZegoLivePublisherCallback(null);
                liveRoom.setZegoLivePlayerCallback(null);
                liveRoom.setZegoRoomCallback(null);

            }
        }
    }

    /**
     * A return code of 0 is success. Callbacks, the phone listener and the sound monitor are only
     * set up on success, but the init callback is told the result in both cases.
     */
    private void onSdkInitResult(InitSdkFinishCallback callback, int ret) {

        boolean success = ret == 0;

        if (success) {
            bindRoomCallbacks();
            registerPhoneListener();
            startSoundLevelMonitor();
        }

        if (callback != null) {
            callback.onFinish(success);
        }

        LogEx.d("init zego sdk success ? " + success);
    }

    private static void logInfo(String msg) {
        TKLog.log("rtc", String.valueOf(msg));
    }

    /**
     * On API 31+ the callback needs READ_PHONE_STATE. When it is missing, the permission is
     * requested with request code 1 from the options' activity, and onPermissionsResult registers
     * once it is granted. Without an activity nothing is requested.
     */
    private void registerPhoneListener() {
        ringing = false;

        if (Build.VERSION.SDK_INT >= 31) {
            if (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                telephonyManager.registerTelephonyCallback(ThreadPool.getExecutor(), telephonyCallback);
            } else {
                Activity activity = null;
                if (options != null){
                    activity = options.getActivity();
                }

                if (activity != null) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                }
            }
        } else {
            // Below API 31 no runtime check is made here; the legacy listener is registered for
            // call-state changes directly.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Monitoring starts only when the options supply a sound capture callback. The monitor's cycle
     * is taken from getCaptureBufferSize.
     */
    private void startSoundLevelMonitor() {
        if (options == null || options.getSoundCaptureCallback() == null) {
            return;
        }

        soundCallback = new ZegoSoundCallback(options.getSoundCaptureCallback());
        ZegoSoundLevelMonitor.getInstance().setCycle(getCaptureBufferSize());
        ZegoSoundLevelMonitor.getInstance().setCallback(soundCallback);
        ZegoSoundLevelMonitor.getInstance().start();
    }

    private void bindRoomCallbacks() {
        ZegoLiveRoom room = getLiveRoom();
        if (room == null) {
            return;
        }

        room.setZegoDeviceEventCallback(eventHandler);
        room.setZegoRoomCallback(eventHandler);
        room.setZegoLivePublisherCallback(eventHandler);
        room.setZegoLivePlayerCallback(eventHandler);
        room.setZegoAVEngineCallback(eventHandler);
        room.setZegoLiveEventCallback(eventHandler);
    }

    /**
     * Nulling the recorder makes the next startRecord build a fresh recorder bound to that call's
     * callback.
     */
    private void stopMediaRecord() {
        if (recorder != null) {
            recorder.stopRecord(ZegoMediaRecordChannelIndex.MAIN);
            recorder = null;
        }
    }

    /**
     * The shared handler is detached before uninit; the null check lets callers pass a player that
     * was never created.
     */
    private void releaseMediaPlayer(ZegoMediaPlayer player) {
        if (player != null) {
            player.setEventWithIndexCallback(null);
            player.uninit();
        }
    }

    private boolean shouldResetLocalSurface() {
        return options != null && options.isResetLocalSurface();
    }

    /**
     * Only SurfaceViews get the callback, and only when local-surface resetting is enabled. It
     * re-binds the preview view each time the surface is created, and every call adds a further
     * callback.
     */
    private void addPreviewSurfaceCallback(View preview) {
        if (shouldResetLocalSurface() && preview instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) preview;
            surfaceView.getHolder().addCallback(new SurfaceCallback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    super.surfaceCreated(holder);
                    ZegoLiveRoom liveRoom = getLiveRoom();
                    if (liveRoom != null) {
                        liveRoom.setPreviewView(surfaceView);
                    }
                }
            });
        }
    }

    private boolean shouldResetRemoteSurface() {
        return options != null && options.isResetRemoteSurface();
    }

    /**
     * The first matching case wins: an explicit preview position; a Huawei freeform window in
     * landscape (fixed ROTATION_90); a rotated camera in portrait (fixed ROTATION_90); otherwise a
     * listener that follows the display rotation.
     */
    private void setupOrientation() {
        if (-1 != PositionSelection.INSTANCE.getPreviewPosition()) {
            if (getLiveRoom() != null) {
                getLiveRoom().setAppOrientation(RTCHelper.normalizeRotation(PositionSelection.INSTANCE.getPreviewPosition()));
            }
        } else if (RTCHelper.isHuaweiFreeform(context)
                && (options.getOrientation() == Configuration.ORIENTATION_LANDSCAPE)) {
            if (getLiveRoom() != null) {
                getLiveRoom().setAppOrientation(Surface.ROTATION_90);
            }
        } else if (options.isCameraRotated() && options.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            if (getLiveRoom() != null) {
                getLiveRoom().setAppOrientation(Surface.ROTATION_90);
            }
        } else {
            // The listener is created once and re-enabled on later joins; releaseResources
            // disables and drops it.
            if (orientationListener == null) {
                orientationListener = new OrientationEventListener(context) {
                    // Starting at -1 means the first callback always pushes the current rotation.
                    // Later callbacks push only when the display rotation differs, so the many raw
                    // sensor angles cause few SDK calls.
                    int lastRotation = -1;
                    @Override
                    public void onOrientationChanged(int i) {
                        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        if (windowManager != null && windowManager.getDefaultDisplay() != null) {
                            if (getLiveRoom() == null) {
                                return;
                            }
                            int rotate = windowManager.getDefaultDisplay().getRotation();

                            if (lastRotation != rotate) {
                                getLiveRoom().setAppOrientation(rotate);
                                lastRotation = rotate;
                            }
                        }
                    }
                };
            }
            orientationListener.enable();
        }
    }

    /**
     * Turns on scale mode, mic and camera before starting the preview, and logs whether the start
     * succeeded.
     */
    private void startPreview() {
        Param param = new Param();
        ZegoLiveRoom liveRoom = getLiveRoom();
        if (liveRoom == null) {
            param.put("engine valid", false);
            TKLog.logEvent("startPreview", param);
            return;
        }

        liveRoom.setCapturePipelineScaleMode(1);
        liveRoom.enableMic(true);
        liveRoom.enableCamera(true);
        param.put("startPreview", liveRoom.startPreview());
        TKLog.logEvent("startPreview", param);
    }

    /**
     * Tears down whichever listener type the API-level check chose, and clears ringing so a stale
     * ringing state cannot trigger a republish later.
     */
    private void unregisterPhoneListener() {
        if (Build.VERSION.SDK_INT >= 31) {
            telephonyManager.unregisterTelephonyCallback(telephonyCallback);
        } else {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        ringing = false;
    }

    /**
     * The sound callback is released before the monitor is stopped and its callback cleared; this
     * is safe to call when monitoring was never started.
     */
    private void stopSoundLevelMonitor() {
        if (soundCallback != null) {
            soundCallback.release();
            soundCallback = null;
        }

        ZegoSoundLevelMonitor.getInstance().stop();
        ZegoSoundLevelMonitor.getInstance().setCallback(null);
    }

    /**
     * This is the one-shot form of setupOrientation's fixed cases, applied just before publishing.
     * Example: display rotation 0, camera rotated and portrait orientation gives ROTATION_90. The
     * landscape and portrait overrides cannot both match, since the orientation has one value.
     */
    private void applyAppOrientation(final ZegoLiveRoom liveRoom) {
        if (-1 != PositionSelection.INSTANCE.getPreviewPosition()) {
            liveRoom.setAppOrientation(
                    RTCHelper.normalizeRotation(PositionSelection.INSTANCE.getPreviewPosition()));
        } else {
            WindowManager windowManager
                    = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int currentRotation = windowManager.getDefaultDisplay().getRotation();
            if (RTCHelper.isHuaweiFreeform(context) && options.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                currentRotation = Surface.ROTATION_90;
            }

            if (options.isCameraRotated() && options.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                currentRotation = Surface.ROTATION_90;
            }
            liveRoom.setAppOrientation(currentRotation);
        }
    }


    /**
     * Returns -1 when no stream is known for the uid or no room exists; otherwise bMute goes
     * unchanged into activateVideoPlayStream and that call's result is returned.
     */
    @Override
    public int setRemoteMute(long uid, boolean bMute) {
        if (remoteStreamIds != null) {
            String streamId = remoteStreamIds.get(String.valueOf(uid));
            if (!TextUtils.isEmpty(streamId)) {
                if (getLiveRoom() != null) {
                    return getLiveRoom().activateVideoPlayStream(streamId, bMute);
                }
            }
        }
        return -1;
    }

    /**
     * The surface callback is added in every case, but a FISORenderView is never set as the SDK
     * preview view.
     */
    @Override
    public void setLocalView(View localView) {
        addPreviewSurfaceCallback(localView);

        if (!(localView instanceof FISORenderView)) {
            final ZegoLiveRoom liveRoom = getLiveRoom();
            if (liveRoom != null) {
                liveRoom.setPreviewView(localView);
                liveRoom.setPreviewViewMode(1);
            }
        }
    }

    /**
     * The record callback is bound only when a new recorder is created. A second startRecord
     * before stopMediaRecord reuses the first recorder, and its results go to the first callback.
     */
    @Override
    public void startRecord(final RtcCallback callback, long maxTime) {
        super.startRecord(callback, maxTime);
        if (recorder == null) {
            recorder = new ZegoMediaRecorder();
            recorder.setZegoMediaRecordCallback(new IZegoMediaRecordCallback() {
                @Override
                public void onMediaRecord(int errCode, ZegoMediaRecordChannelIndex channel, String storagePath) {
                    TKLog.log("rtc", "onMediaRecord(): errCode: " + errCode + ", channel: " + channel + ", path: " + storagePath);
                    // 0 reports success. Positive codes other than 5 and 6 report an error;
                    // negative codes, 5 and 6 are only logged.
                    if (errCode == 0) {
                        reportSuccess(callback);
                    } else if (errCode > 0) {
                            if (errCode != 5 && errCode != 6) {
                                reportClassroomError(callback, "start recording failure", errCode);
                            }
                    }
                }

                @Override
                public void onRecordStatusUpdate(ZegoMediaRecordChannelIndex channel, String path, long duration, long size) {
                }
            });
        }

        String path = getRecordFilePath(true);
        // A false return from startRecord is reported at once with code -1, separately from any
        // later onMediaRecord result.
        if (!recorder.startRecord(ZegoMediaRecordChannelIndex.MAIN, ZegoMediaRecordType.AUDIO, path,
                false, 1000, ZegoMediaRecordFormat.AAC)) {
            reportClassroomError(callback, "start recording failure", -1);
        }
    }

    /**
     * atLocal selects player type 1, otherwise 0. The path is resolved through
     * RTCHelper.resolveAssetPath, and any count other than 1 makes playback repeat, so count 1
     * plays once. Always returns 0.
     */
    @Override
    public int startPublish(String file, boolean startPlay, int count, boolean atLocal) {
        ZegoMediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer == null) {
            return 0;
        }

        mediaPlayer.setPlayerType(atLocal ? 1 : 0);
        String realFile = RTCHelper.resolveAssetPath(context, file);
        mediaPlayer.start(realFile, count != 1);
        return 0;
    }

    /**
     * A missing or released player for the uid is replaced by a new one, so the caller always gets
     * a player that has not been released.
     */
    @Override
    public RTCPlayer getPlayer(long uid) {
        ZegoVideoPlayer player;
        if (videoPlayers == null) {
            videoPlayers = new HashMap<>();
        }
        player = videoPlayers.get(uid);
        if (player == null || player.isReleased()) {
            player = new ZegoVideoPlayer();
            videoPlayers.put(uid, player);
        }
        return player;
    }

    @Override
    public void setRemoteView(SurfaceView remoteView, long uid) {
        getViewMap().put(String.valueOf(uid), remoteView);
    }

    /**
     * Frames are dropped while options is null. Computer mode sends rotation 0; otherwise the last
     * value from setOrientation is used.
     */
    @Override
    public void pushVideoFrame(byte[] data, int width, int height, PixelFormat fmt) {
        ZegoVideoCaptureDevice.Client client = ZegoApiManager.getInstance(this).getCaptureClient();
        if (options != null) {
            VideoFrameDispatcher.dispatch(client, data, fmt, width, height, options.isComputerMode() ? 0 : frameRotation);
        }
    }

    /**
     * The key is comma-separated hex bytes. Each token is trimmed, "0x" is removed and the rest is
     * parsed base 16 and cast to a byte. Example: "0x1F, 0x2a" gives 31 and 42, and "0xff" gives
     * 255, stored as -1. A non-hex token throws NumberFormatException. An empty key reports
     * failure without calling init.
     */
    @Override
    public void initSdk(RtcEngineOptions rtcEngineOptions, final InitSdkFinishCallback initFinishCallback) {
        this.options = rtcEngineOptions;

        CameraLog.d("zego rtcEngineOptions valid: " + (rtcEngineOptions != null));

        String key = options != null ? options.getVendorKey() : "";
        if (!TextUtils.isEmpty(key)) {
            String[] kes = key.split(",");
            byte[] bytes = new byte[kes.length];
            for (int i = 0; i < kes.length; i++) {
                String k = kes[i].trim().replace("0x", "");
                int intVal = Integer.valueOf(k, 16);
                bytes[i] = (byte) intVal;
            }
            // Init completion is routed to onSdkInitResult with the caller's callback and the
            // SDK's code.
            ZegoApiManager.getInstance(this).init(rtcEngineOptions, getLogPath(), bytes,
                    code -> onSdkInitResult(initFinishCallback, code));
        } else {
            if (initFinishCallback != null) {
                initFinishCallback.onFinish(false);
            }
        }
    }

    /**
     * Returns a new SurfaceView on every call; nothing is cached.
     */
    @Override
    public SurfaceView getLocalSurface() {
        return new SurfaceView(context);
    }

    /**
     * Changes the media player's type, creating the player if needed, and mutes audio publishing
     * when bCapture is false. Returns -1 only when no room exists.
     */
    @Override
    public int setAudioMode(boolean bCapture) {
        getMediaPlayer().setPlayerType(bCapture ? 1 : 0);
        return getLiveRoom() == null ? -1 : getLiveRoom().muteAudioPublish(!bCapture);
    }

    /**
     * A configured bitrate of 0 or less falls back to 150000. Options must already be set by
     * initSdk.
     */
    @Override
    public boolean setVideoProfile(VideoProfile videoProfile) {
        return ZegoApiManager.getInstance(this).setVideoConfig(videoProfile.getWidth(),
                videoProfile.getHeight(), videoProfile.getFrameRate(), options.getBitrate() > 0 ? options.getBitrate() : 150000);
    }

    @Override
    public RTCEngineDesc getEngineDesc() {
        // The descriptor is built once and then reused, so the SDK version is read only on the
        // first call.
        if (engineDesc == null) {
            engineDesc = new RTCEngineDesc("zego", getSdkVersion(), true);
        }
        return engineDesc;
    }

    @Override
    public void setFaceRender(IFaceRender faceRender) {
        ZegoApiManager.getInstance(this).setFaceRender(faceRender);
    }

    @Override
    public void setRemoteViewById(View remoteView, long uid) {
        getViewMap().put(String.valueOf(uid), remoteView);
    }

    /**
     * Unlike setLocalView, this always sets the view as the SDK preview, with the same view mode.
     */
    @Override
    public void setLocalSurface(final SurfaceView localView) {
        addPreviewSurfaceCallback(localView);
        final ZegoLiveRoom liveRoom = getLiveRoom();
        if (liveRoom != null) {
            liveRoom.setPreviewView(localView);
            liveRoom.setPreviewViewMode(1);
        }
    }

    /**
     * Each non-null player is released. The map is then cleared and dropped, so getPlayer starts
     * over with new players.
     */
    public void releaseVideoPlayers() {
        if (videoPlayers != null) {
            Iterator<Map.Entry<Long, ZegoVideoPlayer>> it = videoPlayers.entrySet().iterator();
            while (it.hasNext()) {
                ZegoVideoPlayer player = it.next().getValue();
                if (player != null) {
                    player.release();
                }
            }
            videoPlayers.clear();
            videoPlayers = null;
        }
    }

    /**
     * Same lookup rules as setRemoteMute, but the flag goes to activateAudioPlayStream.
     */
    @Override
    public int setRemoteAudio(long uid, boolean bMute) {
        if (remoteStreamIds != null) {
            String streamId = remoteStreamIds.get(String.valueOf(uid));
            if (!TextUtils.isEmpty(streamId)) {
                if (getLiveRoom() != null) {
                    return getLiveRoom().activateAudioPlayStream(streamId, bMute);
                }
            }
        }
        return -1;
    }

    public void releaseApi() {
        ZegoApiManager.getInstance(this).release();
    }

    /**
     * Lazily created; releaseResources empties it.
     */
    Map<Integer, String> getPlayIdStreams() {
        if (playIdStreams == null) {
            playIdStreams = new HashMap<>();
        }
        return playIdStreams;
    }

    /**
     * Only the first READ_PHONE_STATE entry is examined; the method returns after it whether or
     * not it was granted. The length check guards against a grant array shorter than the
     * permission array.
     */
    @Override
    public void onPermissionsResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
        if (Build.VERSION.SDK_INT >= 31) {
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                    if (grantResults.length > i && PackageManager.PERMISSION_GRANTED == grantResults[i]) {
                        telephonyManager.registerTelephonyCallback(ThreadPool.getExecutor(), telephonyCallback);
                    }
                    return;
                }
            }
        }
    }

    /**
     * After the base toggle, the current `enabled` value goes to setFrontCam: 0 if it returns
     * true, and -1 if it returns false or there is no room.
     */
    @Override
    public int toggleEnabled() {
        super.toggleEnabled();
        return getLiveRoom() == null ? -1 : getLiveRoom().setFrontCam(enabled) ? 0 : -1;
    }

    /**
     * Lazily created; releaseResources clears it and sets it to null.
     */
    Map<Integer, Boolean> getPlayerStates() {
        if (playerStates == null) {
            playerStates = new HashMap<>();
        }
        return playerStates;
    }

    /**
     * Sets the media player's volume, creating the player if needed, and always returns 0.
     */
    @Override
    public int setPreviewMode(int previewVolume) {
        getMediaPlayer().setVolume(previewVolume);
        return 0;
    }

    /**
     * useHigh returns the shared render view from FISORenderViewManager for the given secondary
     * flag; otherwise a fresh SurfaceView.
     */
    @Override
    public View createView(boolean useHigh, boolean secondary) {
        if (useHigh) {
            return FISORenderViewManager.getInstance(context, secondary).getRenderView();
        }
        return getLocalSurface();
    }

    /**
     * With a room, the value is clamped to 0..200 (250 becomes 200, -5 becomes 0) and used as the
     * capture volume. Without a room it returns -1 and nothing changes.
     */
    @Override
    public int setAudioOption(@IntRange int audioOption) {
        if (getLiveRoom() != null) {
            if (audioOption < 0) {
                audioOption = 0;
            }

            if (audioOption > 200) {
                audioOption = 200;
            }


            getLiveRoom().setCaptureVolume(audioOption);
            return 0;
        }
        return -1;
    }

    @Override
    public void setOrientation(int frameRotation) {
        this.frameRotation = frameRotation;
    }

    /**
     * Null until options exist; otherwise the path comes from LogPathManager for the options' room
     * and user.
     */
    @Override
    public String getLogPath() {
        if (options == null) {
            return null;
        }
        return LogPathManager.INSTANCE.getLogPath(3, options.getRoomId(), options.getUserId());
    }

    @Override
    public String getSdkVersion() {
        return ZegoLiveRoom.version();
    }

    /**
     * Pauses the media player, creating it first if absent, and always returns 0.
     */
    @Override
    public int getState() {
        getMediaPlayer().pause();
        return 0;
    }

    /**
     * Seeks the existing media player to the given non-negative position. Without a player or with
     * a negative value it returns -1 and creates nothing.
     */
    @Override
    public int setVideoOption(int videoOption) {
        if (mediaPlayer != null && videoOption >= 0) {
            mediaPlayer.seekTo(videoOption);
            return 0;
        }
        return -1;
    }

    /**
     * Stops the recycler entry with this id. A stop result of 0 counts as success and gives an
     * empty Param; any other result reports failure with -1.
     */
    @Override
    public void setRoleType(final int streamId, final RtcCallback callback) {
        boolean ok = getRecyclerPlayer().stop(streamId) == 0;
        if (ok) {
            logInfo(String.format(Locale.getDefault(), "id : %d, stop", streamId));
            if (callback != null) {
                callback.onSuccess(new Param());
            }
        } else {
            logInfo(String.format(Locale.getDefault(), "id: %d, stop", streamId));
            if (callback != null) {
                callback.onFailure("zego", "player invalid", -1);
            }
        }
    }

    /**
     * `enabled` is set back to true. getRecyclerPlayer creates a player if none exists before
     * releasing it, and the API is released before the phone listener and sound monitor are
     * stopped.
     */
    @Override
    public void releaseResources() {
        super.releaseResources();
        enabled = true;
        publishStreamId = null;
        if (remoteStreamIds != null) {
            remoteStreamIds.clear();
            remoteStreamIds = null;
        }

        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }

        if (playerStates != null) {
            playerStates.clear();
            playerStates = null;
        }

        stopMediaRecord();
        getRecyclerPlayer().release();
        getPlayIdStreams().clear();

        releaseVideoPlayers();
        releaseMediaPlayer(mediaPlayer);
        releaseApi();
        mediaPlayer = null;
        recyclerPlayer = null;
        unregisterPhoneListener();
        stopSoundLevelMonitor();

        CameraLog.d("zego rtcEngine released");
    }

    /**
     * Resumes the media player, creating it if absent, and always returns 0.
     */
    @Override
    public int getNetworkType() {
        getMediaPlayer().resume();
        return 0;
    }

    /**
     * Clamps to 0..200 like setAudioOption, then maps the boolean result of setPlayVolume to 0 or
     * -1. Returns -1 when there is no room.
     */
    @Override
    public int setVolume2(@IntRange int volume) {
        final ZegoLiveRoom liveRoom = getLiveRoom();
        if (liveRoom != null) {
            if (volume < 0) {
                volume = 0;
            }

            if (volume > 200) {
                volume = 200;
            }

            return liveRoom.setPlayVolume(volume) ? 0 : -1;
        }

        return -1;
    }

    /**
     * Pauses the recycler entry whose id is the argument, and always returns 0.
     */
    @Override
    public int setAudioRoute(int audioRoute) {
        getRecyclerPlayer().pause(audioRoute);
        return 0;
    }

    /**
     * The media player's current duration, or -1 when no player exists.
     */
    @Override
    public long getSessionId() {
        return mediaPlayer == null ? -1 : mediaPlayer.getCurrentDuration();
    }

    /**
     * The preview flag and options are captured now; the login happens only when the caller runs
     * the returned Runnable.
     */
    @Override
    public Runnable createJoinTask(final JoinRoomOptions joinRoomOptions, final RtcCallback callback) {
        isPreview = joinRoomOptions.isPreview();
        joinOptions = joinRoomOptions;
        return () -> joinRoom(callback, joinRoomOptions);
    }

    /**
     * The play id becomes the string key that sendMessage used to store the caller's callback.
     */
    @Override
    public void onPlayFinished(final int streamId) {
        logInfo(String.format(Locale.getDefault(), "id: %d, count: %d, finish play", streamId, getRecyclerPlayer().getPlayingCount()));
        onEffectPlayed(String.valueOf(streamId), true);
    }

    /**
     * Recording stops immediately; leaving the room waits until the returned Runnable runs.
     */
    @Override
    public Runnable createLeaveTask(long id, RtcCallback callback) {
        stopMediaRecord();
        return () -> leaveRoom(callback);
    }

    /**
     * The media player's duration, or -1 when no player exists.
     */
    @Override
    public long getRoomId() {
        return mediaPlayer == null ? -1 : mediaPlayer.getDuration();
    }

    /**
     * A null array is treated as empty; each stream goes through startRemotePlay's own checks.
     */
    void startRemotePlays(ZegoStreamInfo[] streams) {
        for (int i = 0; streams != null && i < streams.length; i++) {
            startRemotePlay(streams[i]);
        }
    }

    /**
     * Stops the media player, creating it first if absent, and always returns 0.
     */
    @Override
    public int getCameraState() {
        getMediaPlayer().stop();
        return 0;
    }

    /**
     * Stops every recycler entry and always returns 0.
     */
    @Override
    public int getSdkState() {
        getRecyclerPlayer().stopAll();
        return 0;
    }

    /**
     * An empty stream id defaults to "room-user", for example roomID 1001 and userId 42 give
     * "1001-42". The published user name is always "user is comming".
     */
    void startPublishing(long roomID, long userId, String streamId) {
        String strRoomId = String.valueOf(roomID);
        String strUserId = String.valueOf(userId);

        if (TextUtils.isEmpty(streamId)) {
            streamId = String.format("%s-%s", strRoomId, strUserId);
        }
        String userName = String.format("%s is comming", "user");

        Param param = new Param();
        ZegoLiveRoom liveRoom = getLiveRoom();
        if (liveRoom == null) {
            param.put("engine valid", false);
            TKLog.logEvent("startPublishing", param);
            return;
        }

        applyAppOrientation(liveRoom);

        liveRoom.enableTrafficControl(3, true);
        liveRoom.setVideoCodecId(0, 0);

        // Stored before the start call, so the id is kept even if startPublishing returns false.
        publishStreamId = streamId;
        boolean publishRet = liveRoom.startPublishing(streamId, userName, 0);
        LogEx.d("zego sdk : publish stream result : " + publishRet);
        param.put("startPublishing", publishRet);
        TKLog.logEvent("startPublishing", param);
    }

    /**
     * A null array is treated as empty.
     */
    void stopRemotePlays(ZegoStreamInfo[] streams) {
        for (int i = 0; streams != null && i < streams.length; i++) {
            stopRemotePlay(streams[i]);
        }
    }

    /**
     * Passes bMute straight to setBuiltInSpeakerOn; nothing happens without a room.
     */
    @Override
    public void setMute(boolean bMute) {
        if (getLiveRoom() != null) {
            getLiveRoom().setBuiltInSpeakerOn(bMute);
        }
    }

    /**
     * The path is resolved and played on the recycler under streamId. On success the callback is
     * kept under the id's string form, the same key onPlayFinished uses; on failure it is told at
     * once.
     */
    @Override
    public void sendMessage(final int streamId, String strMsg, boolean isLoop, final RtcCallback callback) {
        strMsg = RTCHelper.resolveAssetPath(context, strMsg);
        boolean ok = getRecyclerPlayer().play(strMsg, streamId, isLoop) == 0;
        if (ok) {
            logInfo(String.format(Locale.getDefault(), "id: %d, count: %d, start  play: %s", streamId, getRecyclerPlayer().getPlayingCount(), strMsg));
            getCallbackMap().put(String.valueOf(streamId), callback);
        } else {
            logInfo(String.format(Locale.getDefault(), "id: %d, count: %d, failure play: %s", streamId, getRecyclerPlayer().getPlayingCount(), strMsg));
            if (callback != null) {
                callback.onFailure("zego", " player invalid", -1);
            }
        }
    }

    /**
     * Video publishing is muted when `on` is false. Returns the SDK result, or -1 without a room.
     */
    @Override
    public int setSpeakerOn(boolean on) {
        if (getLiveRoom() != null) {
            return getLiveRoom().muteVideoPublish(!on);
        }
        return -1;
    }

    /**
     * Success is reported as soon as the recorder is stopped, with the record file path; there is
     * no wait for a recorder callback.
     */
    @Override
    public void stopRecord(RtcCallback callback) {
        super.stopRecord(callback);
        stopMediaRecord();
        if (callback != null) {
            callback.onSuccess(buildRecordParam(getRecordFilePath(false), false));
        }
    }
}
