/*
 * Sends a registration request built from the supplied fields and turns the server's reply into
 * one callback result. register() must run first: it builds the JSON body, posts it through the
 * shared account HTTP client and keeps the returned task, so getTask() returns null until then.
 * The HTTP layer then calls onTaskFinish, which saves the login info only if it passes validation,
 * records login type 1 and reports the outcome. The callback is cleared after the first
 * completion, so any later completion reports nothing.
 */
package com.obvalia.account.tasks;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.AccountUrlSuffix;
import com.obvalia.account.UserRegisterFields;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.account.utils.BoreeUtils;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

class UserRegisterTask implements HttpTask.Listener {
    HttpTask task;
    UserRegisterFields fields;
    AccountTaskCallbackExpanded callback;

    public UserRegisterTask(UserRegisterFields fields, AccountTaskCallbackExpanded callback) {
        this.fields = fields;
        this.callback = callback;
    }

    public void register() {
        JSONObject content = new JSONObject();
        try {
            // The mid is sent only when it is positive, so a zero or negative value leaves the key
            // out of the body.
            long clientMid = AccountImpl.instance().getMid();
            if (clientMid > 0) {
                content.put("mid", clientMid);
            }
            content.put("auto_name", this.fields.autoName);
            content.put("phone", this.fields.phone);
            content.put("area", this.fields.area);
            content.put("code", this.fields.code);
            // Only the hashed password goes into the request body.
            content.put("pw", StringUtil.hash(this.fields.password));
            content.put("name", this.fields.name);
            content.put("version", this.fields.version);
            // Gender is included only when it is above zero, and birthday is left out when it
            // equals -1.
            if (this.fields.gender > 0) {
                content.put("gender", this.fields.gender);
            }
            if (this.fields.birthday != -1) {
                content.put("birthday", this.fields.birthday);
            }
        } catch (JSONException exception) {
            // The error is only printed, and the post below still goes out with whatever keys were
            // added before the failure.
            exception.printStackTrace();
        }

        this.task = AccountImpl.http().post(AccountUrlSuffix.kRegister.value(), content, this);
    }

    public HttpTask getTask() {
        return this.task;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            JSONObject data = result.data;
            // A successful HTTP result is not enough; the data must also pass the login-info check
            // before anything is saved.
            if (AccountUtil.isValidLoginInfo(data)) {
                AccountUtil.saveLoginInfo(data);
                AccountImpl.instance().setLoginType(1);
                if (null != this.callback) {
                    this.callback.onResult(true, 0,  null, new JSONObject());
                }
            } else {
                if (null != this.callback) {
                    // The request succeeded here, so the error code comes from a successful result
                    // while the message is a fixed parse-failure text.
                    this.callback.onResult(false, task.result.errorCode, "解析数据失败",  new JSONObject());
                }
            }
        } else {

            BoreeUtils.logTaskError("UserRegisterTask_onTaskFinish", task);

            if (null != callback) {
                callback.onResult(false, task.result.errorCode, result.errorMessage(),  new JSONObject());
            }
        }

        callback = null;
    }
}
