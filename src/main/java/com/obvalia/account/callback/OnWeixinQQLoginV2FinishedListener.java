package com.obvalia.account.callback;

/** The outcome of a WeChat / QQ login. */
public interface OnWeixinQQLoginV2FinishedListener {
    void onError(int errorCode, String errorMessage);

    /**
     * login: the user is logged in; otherwise code is the server's code for binding a phone,
     * needed (needBindPhone) or forced (forceBindPhone).
     */
    void onFinished(boolean login, String code, boolean needBindPhone, boolean forceBindPhone);
}
