package com.obvalia.account;

import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.account.callback.AccountTaskCallbackExpanded;
import com.obvalia.account.callback.OnVerifyCodeGetListener;
import com.obvalia.account.entity.KVerifyCodeType;
import com.obvalia.account.tasks.BaseAccountTask;

/** The account's requests to the server. */
public interface AccountTask {
    /**
     * Logs in with phone and password. passwordHashed: the password is the stored form of a saved
     * account, already hashed.
     */
    void login(String countryCode, String phone, String password, boolean passwordHashed,
               AccountTaskCallbackExpanded callback);

    void getVerifyCode(String countryCode, String phone, KVerifyCodeType type, long pictureCodeId,
                       String pictureCode, OnVerifyCodeGetListener listener);

    void register(UserRegisterFields fields, AccountTaskCallbackExpanded callback);

    /** Sets a new password for the phone with the SMS code sent for a reset. */
    void register(String countryCode, String phone, String verifyCode, String password,
                  AccountTaskCallbackBase callback);

    void modifyPhoneNumber(String countryCode, String phone, String password, String verifyCode,
                           AccountTaskCallbackBase callback);

    void updateNickName(String nickName, AccountTaskCallbackBase callback);

    /** On failure the answer may name the rejected word under "word". */
    void updateSign(String sign, AccountTaskCallbackExpanded callback);

    void execute(BaseAccountTask task);
}
