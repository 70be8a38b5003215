/*
 * Defines the control surface of a real-time communication engine: SDK setup, audio focus and
 * routing, recording, joining and leaving rooms, publishing, local and remote views, muting and
 * event handlers. It also consumes camera video through CameraVideoConsumer. BaseRTCEngine
 * implements the room state machine and the focus, recording and event-handler parts, leaving the
 * rest to subclasses.
 */
package com.rendavel.rtc.rtc;

import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;

import com.rendavel.face.interfaces.IFaceRender;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.rtc.model.JoinRoomOptions;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.rtc.rtc.model.VideoProfile;
import com.rendavel.rtc.rtc.videosource.CameraVideoConsumer;

public interface RTCEngine extends CameraVideoConsumer {

    void initSdk(RtcEngineOptions options, InitSdkFinishCallback callback);

    boolean hasAudioFocus();

    void startRecord(RtcCallback callback, long timeout);

    void stopRecord(RtcCallback callback);

    /**
     * BaseRTCEngine names these user id, room id, stream id and room key, and joins with no
     * callback.
     */
    void joinRoom(long appId, long roomId, String openId, String mediaId);

    void joinRoomWithOptions(JoinRoomOptions options, RtcCallback callback);

    int startPublish(String streamId, boolean externDataFromGameRecord, int videoProfile, boolean audioOnly);

    int setAudioMode(boolean supportRecord);

    int setAudioOption(int audioScenario);

    int setSpeakerOn(boolean speakerOn);

    void setLogPath(String logPath);

    String getLogPath();

    void setFaceRender(IFaceRender faceRender);

    void setLocalSurface(SurfaceView surface);

    SurfaceView getLocalSurface();

    boolean setVideoProfile(VideoProfile videoProfile);

    RTCEngineDesc getEngineDesc();

    void setLocalView(View view);

    int setPreviewMode(int previewMode);

    void setRemoteView(SurfaceView surfaceView, long uid);

    void setRemoteViewById(View surfaceView, long uid);

    int setEnabled(boolean enabled);

    void resume2();

    void onIdle();

    /**
     * BaseRTCEngine returns null.
     */
    RTCPlayer getPlayer(long openId);

    int setRemoteAudio(long uid, boolean mute);

    int setRemoteMute(long uid, boolean mute);

    /**
     * In BaseRTCEngine only a JOINED engine can leave; otherwise the callback fails with -1.
     */
    void leaveRoom(long roomId, RtcCallback callback);

    /**
     * May be null before the first join in BaseRTCEngine.
     */
    JoinRoomState getJoinRoomState();

    void sendMessage(int uid, String data, boolean enqueue, RtcCallback callback);

    int toggleEnabled();

    int getSdkState();

    int getNetworkType();

    @Deprecated
    long getRoomId();

    View createView(boolean onTop, boolean local);

    long getSessionId();

    int getCameraState();

    int setVideoOption(int videoScenario);

    int setAudioRoute(int route);

    void setMute(boolean allMute);

    void onPermissionsResult(@NonNull String[] permissions, @NonNull int[] grantResults);

    int getState();

    int setVolume2(int audioFrameSize);

    void setRoleType(int roleType, RtcCallback callback);

    String getSdkVersion();

    void addEventHandler(RTCEventHandler eventHandler);

    void removeEventHandler(RTCEventHandler eventHandler);
}
