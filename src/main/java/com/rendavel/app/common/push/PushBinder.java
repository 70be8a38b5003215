/*
 * Keeps the push client ID, stored in SPUtil under "PushBinder.ClientID", bound to the signed-in
 * account on the server. bindPush posts to /push/bind whenever a client ID and an account token
 * are both present. It runs when a client ID arrives, when the token changes, and on reconnect if
 * the last bind did not succeed. Before logout, unbindPush posts to /push/unbind and calls the
 * logout listener once the response returns, or at once when there is nothing to unbind.
 * registerListeners must be called for the token and logout hooks to fire.
 */
package com.rendavel.app.common.push;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.obvalia.account.Account;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushBinder implements Account.OnTokenChangedListener, Account.BeforeLogoutListener {

    /**
     * Created lazily on first getInstance call.
     */
    private static PushBinder instance;

    /**
     * The bind request in flight. It is cancelled whenever a new bind or an unbind starts, so a
     * superseded bind's response does not update registered.
     */
    private HttpTask pendingTask;
    /**
     * True only after the server reports success for the latest bind. Cleared when unbinding.
     */
    private boolean registered;

    private PushBinder() {

    }

    public static PushBinder getInstance() {
        if (instance == null) {
            instance = new PushBinder();
        }
        return instance;
    }

    private void cancelPendingTask() {
        if (pendingTask != null) {
            pendingTask.cancel();
            pendingTask = null;
        }
    }

    private void unbindPush(@NonNull final AccountImpl.LogOutActionListener onPushUnbindFinishedListener) {
        // Cleared before any request, so retryBindIfNeeded will bind again even if the unbind
        // request fails.
        registered = false;
        String clientId = SPUtil.getString("PushBinder.ClientID", null);
        String gcmToken = SPUtil.getString("os_gcm_token", "");
        String token = AccountImpl.instance().getToken();
        // Without both a client ID and a token there is nothing to unbind, so the listener is
        // called at once and logout is not held up.
        if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(token)) {
            cancelPendingTask();

            JSONObject request = new JSONObject();

            try {
                request.put("token", token);
                request.put("clientid", clientId);
                // The GCM token goes only with non-guest accounts. It is "" when none was ever
                // stored.
                if (!AccountImpl.instance().isGuest()) {
                    request.put("gcmtoken", gcmToken);
                }
                request.put("uid", AccountImpl.instance().getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This task is not kept in pendingTask, so a later bind does not cancel it.
            // onUnbindResponse calls the listener whatever the response says.
            new HttpTaskBuilder("/push/unbind")
                    .setParams(request)
                    .setListener(task -> onUnbindResponse(onPushUnbindFinishedListener, task))
                    .execute();
        } else {
            onPushUnbindFinishedListener.onActionFinished();
        }

    }

    private void onBindResponse(HttpTask task) {
        pendingTask = null;
        // Taken from the response's success flag, so a failed bind leaves registered false and a
        // reconnect retries it.
        registered = task.result.success;
    }

    private void onUnbindResponse(AccountImpl.LogOutActionListener listener, HttpTask task) {
        listener.onActionFinished();
    }

    public void bindPush() {
        String clientId = SPUtil.getString("PushBinder.ClientID", null);
        String gcmToken = SPUtil.getString("os_gcm_token", "");
        String token = AccountImpl.instance().getToken();

        if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(token)) {
            cancelPendingTask();

            JSONObject request = new JSONObject();

            try {
                request.put("token", token);
                request.put("clientid", clientId);
                // 1 when notifications are enabled for the app, 2 otherwise.
                request.put("pushEnabled", NotificationManagerCompat.from(BaseApp.getApplication()).areNotificationsEnabled() ? 1 : 2);
                if (!AccountImpl.instance().isGuest()) {
                    request.put("gcmtoken", gcmToken);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // If either the client ID or the token is missing, nothing is sent and registered
            // keeps its old value.
            pendingTask = new HttpTaskBuilder("/push/bind")
                    .setParams(request)
                    .setListener(this::onBindResponse)
                    .execute();
        }
    }

    @Override
    public void onTokenChanged() {
        bindPush();
    }

    @Override
    public void beforeLogout(@NonNull AccountImpl.LogOutActionListener onPushUnbindFinishedListener) {
        unbindPush(onPushUnbindFinishedListener);
    }

    public void retryBindIfNeeded() {
        LogEx.info("bindSucc: " + registered);
        // Binds again only when the last bind did not succeed.
        if (!registered) {
            bindPush();
        }
    }

    public void registerListeners() {
        AccountImpl.instance().addOnTokenChangedListener(this);
        AccountImpl.instance().addBeforeLogoutListener(this);
    }

    public void onClientIdReceived(String clientId) {
        LogEx.d("clientId: " + clientId);
        // Empty IDs are ignored. A non-empty ID is stored and bound at once.
        if (!TextUtils.isEmpty(clientId)) {
            SPUtil.putString("PushBinder.ClientID", clientId);
            bindPush();
        }
    }
}
