/*
 * Asks the server for an SMS code and checks one the user typed. Each method builds a one-off
 * BaseAccountTask subclass whose path() and buildParams() use the captured arguments, and runs it
 * at once. A lambda turns the shared outcome (success, errorCode, errorMessage, data) into the
 * listener's own shape.
 */
package com.obvalia.account;

import com.obvalia.account.callback.OnVerifyCodeCheckListener;
import com.obvalia.account.callback.OnVerifyCodeGetListener;
import com.obvalia.account.entity.KVerifyCodeType;
import com.obvalia.account.tasks.AccountUtil;
import com.obvalia.account.tasks.BaseAccountTask;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * SMS codes: asks the server to send one to a phone, and checks the one the user typed.
 */
public class VerifyCodeHelper {

    /**
     * Posts {area, phone, type, captchaid, captchacode}; the answer's ent.status 1 asks for a
     * picture code first (ent.captchaid, ent.captchaurl), otherwise the SMS is on its way.
     */
    public void getVerifyCode(final String countryCode, final String phone, final KVerifyCodeType type,
                              final long pictureCodeId, final String pictureCode,
                              final OnVerifyCodeGetListener listener) {
        // On success, ent() yields an empty object when the answer has no "ent", so the listener
        // gets needPictureCode false, id 0 and an empty url: it reads as "SMS sent".
        new BaseAccountTask((success, errorCode, errorMessage, data) -> {
            if (success) {
                JSONObject ent = ent(data);
                listener.onVerifyCodeGet(true, ent.optInt("status") == 1, ent.optLong("captchaid"),
                        ent.optString("captchaurl"), false, "");
            } else {
                // The picture code fields are zeroed on failure; hasBindByOther is true only when
                // the server's code equals kErrorBoundByOther (-4).
                listener.onVerifyCodeGet(false, false, 0, "",
                        errorCode == AccountUtil.kErrorBoundByOther, errorMessage);
            }
        }) {
            @Override
            public String path() {
                return AccountUrlSuffix.kGetVerifyCode.value();
            }

            @Override
            public JSONObject buildParams() {
                JSONObject params = new JSONObject();
                // Both picture code fields go into every request, so a first request carries
                // whatever the caller passes for them.
                Account.put(params, "area", countryCode);
                Account.put(params, "phone", phone);
                Account.put(params, "type", type.getValue());
                Account.put(params, "captchaid", pictureCodeId);
                Account.put(params, "captchacode", pictureCode);
                return params;
            }
        }.execute();
    }

    /** Posts {area, phone, type, code}; the answer's "ext" object comes back as a map. */
    public void checkVerifyCode(final String countryCode, final String phone, final String verifyCode,
                                final KVerifyCodeType type, final OnVerifyCodeCheckListener listener) {
        // The callback runs for success and failure alike. data is never null here, since
        // BaseAccountTask puts an empty object in place of a missing body, so a missing "ext" just
        // gives an empty map.
        new BaseAccountTask((success, errorCode, errorMessage, data) -> {
            HashMap<String, Object> ext = new HashMap<>();
            JSONObject extJson = data.optJSONObject("ext");
            if (extJson != null) {
                Iterator<String> keys = extJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Values are copied as org.json holds them, so nested objects stay JSONObject
                    // or JSONArray.
                    ext.put(key, extJson.opt(key));
                }
            }
            // hasBindByOther is forced false on success, even if errorCode happened to be -4.
            listener.onVerifyCodeChecked(success, verifyCode,
                    !success && errorCode == AccountUtil.kErrorBoundByOther,
                    errorMessage, ext);
        }) {
            @Override
            public String path() {
                return AccountUrlSuffix.kCheckVerifyCode.value();
            }

            @Override
            public JSONObject buildParams() {
                JSONObject params = new JSONObject();
                Account.put(params, "area", countryCode);
                Account.put(params, "phone", phone);
                Account.put(params, "type", type.getValue());
                Account.put(params, "code", verifyCode);
                return params;
            }
        }.execute();
    }

    /**
     * Gives callers an object they can read with opt* defaults, without a null check.
     */
    private static JSONObject ent(JSONObject data) {
        JSONObject ent = data.optJSONObject("ent");
        return ent != null ? ent : new JSONObject();
    }
}
