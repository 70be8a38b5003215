package com.obvalia.account.callback;

import androidx.annotation.Nullable;

/** The outcome of an account task: success, or the server's message. */
public interface AccountTaskCallbackBase {
    void onTaskFinished(boolean success, @Nullable String errorMessage);
}
