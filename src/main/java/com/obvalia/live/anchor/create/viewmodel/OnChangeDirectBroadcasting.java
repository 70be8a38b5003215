/*
 * Callbacks for the result of saving changes to a live.
 */
package com.obvalia.live.anchor.create.viewmodel;

public interface OnChangeDirectBroadcasting {
    void onChangeSuccess();

    void onChangeFailed(String error);
}
