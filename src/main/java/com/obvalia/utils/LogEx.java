package com.obvalia.utils;

import android.util.Log;

/**
 * App log. Debug and plain log lines are written only while debug output is on; info, warnings
 * and errors always.
 */
public final class LogEx {
    private static final String TAG = "RendaVel";
    private static volatile boolean debug = false;

    private LogEx() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        if (debug) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
