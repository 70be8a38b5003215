package cn.ipalfish.push.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push client: keeps a long-poll connection to the push gateway while the app is in the
 * foreground (or always, with keep-alive) and reports what happens as broadcasts, sent both in
 * process (LocalBroadcastManager) and to the app's package, each with a unique "aid":
 * <ul>
 * <li>client id: "client_id"</li>
 * <li>connected, disconnected</li>
 * <li>message: "msg_id", "dt" (2 = UTF-8 JSON text), "data" (bytes)</li>
 * </ul>
 * Gateway (POST, JSON): the device-info url {pkg, version, device, client_id} answers
 * {client_id}; the router url {client_id, pkg, offline} answers {url} (the poll address, may be a
 * path); the poll address {client_id, ack (last msg_id received), wait (s)} answers
 * {msgs: [{msg_id, dt, data}]} once messages are there or the wait is over. Answers may come
 * wrapped in "ent" or "data".
 */
public class PushManager {

    private static final String TAG = "PushManager";
    private static final String kActionPrefix = "cn.ipalfish.push.action.";
    private static final int kPollWaitSeconds = 20;
    private static final long kMaxRetryDelay = 60 * 1000;

    /** Whether the server may use an offline (vendor) channel when this client is not connected. */
    public static boolean offlinePushEnabled = true;

    private static final Object lock = new Object();
    private static volatile boolean keepAlive;
    private static volatile boolean appForeground;
    private static Context context;
    private static String packageName;
    private static String version;
    private static String routerUrl;
    private static String deviceInfoUrl;
    private static Thread worker;
    private static long lastActionId;
    /** The client id of the connection, null while not connected. */
    private static volatile String connectedClientId;

    public static String getActionClientId() {
        return kActionPrefix + "CLIENT_ID";
    }

    public static String getActionConnected() {
        return kActionPrefix + "CONNECTED";
    }

    public static String getActionMessage() {
        return kActionPrefix + "MESSAGE";
    }

    public static String getActionDisconnected() {
        return kActionPrefix + "DISCONNECTED";
    }

    /** With keep-alive the connection stays while the app is in the background. */
    public static void setKeepAlive(boolean value) {
        keepAlive = value;
        wake();
    }

    public static void setAppForeground(boolean value) {
        appForeground = value;
        wake();
    }

    public static boolean isAppForeground() {
        return appForeground;
    }

    /**
     * Sets the gateway addresses and starts the client (once; later calls update the addresses).
     * A new application instance of the process is told the client id and connection at once.
     */
    public static void init(Context app, String pkg, String appVersion, String routerServerUrl, String deviceUrl) {
        boolean newContext;
        synchronized (lock) {
            newContext = null != context && context != app.getApplicationContext();
            context = app.getApplicationContext();
            packageName = pkg;
            version = appVersion;
            routerUrl = routerServerUrl;
            deviceInfoUrl = deviceUrl;
            if (null == worker) {
                worker = new Thread(PushManager::run, "ipalfish-push");
                worker.setDaemon(true);
                worker.start();
            }
            lock.notifyAll();
        }
        String clientId = connectedClientId;
        if (newContext && null != clientId) {
            broadcast(new Intent(getActionClientId()).putExtra("client_id", clientId));
            broadcast(new Intent(getActionConnected()));
        }
    }

    private static void wake() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    private static boolean active() {
        return keepAlive || appForeground;
    }

    private static void run() {
        long retryDelay = 2000;
        long ack = 0;
        String ackClientId = null;
        while (true) {
            synchronized (lock) {
                while (!active()) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            boolean connected = false;
            boolean failed = false;
            try {
                String clientId = register();
                broadcast(new Intent(getActionClientId()).putExtra("client_id", clientId));
                URL pollUrl = route(clientId);
                broadcast(new Intent(getActionConnected()));
                connectedClientId = clientId;
                connected = true;
                retryDelay = 2000;
                if (!clientId.equals(ackClientId)) {
                    ack = 0;
                    ackClientId = clientId;
                }
                while (active()) {
                    ack = poll(pollUrl, clientId, ack);
                }
            } catch (IOException | JSONException e) {
                Log.w(TAG, "push connection: " + e);
                failed = true;
            }
            connectedClientId = null;
            if (connected) {
                broadcast(new Intent(getActionDisconnected()));
            }
            if (failed) {
                synchronized (lock) {
                    try {
                        lock.wait(retryDelay);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                retryDelay = Math.min(retryDelay * 2, kMaxRetryDelay);
            }
        }
    }

    private static SharedPreferences preferences() {
        return context.getSharedPreferences("ipalfish_push", Context.MODE_PRIVATE);
    }

    /** Asks the device-info url for this install's client id, keeping the one given before. */
    private static String register() throws IOException, JSONException {
        String stored = preferences().getString("client_id", "");
        JSONObject request = new JSONObject();
        request.put("pkg", packageName);
        request.put("version", version);
        request.put("device", Build.MANUFACTURER + " " + Build.MODEL);
        request.put("client_id", stored);
        String clientId = post(new URL(deviceInfoUrl), request, 15000).optString("client_id");
        if (TextUtils.isEmpty(clientId)) {
            throw new IOException("no client id");
        }
        if (!clientId.equals(stored)) {
            preferences().edit().putString("client_id", clientId).apply();
        }
        return clientId;
    }

    private static URL route(String clientId) throws IOException, JSONException {
        JSONObject request = new JSONObject();
        request.put("client_id", clientId);
        request.put("pkg", packageName);
        request.put("offline", offlinePushEnabled);
        URL router = new URL(routerUrl);
        String url = post(router, request, 15000).optString("url");
        if (TextUtils.isEmpty(url)) {
            throw new IOException("no push address");
        }
        return new URL(router, url);
    }

    /** One long poll; returns the id of the last message received. */
    private static long poll(URL url, String clientId, long ack) throws IOException, JSONException {
        JSONObject request = new JSONObject();
        request.put("client_id", clientId);
        request.put("ack", ack);
        request.put("wait", kPollWaitSeconds);
        JSONArray messages = post(url, request, (kPollWaitSeconds + 20) * 1000).optJSONArray("msgs");
        if (null == messages) {
            return ack;
        }
        for (int i = 0; i < messages.length(); ++i) {
            JSONObject message = messages.optJSONObject(i);
            if (null == message) {
                continue;
            }
            long msgId = message.optLong("msg_id");
            Object data = message.opt("data");
            broadcast(new Intent(getActionMessage())
                    .putExtra("msg_id", msgId)
                    .putExtra("dt", message.optInt("dt", 2))
                    .putExtra("data", String.valueOf(data).getBytes(StandardCharsets.UTF_8)));
            ack = Math.max(ack, msgId);
        }
        return ack;
    }

    private static JSONObject post(URL url, JSONObject body, int readTimeout) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(readTimeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
            }
            JSONObject answer = new JSONObject(bytes.toString("UTF-8"));
            JSONObject data = answer.optJSONObject("data");
            if (null != data) {
                answer = data;
            }
            JSONObject ent = answer.optJSONObject("ent");
            return null == ent ? answer : ent;
        } finally {
            connection.disconnect();
        }
    }

    private static void broadcast(Intent intent) {
        synchronized (lock) {
            lastActionId = Math.max(lastActionId + 1, System.currentTimeMillis());
            intent.putExtra("aid", lastActionId);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        context.sendBroadcast(new Intent(intent).setPackage(packageName));
    }
}
