/*
 * Listener for engine events: video stats and the first local frame, peers entering and remote
 * video starting, audio mixing and quality, network quality, errors, and joining or leaving a
 * room. RTCEventHandlerInternal delivers them on the main thread.
 */
package com.rendavel.rtc.rtc;

public interface RTCEventHandler {
    void onLocalVideoStats(int videoWidth, int videoHeight);

    void onRemoteVideoStats(int uid, int videoWidth, int videoHeight, int frameRate);

    void onFirstLocalVideoFrame(int videoWidth, int videoHeight);

    void onPeerEnter(int uid);

    void onRemoteVideoStarted(int uid);

    void onAudioMixingFinished();

    void onAudioQuality(int uid, int quality, short delay, short lost);

    void onNetworkQuality(long bizId, long roomId, int uplinkQuality, int downLinkQuality);

    void onError(boolean internalSDK, int errorCode, String message);

    void onJoinRoom();

    void onLeaveRoom();
}
