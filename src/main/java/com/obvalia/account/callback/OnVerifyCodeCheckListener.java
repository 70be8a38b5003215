package com.obvalia.account.callback;

import java.util.HashMap;

/**
 * The answer to an SMS code check: the checked code, whether the phone belongs to another account,
 * and the "ext" object of the answer.
 */
public interface OnVerifyCodeCheckListener {
    void onVerifyCodeChecked(boolean success, String verifyCode, boolean hasBindByOther,
                             String errorMessage, HashMap<String, Object> ext);
}
