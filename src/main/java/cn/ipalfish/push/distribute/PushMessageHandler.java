package cn.ipalfish.push.distribute;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import cn.ipalfish.im.util.NotifyUtils;
import cn.ipalfish.push.client.PushManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands each push to every registered handler. A push is JSON:
 * {"type": int, "data": {...}, "aps": {...}, "extra": {...}}; "aps" (the notification) is shown
 * while the app is in the background, by the aps handler when one is registered, else as a
 * plain notification that opens the activity given to init.
 */
public class PushMessageHandler {

    public interface MessageHandler2 {
        void onMessage(int type, JSONObject data);
    }

    public interface MessageHandleAps {
        void showPushNotification(int type, JSONObject aps, JSONObject extra);
    }

    private static final String TAG = "PushMessageHandler";

    /** Handlers by the key they were registered under. */
    private static final LinkedHashMap<Object, MessageHandler2> handlers = new LinkedHashMap<>();
    private static MessageHandleAps apsHandler;
    private static Class<?> targetActivity;
    private static int icon;
    private static String title;

    /** Sets what the plain notification opens and shows. */
    public static void init(Class<?> activity, int notificationIcon, String notificationTitle) {
        targetActivity = activity;
        icon = notificationIcon;
        title = notificationTitle;
    }

    /** Registers handler under owner, replacing what owner had registered. */
    public static synchronized void register(MessageHandler2 handler, Object owner) {
        handlers.put(owner, handler);
    }

    public static synchronized void register(String name, MessageHandler2 handler) {
        handlers.put(name, handler);
    }

    public static synchronized void unregister(Object owner) {
        handlers.remove(owner);
    }

    public static synchronized void registerApsHandler(MessageHandleAps handler) {
        apsHandler = handler;
    }

    /** Takes one push as received from the push channel. */
    public static void handle(Context context, String content, long msgId) {
        JSONObject push;
        try {
            push = new JSONObject(content);
        } catch (JSONException e) {
            Log.w(TAG, "push " + msgId + " is not JSON");
            return;
        }
        int type = push.optInt("type");
        JSONObject data = push.optJSONObject("data");
        JSONObject aps = push.optJSONObject("aps");
        if (null != aps && !PushManager.isAppForeground()) {
            showNotification(context, type, aps, push.optJSONObject("extra"));
        }
        ArrayList<MessageHandler2> receivers;
        synchronized (PushMessageHandler.class) {
            receivers = new ArrayList<>(handlers.values());
        }
        for (MessageHandler2 handler : receivers) {
            handler.onMessage(type, data);
        }
    }

    private static void showNotification(Context context, int type, JSONObject aps, JSONObject extra) {
        if (null != apsHandler) {
            apsHandler.showPushNotification(type, aps, extra);
            return;
        }
        if (null == targetActivity || !Activity.class.isAssignableFrom(targetActivity)) {
            return;
        }
        Intent intent = new Intent(context, targetActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        Aps notification = new Aps(aps);
        NotifyUtils.showNotification(context, icon, title, type, notification.alert,
                PendingIntent.getActivity(context, 0, intent, flags), null, null, notification.sound(), false);
    }
}
