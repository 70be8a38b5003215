package com.obvalia.account.tasks;

import android.text.TextUtils;

import com.obvalia.account.AccountImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login info the server answers a login, registration or password reset with, at the top
 * level of the response body: uid, token, secret, optional guest and mid, and the account's
 * profile fields (name, avatar, phone, area, gender, sign, birthday, email, audio, audiodur,
 * ename, accountname).
 */
public final class AccountUtil {
    /** The server's code for a token it no longer accepts. */
    public static final int kErrorTokenInvalid = 401;
    /** The server's code for a phone that belongs to another account. */
    public static final int kErrorBoundByOther = -4;

    private static final String[] kLoginKeys = {"uid", "token", "secret", "mid", "name", "avatar",
            "phone", "area", "gender", "sign", "birthday", "email", "audio", "audiodur", "ename",
            "accountname"};

    private AccountUtil() {
    }

    public static boolean isValidLoginInfo(JSONObject data) {
        return data != null && data.optLong("uid") > 0 && !TextUtils.isEmpty(data.optString("token"));
    }

    /** Replaces the account's login and profile with the given login info. */
    public static void saveLoginInfo(JSONObject data) {
        JSONObject info = new JSONObject();
        try {
            for (String key : kLoginKeys) {
                Object value = data.opt(key);
                info.put(key, value == null ? JSONObject.NULL : value);
            }
            info.put("guest", data.optBoolean("guest"));
        } catch (JSONException ignored) {
            // keys are never null
        }
        AccountImpl.instance().update(info);
    }

    /** The fields of the login info present in data, e.g. an account info answer. */
    public static JSONObject loginInfo(JSONObject data) {
        JSONObject info = new JSONObject();
        for (String key : kLoginKeys) {
            if (data.has(key)) {
                try {
                    info.put(key, data.opt(key));
                } catch (JSONException ignored) {
                    // keys are never null
                }
            }
        }
        return info;
    }
}
