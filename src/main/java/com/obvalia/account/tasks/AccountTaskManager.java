/*
 * Carries out the account's requests. Every request goes through post(), which wraps a prebuilt
 * JSON body in an anonymous BaseAccountTask and executes it; the lambda passed in then runs when
 * the server answers. Changes reach AccountImpl only after the server reports success, so a failed
 * request leaves the stored account as it was. Login and password reset replace the whole login
 * info through AccountUtil.saveLoginInfo, while the profile updates write just their one key
 * through updateField.
 */
package com.obvalia.account.tasks;

import android.text.TextUtils;

import com.obvalia.account.AccountImpl;
import com.obvalia.account.AccountTask;
import com.obvalia.account.AccountUrlSuffix;
import com.obvalia.account.ProfileTask;
import com.obvalia.account.UserRegisterFields;
import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.account.callback.OnVerifyCodeGetListener;
import com.obvalia.account.entity.KVerifyCodeType;
import com.obvalia.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account's requests. Each posts a JSON body to one AccountUrlSuffix path; what the server
 * accepts is then kept in the account.
 */
public class AccountTaskManager implements AccountTask, ProfileTask {

    @Override
    public void login(String countryCode, String phone, String password, boolean passwordHashed,
                      final AccountTaskCallbackExpanded callback) {
        // The password is hashed here unless the caller passes the stored hash of a saved account
        // (passwordHashed), so a hash is never hashed twice.
        post(AccountUrlSuffix.kLogin, json("area", countryCode, "phone", phone,
                "pw", passwordHashed ? password : StringUtil.hash(password)),
                (success, errorCode, errorMessage, data) -> {
                    if (!success) {
                        callback.onResult(false, errorCode, errorMessage, data);
                    } else if (AccountUtil.isValidLoginInfo(data)) {
                        AccountUtil.saveLoginInfo(data);
                        // Set only after saveLoginInfo, so the login type goes with the info it
                        // was saved with.
                        AccountImpl.instance().setLoginType(1);
                        // A successful login always reports errorCode 0 and no message.
                        callback.onResult(true, 0, null, data);
                    } else {
                        callback.onResult(false, errorCode, "解析数据失败", data);
                    }
                });
    }

    @Override
    public void getVerifyCode(String countryCode, String phone, KVerifyCodeType type,
                              long pictureCodeId, String pictureCode, OnVerifyCodeGetListener listener) {
        // Delegates to the helper the account holds, which posts to kGetVerifyCode.
        AccountImpl.instance().verifyCodeHelper()
                .getVerifyCode(countryCode, phone, type, pictureCodeId, pictureCode, listener);
    }

    @Override
    public void register(UserRegisterFields fields, AccountTaskCallbackExpanded callback) {
        // The field handling (skipping gender 0 and birthday -1, hashing the password) is done in
        // UserRegisterTask.
        new UserRegisterTask(fields, callback).register();
    }

    /** The answer carries the login info: the user is logged in with the new password. */
    @Override
    public void register(String countryCode, String phone, String verifyCode, String password,
                         final AccountTaskCallbackBase callback) {
        post(AccountUrlSuffix.kResetPassword, json("area", countryCode, "phone", phone,
                "code", verifyCode, "pw", StringUtil.hash(password)),
                (success, errorCode, errorMessage, data) -> {
                    // A success answer without valid login info still reports success to the
                    // caller, but nothing is saved and the login type stays as it was.
                    if (success && AccountUtil.isValidLoginInfo(data)) {
                        AccountUtil.saveLoginInfo(data);
                        AccountImpl.instance().setLoginType(1);
                    }
                    callback.onTaskFinished(success, errorMessage);
                });
    }

    /** An empty password leaves the password as it is. */
    @Override
    public void modifyPhoneNumber(final String countryCode, final String phone, String password,
                                  String verifyCode, final AccountTaskCallbackBase callback) {
        post(AccountUrlSuffix.kModifyPhoneNumber, json("area", countryCode, "phone", phone,
                "code", verifyCode, "pw", TextUtils.isEmpty(password) ? "" : StringUtil.hash(password)),
                (success, errorCode, errorMessage, data) -> {
                    if (success) {
                        // Only area and phone are written to the account; the password is not
                        // stored.
                        AccountImpl.instance().update(json("area", countryCode, "phone", phone));
                    }
                    callback.onTaskFinished(success, errorMessage);
                });
    }

    @Override
    public void updateNickName(String nickName, AccountTaskCallbackBase callback) {
        updateField(AccountUrlSuffix.kUpdateNickName, "name", nickName, callback);
    }

    @Override
    public void updateSign(final String sign, final AccountTaskCallbackExpanded callback) {
        post(AccountUrlSuffix.kUpdateSign, json("sign", sign),
                (success, errorCode, errorMessage, data) -> {
                    if (success) {
                        // The body is handed back on failure as well, so the caller can read the
                        // rejected "word".
                        AccountImpl.instance().update(json("sign", sign));
                    }
                    callback.onResult(success, errorCode, errorMessage, data);
                });
    }

    @Override
    public void updateGender(int gender, AccountTaskCallbackBase callback) {
        // Gender is written as the plain int the caller passes, with no range check here.
        updateField(AccountUrlSuffix.kUpdateGender, "gender", gender, callback);
    }

    @Override
    public void updateEnglishName(String englishName, AccountTaskCallbackBase callback) {
        updateField(AccountUrlSuffix.kUpdateEnglishName, "ename", englishName, callback);
    }

    @Override
    public void updateBirthday(long birthday, AccountTaskCallbackBase callback) {
        updateField(AccountUrlSuffix.kUpdateBirthday, "birthday", birthday, callback);
    }

    @Override
    public void execute(BaseAccountTask task) {
        // Runs a caller-built task directly, for requests that have no method of their own.
        task.execute();
    }

    /** Posts {key: value} and, once accepted, keeps the value in the account under key. */
    private void updateField(AccountUrlSuffix path, final String key, final Object value,
                             final AccountTaskCallbackBase callback) {
        // json() puts the same key and value in the body and in the account, so both always agree.
        // A null value is left out of both, as org.json drops a key put with null.
        post(path, json(key, value), (success, errorCode, errorMessage, data) -> {
            if (success) {
                AccountImpl.instance().update(json(key, value));
            }
            callback.onTaskFinished(success, errorMessage);
        });
    }

    private static void post(final AccountUrlSuffix path, final JSONObject params,
                             AccountTaskCallbackExpanded callback) {
        // params is built before the task runs and returned as is; buildParams() creates nothing
        // new.
        new BaseAccountTask(callback) {
            @Override
            public String path() {
                return path.value();
            }

            @Override
            public JSONObject buildParams() {
                return params;
            }
        }.execute();
    }

    /**
     * Takes alternating keys and values, e.g. json("a", 1, "b", 2) gives {"a":1,"b":2}. Keys at
     * even positions must be Strings, or the cast fails.
     */
    private static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            // With an odd count the last key is dropped: for five arguments i takes 0 and 2, then
            // 4 + 1 < 5 ends the loop.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException ignored) {
            // keys are never null
        }
        return object;
    }
}
