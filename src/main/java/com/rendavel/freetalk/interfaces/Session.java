/*
 * Declares the contract a call session gives to its manager: identity and peer data, call control
 * (connect, start or join, mute, ring, close), status, RTC surfaces, and room, purchase and
 * whiteboard details. Registered listeners are told about readiness, updates, network quality and
 * errors. Pushed server messages reach a session through handleMessage.
 */
package com.rendavel.freetalk.interfaces;

import android.app.Activity;
import android.view.SurfaceView;

import com.rendavel.freetalk.model.FreeTalkWhiteBoardManager;
import com.rendavel.freetalk.model.NetworkQuality;
import com.rendavel.freetalk.model.RoomInfo;
import com.rendavel.freetalk.model.SessionStatus;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.profile.profile.ServicerProfile;

import org.json.JSONObject;

public interface Session {
    public enum EventType {
        kAudioRecordPermissionDenied,
        kStartCallWhenOnTelephone,
        kAudioDeviceDown,
        kAudioDeviceSilence
    }

    /**
     * CallManagerImpl implements this listener: it turns onSessionUpdated into a bus event and
     * turns onError into closing the session with the given code, message and category.
     */
    public interface SessionListener {
        public void onSessionReady();

        public void onSessionUpdated();
        public void onNetworkQualityChanged(NetworkQuality quality);
        public void onError(int code, String msg, int category);
    }

    public void addSessionListener(SessionListener sessionListener);
    public void removeSessionListener(SessionListener sessionListener);

    public long getUserId();
    public boolean isVideoEnabled();
    public boolean isRinging();
    public boolean isCaller();
    public int getDurationSeconds();
    public MemberInfo getPeer();
    public ServicerProfile getServicerProfile();

    public void connect();

    public boolean isConnected();

    public boolean isOnline();

    public void startCall(Activity activity, boolean bVideo);
    public void joinCall(Activity activity, boolean bVideo);

    public void setMicMuted(boolean bMicMuted);

    public void startRing();

    public void stopRing();

    public void close();

    /**
     * CallManagerImpl calls this only for push types 1000–2000 other than 1001, and only when the
     * message's room equals this session's room.
     */
    public boolean handleMessage(int msgType, JSONObject msg);

    public SessionStatus getStatus();
    public void setStatus(SessionStatus status);

    public String getSessionId();

    public SurfaceView getRemoteView();
    public SurfaceView getLocalView();
    public long getCallId();
    public String getSessionToken();
    public RoomInfo getRoomInfo();

    public int getCallType();
    public int getCallDirection();
    public int getRingDuration();
    public long getRoomId();
    public CoursePurchase getPurchase();

    public FreeTalkWhiteBoardManager getWhiteBoardManager();
}
