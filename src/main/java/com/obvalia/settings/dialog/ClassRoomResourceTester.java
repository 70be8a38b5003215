package com.obvalia.settings.dialog;

import android.app.Activity;

import cn.cydevex.offlinepackage.OfflinePkgManager;

import com.obvalia.baselogic.popup.dialog.SimpleAlert;
import com.obvalia.settings.R;
import com.rendavel.classroom.base.helper.NewClassRoomLargeHelper;

import java.util.Locale;

/**
 * The debug panel's check of the classroom resources: whether this device uses the large
 * classroom, whether its resource package is on disk, where, and how much space is left.
 * refresh() takes the state again; the panel shows the state last taken.
 */
public class ClassRoomResourceTester {
    private static String lastState;

    public void show(Activity activity) {
        if (activity == null) {
            return;
        }
        refresh(activity);
        new SimpleAlert.Builder(activity)
                .setTitle(activity.getString(R.string.settings_resource_title))
                .setMessage(lastState)
                .setShowCancel(false)
                .show();
    }

    public static void refresh(Activity activity) {
        if (activity == null) {
            return;
        }
        lastState = String.format(Locale.getDefault(), activity.getString(R.string.settings_resource_state),
                NewClassRoomLargeHelper.isLargeClassRoom(activity),
                NewClassRoomLargeHelper.hasLargeResource(activity),
                NewClassRoomLargeHelper.getLargeResourcePath(activity),
                OfflinePkgManager.getAvailableRom() / (1024 * 1024));
    }
}
