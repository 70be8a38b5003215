/*
 * Fans engine events out to every registered RTCEventHandler on the main thread and logs each
 * event. Each callback wraps its handler call in a lambda and passes it to dispatchEvent along
 * with an event name and optional parameters. dispatchEvent builds a log record, posts the
 * dispatch to the main looper only when handlers are registered, and reports the record. Handlers
 * live in a copy-on-write set, so adding or removing them from any thread does not disturb a
 * dispatch already running.
 */
package com.rendavel.rtc.rtc;

import android.os.Handler;
import android.os.Looper;

import com.obvalia.log.Param;
import com.obvalia.log.TKLog;

import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.jvm.functions.Function1;

public class RTCEventHandlerInternal implements RTCEventHandler {
    /**
     * Bound to the main looper, so handlers run on the main thread whatever thread raised the
     * event.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A set, so a handler registered twice still gets each event once.
     */
    private CopyOnWriteArraySet<RTCEventHandler> handlers = new CopyOnWriteArraySet<>();

    private void dispatchEvent(Function1<RTCEventHandler, Void> dispatchAction, String eventName, Param params) {
        // Example: onPeerEnter(7) logs event "onPeerEnter" with param {peerId: 7}. An event with
        // an empty Param logs no param entry.
        Param eventParams = new Param();
        eventParams.put("event", eventName);
        if (!params.getMap().isEmpty()) {
            eventParams.put("param", params);
        }
        // Emptiness is checked now, but the handler list is read when the posted dispatch runs, so
        // a handler added in between still gets the event.
        if(handlers.isEmpty()) {
            eventParams.put("eventHandler", "Empty");
        } else {
            eventParams.put("eventHandler", "NotEmpty");
            mainHandler.post(() -> dispatchToHandlers(dispatchAction));
        }
        // Reported whether or not any handler is registered.
        TKLog.report(8050, eventParams);
    }

    private void dispatchToHandlers(Function1<RTCEventHandler, Void> dispatchAction) {
        // Iterates a snapshot, so a handler removed during the loop still gets this event.
        for (RTCEventHandler handler : handlers) {
            dispatchAction.invoke(handler);
        }
    }

    public void addHandler(RTCEventHandler eventHandler) {
        handlers.add(eventHandler);
    }

    public void removeHandler(RTCEventHandler eventHandler) {
        handlers.remove(eventHandler);
    }

    @Override
    public void onLocalVideoStats(int videoWidth, int videoHeight) {
        dispatchEvent(handler -> {
            // Returns null because a Function1 typed with Void needs a return value.
            handler.onLocalVideoStats(videoWidth, videoHeight);
            return null;
        }, "onLocalVideoStats", new Param());
    }

    @Override
    public void onRemoteVideoStats(int uid, int videoWidth, int videoHeight, int frameRate) {
        dispatchEvent(handler -> {
            handler.onRemoteVideoStats(uid, videoWidth, videoHeight, frameRate);
            return null;
        }, "onRemoteVideoStats", new Param());
    }

    @Override
    public void onFirstLocalVideoFrame(int videoWidth, int videoHeight) {
        dispatchEvent(handler -> {
            handler.onFirstLocalVideoFrame(videoWidth, videoHeight);
            return null;
        }, "onFirstLocalVideoFrame", new Param());
    }

    @Override
    public void onPeerEnter(int uid) {
        Param params = new Param();
        params.put("peerId", uid);
        dispatchEvent(handler -> {
            handler.onPeerEnter(uid);
            return null;
        }, "onPeerEnter", params);
    }

    @Override
    public void onRemoteVideoStarted(int uid) {
        Param params = new Param();
        params.put("peerId", uid);
        dispatchEvent(handler -> {
            handler.onRemoteVideoStarted(uid);
            return null;
        }, "onRemoteVideoStarted", params);
    }

    @Override
    public void onAudioMixingFinished() {
        dispatchEvent(handler -> {
            handler.onAudioMixingFinished();
            return null;
        }, "onAudioMixingFinished", new Param());
    }

    @Override
    public void onAudioQuality(int uid, int quality, short delay, short lost) {
        // Audio quality values reach the handlers but are not logged.
        dispatchEvent(handler -> {
            handler.onAudioQuality(uid, quality, delay, lost);
            return null;
        }, "onAudioQuality", new Param());
    }

    @Override
    public void onNetworkQuality(long bizId, long roomId, int uplinkQuality, int downLinkQuality) {
        Param params = new Param();
        // All four arguments are logged, with bizId under the key uid.
        params.put("uid", bizId);
        params.put("roomId", roomId);
        params.put("upStream", uplinkQuality);
        params.put("downStream", downLinkQuality);
        dispatchEvent(handler -> {
            handler.onNetworkQuality(bizId, roomId, uplinkQuality, downLinkQuality);
            return null;
        }, "onNetworkQuality", params);
    }

    @Override
    public void onError(boolean internalSDK, int errorCode, String message) {
        Param params = new Param();
        params.put("errorCode", errorCode);
        params.put("errorMsg", message);
        // internalSDK reaches the handlers but is not logged.
        dispatchEvent(handler -> {
            handler.onError(internalSDK, errorCode, message);
            return null;
        }, "onError", params);
    }

    @Override
    public void onJoinRoom() {
        dispatchEvent(handler -> {
            handler.onJoinRoom();
            return null;
        }, "onJoinRoom", new Param());
    }

    @Override
    public void onLeaveRoom() {
        dispatchEvent(handler -> {
            handler.onLeaveRoom();
            return null;
        }, "onLeaveRoom", new Param());
    }

}
