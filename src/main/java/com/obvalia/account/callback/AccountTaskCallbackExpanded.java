package com.obvalia.account.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * The outcome of an account task with the server's error code and its answer (the response body;
 * an empty object when there is none).
 */
public interface AccountTaskCallbackExpanded {
    void onResult(boolean success, int errorCode, @Nullable String errorMessage, @NonNull JSONObject data);
}
