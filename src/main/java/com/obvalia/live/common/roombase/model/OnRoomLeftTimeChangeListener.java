/*
 * Callback with whether the room's time has ended and the seconds left.
 */
package com.obvalia.live.common.roombase.model;

public interface OnRoomLeftTimeChangeListener {
    void onRoomLeftTimeChanged(boolean isEnd, long leftSecond);
}
