/*
 * Posts runnables to the main thread's looper, right away or after a delay; each call makes a new
 * Handler, so no handler state is kept.
 */
package com.rendavel.rtc.rtc.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs engine callbacks on the main thread.
 */
public class ThreadHelper {
    private ThreadHelper() {
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
