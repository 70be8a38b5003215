/*
 * A single result callback: a boxed Boolean success flag plus an error text.
 */
package com.obvalia.live.common.roombase.viewmodel;

public interface OnSendQuestionListener {
    void onResult(Boolean success, String errMsg);
}
