package com.rendavel.rtc.camerakit.capture;

import com.obvalia.log.TKLog;
import com.obvalia.utils.LogEx;

/**
 * Log of the camera and video pipeline: kept in the app log under "camera", debug lines only in
 * debug builds.
 */
public class CameraLog {
    private static final String TAG = "camera";

    private CameraLog() {
    }

    public static void d(String msg) {
        LogEx.d(TAG + ": " + msg);
    }

    public static void e(String msg) {
        TKLog.error(TAG, msg);
    }

    public static void log(String msg) {
        TKLog.log(TAG, msg);
    }
}
