package com.obvalia.live.common.roombase.viewmodel;

/**
 * The answer to a question was taken: ignored (1) or answered (2).
 */
public interface OnAnswerQuestionListener {
    void onIgnored();

    void onAnswered();

    void onFailed(String errMsg);
}
