/*
 * Reads the reply to a login request that may also ask for phone binding, and reports exactly one
 * outcome to the listener. A failed request is logged and becomes onError. Otherwise the binding
 * flags and code are read with defaults. A reply that is not logged in reports the flags without
 * saving anything. A logged-in reply must carry valid login info under "logininfo", which is saved
 * with login type 3. The listener is cleared on every path.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.callback.OnWeixinQQLoginV2FinishedListener;
import com.obvalia.account.utils.BoreeUtils;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import org.json.JSONObject;

class WeixinQQLoginV2Task implements HttpTask.Listener {
    private OnWeixinQQLoginV2FinishedListener listener;


    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;

        if (!result.success) {
            BoreeUtils.logTaskError("WeixinQQLoginV2Task_onTaskFinish", task);
            if (null != listener) {
                listener.onError(task.result.errorCode, task.result.errorMessage());
                listener = null;
            }
            return;
        }

        JSONObject jsonObject = result.data;

        boolean isneedbindphone = false;
        boolean isforcebindphone = false;
        boolean islogin = false;
        String code = "";
        // Missing data is treated as not logged in, with both flags false and an empty code.
        if (null != jsonObject) {
            isneedbindphone = jsonObject.optBoolean("isneedbindphone", false);
            isforcebindphone = jsonObject.optBoolean("isforcebindphone", false);
            islogin = jsonObject.optBoolean("islogin", false);
            code = jsonObject.optString("code");
        }

        if (!islogin) {
            if (null != listener) {
                listener.onFinished(false, code,  isneedbindphone, isforcebindphone);
                listener = null;
            }
            return;
        }

        // jsonObject cannot be null here, because islogin can only be true once it has been read
        // from a non-null object.
        JSONObject logininfo = jsonObject.optJSONObject("logininfo");
        // If logininfo is missing or invalid, the listener gets an error.
        if (AccountUtil.isValidLoginInfo(logininfo)) {
            AccountUtil.saveLoginInfo(logininfo);
            AccountImpl.instance().setLoginType(3);
            if (null != listener) {
                listener.onFinished(true, null, isneedbindphone, isforcebindphone);
            }
        } else if (null != listener) {
            // The request itself succeeded, so this passes the successful result's error code with
            // a fixed parse-failure message.
            listener.onError(result.errorCode, "解析数据失败");
        }

        listener = null;
    }
}
