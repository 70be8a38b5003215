package com.obvalia.account;

import android.text.TextUtils;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.StringUtil;

import org.json.JSONObject;

/**
 * The one account of the process, and the way the account's tasks reach the server.
 */
public final class AccountImpl extends Account {

    /** Told by a BeforeLogoutListener when its work before the logout is done. */
    public interface LogOutActionListener {
        void onActionFinished();
    }

    /** Posts a JSON body to a server path. */
    public static final class Http {
        private Http() {
        }

        public HttpTask post(String path, JSONObject body, HttpTask.Listener listener) {
            return new HttpTaskBuilder(path)
                    .setParams(body)
                    .setListener(listener::onTaskFinish)
                    .execute();
        }
    }

    private static volatile AccountImpl instance;
    private static final Http http = new Http();

    private AccountImpl() {
        HttpEngine.setSessionLostListener(result -> onSessionLost(result.errorMessage()));
    }

    public static AccountImpl instance() {
        if (instance == null) {
            synchronized (AccountImpl.class) {
                if (instance == null) {
                    instance = new AccountImpl();
                }
            }
        }
        return instance;
    }

    public static Http http() {
        return http;
    }

    /**
     * Sets the login data directly; guest marks a login the server gave to a visitor.
     */
    public void setLoginInfo(boolean guest, String token, String secret, long userId) {
        JSONObject changes = new JSONObject();
        put(changes, "guest", guest);
        put(changes, "token", token);
        put(changes, "secret", secret);
        put(changes, "uid", userId);
        update(changes);
    }

    /** Keeps the new password with the account, hashed as the server gets it. */
    public void setPassword(String password) {
        update(put(new JSONObject(), "pw", TextUtils.isEmpty(password) ? "" : StringUtil.hash(password)));
    }

    public void setPhone(String phone) {
        update(put(new JSONObject(), "phone", phone));
    }
}
