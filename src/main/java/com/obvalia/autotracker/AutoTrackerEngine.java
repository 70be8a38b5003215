package com.obvalia.autotracker;

import android.content.Context;

import com.obvalia.log.Param;
import com.obvalia.log.TKLog;

/**
 * The automatic tracker: events that SensorsDataAutoTrackHelper sees (clicks, screens, pages)
 * are recorded in the app's log, as TKLog events named "autotrack" with the event in "event",
 * the app id and channel, and the event's own properties. Nothing is recorded before init.
 */
public class AutoTrackerEngine {
    private static volatile boolean initialized;
    private static long userId;
    private static int appId;
    private static String channel;
    private static boolean debug;

    private AutoTrackerEngine() {
    }

    public static void init(Context context, long uid, int appIdentifier, String appChannel, boolean debugMode) {
        userId = uid;
        appId = appIdentifier;
        channel = appChannel;
        debug = debugMode;
        initialized = true;
    }

    static void track(String event, Param properties) {
        if (!initialized) {
            return;
        }
        Param param = new Param();
        param.put("event", event);
        param.put("app_id", appId);
        param.put("channel", channel);
        if (userId != 0L) {
            param.put("user_id", userId);
        }
        if (debug) {
            param.put("debug", true);
        }
        param.getMap().putAll(properties.getMap());
        TKLog.logEvent("autotrack", param);
    }
}
