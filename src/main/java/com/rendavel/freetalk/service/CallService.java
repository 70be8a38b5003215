/*
 * Runs as a foreground service with a non-clearable, ongoing call notification that is posted on
 * creation and removed on destruction. Tapping the notification opens the call activity. Binding
 * returns a plain Binder, created once in the constructor, that has no custom methods.
 */
package com.rendavel.freetalk.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import cn.ipalfish.im.util.NotifyUtils;

import com.rendavel.freetalk.R;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.ActivityType;
import com.obvalia.baselogic.utils.ActivityIntentUtil;

public class CallService extends Service {
    private Binder binder;

    public void startForegroundNotification() {
        Context context = BaseApp.getApplication();
        String title = context.getString(R.string.call_notification_title);
        String msg = context.getString(R.string.call_notification_content);
        // The same constant is also used as the notification id in both startForeground calls
        // below.
        PendingIntent pendingIntent =
                ActivityIntentUtil.INSTANCE.getPendingIntent(1441120616, ActivityType.kCallActivity, null);
        Notification notification = NotifyUtils.createNotification(context, BaseApp.getInstance().getResourceIdI(),
                title, msg, pendingIntent, title, msg, false, false, false);
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_FOREGROUND_SERVICE;
        // From API 29 the three-argument overload declares the phone-call foreground service type;
        // older releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= 29) {
            startForeground(1441120616, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
        } else {
            startForeground(1441120616, notification);
        }
    }

    public CallService() {
        binder = new Binder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the notification posted in onCreate.
        stopForeground(true);
    }
}
