/*
 * Handles the end of a login request. If the request succeeds and its data passes the login-info
 * check, it saves the data, records login type 3 and passes the data to the callback. Every report
 * is skipped while the callback is null. The callback is never cleared, so each completion reports
 * again.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

class WeixinLoginTask implements HttpTask.Listener {
    private AccountTaskCallbackExpanded callback;

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject data = result.data;
            if (AccountUtil.isValidLoginInfo(data)) {
                AccountUtil.saveLoginInfo(data);
                AccountImpl.instance().setLoginType(3);
                if (null != callback) {
                    callback.onResult(true, 0, null, data);
                }
            } else {
                if (null != callback) {
                    // Invalid login data is reported with error code 0, and the raw response data
                    // is still passed along.
                    callback.onResult(false, 0, "解析数据失败", data);
                }
            }
        } else {
            if (null != callback) {
                callback.onResult(false, result.errorCode, result.errorMessage(), new JSONObject());
            }
        }
    }
}
