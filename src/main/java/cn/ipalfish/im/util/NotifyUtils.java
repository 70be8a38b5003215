/*
 * Builds NotificationCompat notifications on one channel id and posts them through
 * NotificationManager without a tag. A private builder sets the title, text, tap intent, optional
 * big-text style and sound or vibration defaults. Each public method then adds auto-cancel, and
 * for chats also the unread number and the message category. A chat notification is posted at
 * once; when its media is an http url, a background thread downloads the picture and posts it
 * again. PENDING_MEDIA holds a token per notification id for the newest load, so an older load, a
 * cancel or a later media-less notification stops a stale re-post.
 */
package cn.ipalfish.im.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds and shows the app's notifications, all on the one channel set by init.
 */
public class NotifyUtils {

    /**
     * Holds "default" until init runs; builder reads it on each notification.
     */
    private static String channelId = "default";

    /** The latest picture load per chat notification id. */
    private static final ConcurrentHashMap<Integer, Object> PENDING_MEDIA = new ConcurrentHashMap<>();

    /** Makes the notification channel (Android 8 and later). */
    public static void init(Context context, String id, String name) {
        // Stored before the version check so the builder uses the same id on every version.
        channelId = id;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH));
        }
    }

    private static NotificationCompat.Builder builder(Context context, int icon, String title, String content,
                                                      PendingIntent intent, String bigTitle, String bigText,
                                                      boolean sound, boolean vibrate) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(content)
                .setContentIntent(intent)
                .setWhen(System.currentTimeMillis());
        // The expanded style is set only when at least one of bigTitle or bigText is non-empty;
        // otherwise the notification stays plain text.
        if (!TextUtils.isEmpty(bigTitle) || !TextUtils.isEmpty(bigText)) {
            builder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(bigTitle).bigText(bigText));
        }
        // Defaults start at 0 (no sound or vibration), and each flag is OR'ed in, e.g. both true
        // gives DEFAULT_SOUND | DEFAULT_VIBRATE.
        int defaults = 0;
        if (sound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        builder.setDefaults(defaults);
        return builder;
    }

    /**
     * A notification to post by hand (e.g. a foreground service's); bigTitle and bigText show when
     * it is expanded.
     */
    public static Notification createNotification(Context context, int icon, String title, String content,
                                                  PendingIntent intent, String bigTitle, String bigText,
                                                  boolean sound, boolean vibrate, boolean autoCancel) {
        // Auto-cancel is left to the caller here, unlike showNotification, which always sets it.
        return builder(context, icon, title, content, intent, bigTitle, bigText, sound, vibrate)
                .setAutoCancel(autoCancel)
                .build();
    }

    /** Shows a notification under id; a tap opens intent and clears it. */
    public static void showNotification(Context context, int icon, String title, int id, String content,
                                        PendingIntent intent, String bigTitle, String bigText,
                                        boolean sound, boolean vibrate) {
        // Posting under an id that is already shown replaces that notification.
        notify(context, id, builder(context, icon, title, content, intent, bigTitle, bigText, sound, vibrate)
                .setAutoCancel(true).build());
    }

    /**
     * Shows a chat message under id (the chat's id) with the chat's unread count. When media is a
     * picture url, the notification shows the picture once it is loaded.
     */
    public static void showChatNotification(final Context context, final String media, int icon, String title,
                                            final int id, String content, PendingIntent intent,
                                            String bigTitle, String bigText, int unreadCount, boolean sound) {
        // Chat notifications never vibrate; only sound is the caller's choice.
        final NotificationCompat.Builder builder = builder(context, icon, title, content, intent, bigTitle,
                bigText, sound, false)
                .setAutoCancel(true)
                .setNumber(unreadCount)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE);
        // The text notification goes up before any download, so it never waits on the network.
        notify(context, id, builder.build());
        // Media that is empty or not http drops any pending token, so an earlier load for this id
        // cannot later replace this notification with an old picture.
        if (TextUtils.isEmpty(media) || !media.startsWith("http")) {
            PENDING_MEDIA.remove(id);
            return;
        }
        // Each call's token is a new object, and put replaces any older token, so an older
        // thread's remove(id, token) then fails.
        final Object token = new Object();
        PENDING_MEDIA.put(id, token);
        // The download blocks for up to the 10 s connect and read timeouts, so it runs off the
        // calling thread.
        new Thread(() -> {
            Bitmap picture = loadBitmap(media);
            if (null != picture) {
                // setOnlyAlertOnce keeps the re-post with the picture from sounding a second time.
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture))
                        .setLargeIcon(picture)
                        .setOnlyAlertOnce(true);
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The conditional remove succeeds only while this load is still the newest for
                    // the id, and it clears the entry. isShowing keeps a dismissed notification
                    // from being revived.
                    if (PENDING_MEDIA.remove(id, token) && isShowing(context, id)) {
                        notify(context, id, builder.build());
                    }
                });
            } else {
                // A failed load leaves the text-only notification, removing the token only if it
                // is still this call's.
                PENDING_MEDIA.remove(id, token);
            }
        }, "notify-media").start();
    }

    private static boolean isShowing(Context context, int id) {
        // Before Android 6 active notifications can't be listed, so the notification is assumed to
        // be showing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification sbn : manager.getActiveNotifications()) {
            // A null tag matches the untagged posts made by notify below.
            if (sbn.getId() == id && null == sbn.getTag()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null on any failure, including an answer that isn't an image, when decodeStream
     * yields null.
     */
    private static Bitmap loadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
    }

    public static void cancelNotification(Context context, int id) {
        // The token is dropped before cancelling, so a download still in flight does not post the
        // notification again.
        PENDING_MEDIA.remove(id);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    private static void notify(Context context, int id, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
    }
}
