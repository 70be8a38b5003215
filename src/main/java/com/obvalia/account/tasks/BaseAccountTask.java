/*
 * One account request. Subclasses supply path() and buildParams(); execute() posts them through
 * AccountImpl.http() with the task itself as listener, and onTaskFinish turns the HttpEngine
 * result into the callback's shape.
 */
package com.obvalia.account.tasks;

import androidx.annotation.NonNull;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.account.utils.BoreeUtils;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

/**
 * One request of the account: posts buildParams() to path() and hands the outcome with the
 * response body to the callback.
 */
public abstract class BaseAccountTask implements HttpTask.Listener {
    /**
     * Called once per finished HTTP request.
     */
    private final AccountTaskCallbackExpanded callback;

    public BaseAccountTask(@NonNull AccountTaskCallbackExpanded callback) {
        this.callback = callback;
    }

    public abstract String path();

    public abstract JSONObject buildParams();

    /**
     * buildParams() is called at each execute, and each call starts a new HttpTask.
     */
    public HttpTask execute() {
        return AccountImpl.http().post(path(), buildParams(), this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        // A missing body becomes an empty object, so callbacks never receive null data.
        JSONObject data = result.data != null ? result.data : new JSONObject();
        if (!result.success) {
            // Failures are logged under the concrete subclass's name before the callback runs.
            BoreeUtils.logTaskError(getClass().getName() + "_onTaskFinish", task);
        }
        // errorMessage is null on success, whatever the result holds.
        callback.onResult(result.success, result.errorCode,
                result.success ? null : result.errorMessage(), data);
    }
}
