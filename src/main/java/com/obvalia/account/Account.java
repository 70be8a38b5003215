package com.obvalia.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.account.tasks.AccountTaskManager;
import com.obvalia.account.tasks.AccountUtil;
import com.obvalia.account.tasks.BaseAccountTask;
import com.obvalia.utils.BaseAccount;
import com.obvalia.utils.ContextUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in user: login data (user id, token, secret) and the account's own profile fields
 * (nickname, avatar, phone, ...). It lives in memory and in the SharedPreferences file "account"
 * as one JSON object whose keys are the ones the server's login info uses:
 * uid, token, secret, mid, guest, logintype, name, avatar, phone, area, gender, sign, birthday,
 * email, audio, audiodur, ename, accountname.
 */
public abstract class Account implements BaseAccount {

    public interface OnTokenChangedListener {
        void onTokenChanged();
    }

    public interface BeforeLogoutListener {
        /**
         * Called before the login data is cleared; the logout request is sent once every
         * listener has called {@link AccountImpl.LogOutActionListener#onActionFinished()}.
         */
        void beforeLogout(@NonNull AccountImpl.LogOutActionListener listener);
    }

    public interface OnAccountChangedListener {
        void onAccountChanged();
    }

    public interface LoginListener {
        void onLoginChanged(boolean isLogin, String accountId);
    }

    private static final String kPrefName = "account";
    private static final String kPrefKey = "info";
    /** Keys that stay after a logout: the last way of logging in is shown on the login page. */
    private static final String[] kKeptAfterLogout = {"logintype"};

    private JSONObject info;
    private boolean preferLocal = false;
    private String reloginTips;
    private AccountTaskManager taskManager;
    private VerifyCodeHelper verifyCodeHelper;

    private final List<OnTokenChangedListener> tokenListeners = new CopyOnWriteArrayList<>();
    private final List<BeforeLogoutListener> beforeLogoutListeners = new CopyOnWriteArrayList<>();
    private final List<OnUserChangedListener> userListeners = new CopyOnWriteArrayList<>();
    private final List<OnAccountChangedListener> accountListeners = new CopyOnWriteArrayList<>();
    private final List<LoginListener> loginListeners = new CopyOnWriteArrayList<>();

    /**
     * The process-wide account. preferLocal: with no saved login, the app runs on a local guest
     * account (isLogin() true, isGuest() true); without it the user has to log in first.
     */
    public static Account create(boolean preferLocal) {
        Account account = AccountImpl.instance();
        account.preferLocal = preferLocal;
        return account;
    }

    // ---- identity ----

    @Override
    public long getUserId() {
        return info().optLong("uid");
    }

    /** The user id as text, "" when nobody is logged in. */
    public String getAccountId() {
        long id = getUserId();
        return id > 0 ? String.valueOf(id) : "";
    }

    /** The id the server gave this client before a registration; 0 when none. */
    public long getMid() {
        return info().optLong("mid");
    }

    @Override
    public String getToken() {
        return info().optString("token");
    }

    public String getSecret() {
        return info().optString("secret");
    }

    public boolean isGuest() {
        return info().optBoolean("guest") || TextUtils.isEmpty(getToken()) || getUserId() <= 0;
    }

    public boolean isLogin() {
        return !isGuest() || preferLocal;
    }

    public int getLoginType() {
        return info().optInt("logintype");
    }

    public void setLoginType(int loginType) {
        update(put(new JSONObject(), "logintype", loginType));
    }

    // ---- profile ----

    public String getNickName() {
        return info().optString("name");
    }

    public String getAvatar() {
        return info().optString("avatar");
    }

    public String getPhone() {
        return info().optString("phone");
    }

    /** The phone's country calling code, e.g. "86". */
    public String getCountryCode() {
        return info().optString("area");
    }

    /** 1 male, 2 female, 0 unknown. */
    public int getGender() {
        return info().optInt("gender");
    }

    public boolean isGirl() {
        return getGender() == 2;
    }

    /** The text introduction. */
    public String getSign() {
        return info().optString("sign");
    }

    /** Seconds since 1970, 0 when unset. */
    public long getBirthday() {
        return info().optLong("birthday");
    }

    public String getEmail() {
        return info().optString("email");
    }

    public String getEnglishName() {
        return info().optString("ename");
    }

    public String getAccountName() {
        return info().optString("accountname");
    }

    /** The voice introduction. */
    public String getAudioUrl() {
        return info().optString("audio");
    }

    /** Seconds. */
    public int getAudioDuration() {
        return info().optInt("audiodur");
    }

    // ---- tasks ----

    public AccountTask getAccountTask() {
        return taskManager();
    }

    public ProfileTask getProfileTask() {
        return taskManager();
    }

    public VerifyCodeHelper verifyCodeHelper() {
        if (verifyCodeHelper == null) {
            verifyCodeHelper = new VerifyCodeHelper();
        }
        return verifyCodeHelper;
    }

    private AccountTaskManager taskManager() {
        if (taskManager == null) {
            taskManager = new AccountTaskManager();
        }
        return taskManager;
    }

    // ---- login state ----

