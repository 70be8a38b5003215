/*
 * A single callback, run once a question has been closed.
 */
package com.obvalia.live.common.roombase.viewmodel;

public interface OnCloseQuestionListener {
    void onClosed();
}
