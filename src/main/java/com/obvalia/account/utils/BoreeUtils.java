package com.obvalia.account.utils;

import android.util.Log;

import com.obvalia.network.HttpTask;

/** Notes a failed account request in the log. */
public final class BoreeUtils {
    private static final String TAG = "AccountTask";

    private BoreeUtils() {
    }

    public static void logTaskError(String where, HttpTask task) {
        Log.w(TAG, where + ": code " + task.result.errorCode + ", " + task.result.errorMessage());
    }
}
