/*
 * Callbacks for creating a live, giving its room on success.
 */
package com.obvalia.live.anchor.create.viewmodel;

import com.obvalia.live.common.model.RoomInfo;

public interface OnCreateDirectBroadcasting {
    void onCreateSuccess(RoomInfo roomInfo);

    void onCreateFailed(String error);
}
