package com.obvalia.account.callback;

/**
 * The answer to a request for an SMS code. needPictureCode: the server wants a picture code
 * (captcha) first, shown from pictureCodeUrl under pictureCodeId; hasBindByOther: the phone
 * already belongs to another account.
 */
public interface OnVerifyCodeGetListener {
    void onVerifyCodeGet(boolean success, boolean needPictureCode, long pictureCodeId,
                         String pictureCodeUrl, boolean hasBindByOther, String errorMessage);
}
