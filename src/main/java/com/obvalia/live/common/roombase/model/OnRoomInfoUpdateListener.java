/*
 * Callback receiving updated room info plus an isEnter flag.
 */
package com.obvalia.live.common.roombase.model;

import com.obvalia.live.common.model.RoomInfo;

public interface OnRoomInfoUpdateListener {
    void onRoomInfoUpdate(RoomInfo roomInfo, boolean isEnter);
}
