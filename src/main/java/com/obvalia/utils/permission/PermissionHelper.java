/*
 * Keeps one process-wide list of pending permission requests. request answers at once when every
 * permission is already granted; otherwise it queues the callback and asks the system. The
 * activity must pass its result to onRequestPermissionsResult, which removes every queued entry
 * whose permission array equals the answered one and gives each callback the combined result.
 * Callbacks run outside the lock, so a callback may start a new request.
 */
package com.obvalia.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Asks for runtime permissions and hands the answer to a callback. Activities forward
 * onRequestPermissionsResult here.
 */
public final class PermissionHelper {
    /**
     * The same request code is used for every request.
     */
    private static final int REQUEST_CODE = 0x5a1;
    private static volatile PermissionHelper instance;

    /**
     * Guarded by its own monitor; entries wait here until a matching result arrives.
     */
    private final List<Pending> pending = new ArrayList<>();

    public interface OnPermissionResult {
        void onResult(boolean granted);
    }

    private static final class Pending {
        final String[] permissions;
        final OnPermissionResult callback;

        Pending(String[] permissions, OnPermissionResult callback) {
            this.permissions = permissions;
            this.callback = callback;
        }
    }

    private PermissionHelper() {
    }

    public static PermissionHelper getInstance() {
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;
    }

    public boolean hasRecordPermission(Context context) {
        return context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the microphone; answers at once when it is already granted.
     */
    public void requestRecordPermission(Activity activity, OnPermissionResult callback) {
        request(activity, new String[]{Manifest.permission.RECORD_AUDIO}, callback);
    }

    private void request(Activity activity, String[] permissions, OnPermissionResult callback) {
        boolean granted = true;
        for (String permission : permissions) {
            // Stops at the first permission that is not yet granted.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }
        synchronized (pending) {
            pending.add(new Pending(permissions, callback));
        }
        // The answer arrives later, through the activity's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    /**
     * Answers the requests that asked for exactly these permissions; granted only when all were.
     */
    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        // An empty result array, as the system delivers when the request is interrupted, counts as
        // denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        List<Pending> answered = new ArrayList<>();
        synchronized (pending) {
            Iterator<Pending> it = pending.iterator();
            while (it.hasNext()) {
                Pending p = it.next();
                // Arrays.equals needs the same permissions in the same order, so two queued
                // microphone requests are both answered by one result.
                if (Arrays.equals(p.permissions, permissions)) {
                    answered.add(p);
                    it.remove();
                }
            }
        }
        // Callbacks run after the lock is released, so one may queue a new request without
        // blocking.
        for (Pending p : answered) {
            if (p.callback != null) {
                p.callback.onResult(granted);
            }
        }
    }
}
