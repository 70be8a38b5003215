/*
 * Callback for deleting a live course: success, or failure with an error text.
 */
package com.obvalia.live.common.detail.viewmodel;

public interface OnDeleteDirectBroadcasting {
    void onDeleteSuccess();

    void onDeleteFailed(String error);
}
