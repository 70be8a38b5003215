package com.obvalia.talk.baseservice.lanugage;

import android.content.Context;

import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/** Machine translation of a text. */
public final class LanguageOperation {
    private LanguageOperation() {
    }

    /** Posts {text, lang} to /base/translate; the answer carries the translation as "rs". */
    public static HttpTask translate(Context context, Language language, String text, HttpTask.Listener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("text", text);
            params.put("lang", language.getCode());
        } catch (JSONException ignored) {
            // keys are never null
        }
        return new HttpTaskBuilder("/base/translate")
                .setParams(params)
                .setListener(listener::onTaskFinish)
                .execute();
    }
}