    /**
     * Fetches the account info with the current token. The answer updates the stored fields; a
     * refused token marks the account for a new login (see needRelogin()).
     */
    public void refreshLogin(@Nullable final AccountTaskCallbackBase callback) {
        if (isGuest()) {
            if (callback != null) {
                callback.onTaskFinished(false, null);
            }
            return;
        }
        new BaseAccountTask((success, errorCode, message, data) -> {
            if (success) {
                update(AccountUtil.loginInfo(data));
            } else if (errorCode == AccountUtil.kErrorTokenInvalid) {
                reloginTips = message == null ? "" : message;
            }
            if (callback != null) {
                callback.onTaskFinished(success, message);
            }
        }) {
            @Override
            public String path() {
                return AccountUrlSuffix.kRefreshLogin.value();
            }

            @Override
            public JSONObject buildParams() {
                return put(new JSONObject(), "token", getToken());
            }
        }.execute();
    }

    /** A push of type 3001: {"relogin": true, "msg": text} asks for a new login. */
    public void onReceiveSystemInfo(JSONObject data) {
        if (data.optBoolean("relogin")) {
            reloginTips = data.optString("msg");
        }
    }

    /** A request of this login was refused for its token: the app asks for a new login. */
    void onSessionLost(String message) {
        if (isLogin() && !isGuest()) {
            reloginTips = message;
        }
    }

    /** True when the server refused the login: the app logs out and asks for a new one. */
    public boolean needRelogin() {
        return reloginTips != null;
    }

    public String getReloginTips() {
        return reloginTips;
    }

    /**
     * Clears the login data at once. The logout request goes out after every
     * BeforeLogoutListener has finished its own work (e.g. unbinding push) with the old token.
     */
    public void logout() {
        final String token = getToken();
        final boolean wasGuest = isGuest();
        final int[] pending = {beforeLogoutListeners.size() + 1};
        AccountImpl.LogOutActionListener onFinished = () -> {
            synchronized (pending) {
                if (--pending[0] != 0) {
                    return;
                }
            }
            if (!wasGuest) {
                AccountImpl.http().post(AccountUrlSuffix.kLogout.value(),
                        put(new JSONObject(), "token", token), task -> { });
            }
        };
        for (BeforeLogoutListener listener : beforeLogoutListeners) {
            listener.beforeLogout(onFinished);
        }
        reloginTips = null;
        JSONObject kept = new JSONObject();
        JSONObject old = info();
        for (String key : kKeptAfterLogout) {
            put(kept, key, old.opt(key));
        }
        replace(kept);
        onFinished.onActionFinished();
    }

    // ---- listeners ----

    public void addOnTokenChangedListener(OnTokenChangedListener listener) {
        tokenListeners.add(listener);
    }

    public void addBeforeLogoutListener(BeforeLogoutListener listener) {
        beforeLogoutListeners.add(listener);
    }

    public void addOnUserChangedListener(OnUserChangedListener listener) {
        userListeners.add(listener);
    }

    public void addOnAccountChangedListener(OnAccountChangedListener listener) {
        accountListeners.add(listener);
    }

    public void addLoginListener(LoginListener listener) {
        loginListeners.add(listener);
    }

    public void removeLoginListener(LoginListener listener) {
        loginListeners.remove(listener);
    }

    // ---- storage ----

    /**
     * Merges the given keys into the stored account (a JSONObject.NULL value removes the key) and
     * saves it. A new token or user tells the listeners.
     */
    public void update(JSONObject changes) {
        JSONObject merged;
        synchronized (this) {
            merged = copy(info());
            Iterator<String> keys = changes.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = changes.opt(key);
                if (value == JSONObject.NULL) {
                    merged.remove(key);
                } else {
                    put(merged, key, value);
                }
            }
        }
        replace(merged);
    }

    /** Writes the in-memory account to its preferences. */
    public void save() {
        Context context = ContextUtil.getContext();
        if (context != null) {
            prefs(context).edit().putString(kPrefKey, info().toString()).apply();
        }
    }

    private void replace(JSONObject newInfo) {
        String oldToken;
        long oldUser;
        boolean oldLogin;
        synchronized (this) {
            oldToken = getToken();
            oldUser = getUserId();
            oldLogin = !isGuest();
            info = newInfo;
        }
        save();
        if (!TextUtils.equals(oldToken, getToken())) {
            reloginTips = null;
            for (OnTokenChangedListener listener : tokenListeners) {
                listener.onTokenChanged();
            }
        }
        if (oldUser != getUserId() || oldLogin != !isGuest()) {
            for (OnUserChangedListener listener : userListeners) {
                listener.onUserChanged();
            }
            for (OnAccountChangedListener listener : accountListeners) {
                listener.onAccountChanged();
            }
            for (LoginListener listener : new ArrayList<>(loginListeners)) {
                listener.onLoginChanged(!isGuest(), getAccountId());
            }
        }
    }

    private synchronized JSONObject info() {
        if (info == null) {
            Context context = ContextUtil.getContext();
            if (context == null) {
                // Too early to read the preferences: nobody is logged in yet.
                return new JSONObject();
            }
            info = parse(prefs(context).getString(kPrefKey, null));
        }
        return info;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(kPrefName, Context.MODE_PRIVATE);
    }

    private static JSONObject parse(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                return new JSONObject(text);
            } catch (JSONException ignored) {
                // an unreadable saved account counts as none
            }
        }
        return new JSONObject();
    }

    private static JSONObject copy(JSONObject source) {
        return parse(source.toString());
    }

    static JSONObject put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException ignored) {
            // keys are never null here
        }
        return object;
    }
}
