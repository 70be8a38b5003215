/*
 * Result of setting a whiteboard point: success, or failure with a message.
 */
package com.obvalia.live.common.roombase.viewmodel;

public interface OnSetWhiteBoardPoint {
    void onSuccess();

    void onFailure(String message);
}
