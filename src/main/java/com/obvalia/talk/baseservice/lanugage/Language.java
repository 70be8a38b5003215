package com.obvalia.talk.baseservice.lanugage;

import android.content.Context;
import android.text.TextUtils;

import com.obvalia.utils.ContextUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A language texts can be translated into. The one the user picked is kept in the preferences
 * file "translate" as {code, name}.
 */
public class Language implements Serializable {
    static final String kPrefName = "translate";
    static final String kPrefKey = "language";

    private final String code;
    private final String displayName;

    public Language(String code, String displayName) {
        this.code = code;
        this.displayName = displayName;
    }

    /** E.g. "zh", "en". */
    public String getCode() {
        return code;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The language the user picked for translations; null until one is picked. */
    public static Language getCurrent() {
        Context context = ContextUtil.getContext();
        if (context == null) {
            return null;
        }
        String saved = context.getSharedPreferences(kPrefName, Context.MODE_PRIVATE)
                .getString(kPrefKey, null);
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(saved);
            return new Language(json.optString("code"), json.optString("name"));
        } catch (JSONException e) {
            return null;
        }
    }

    /** Keeps the language the user picked for translations. */
    public static void setCurrent(Language language) {
        Context context = ContextUtil.getContext();
        if (context == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("code", language.getCode());
            json.put("name", language.getDisplayName());
        } catch (JSONException ignored) {
            // keys are never null
        }
        context.getSharedPreferences(kPrefName, Context.MODE_PRIVATE).edit()
                .putString(kPrefKey, json.toString()).apply();
    }
}
