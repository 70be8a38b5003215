package com.rendavel.rtc.rtc;

/**
 * Where an engine stands with its room; BaseRTCEngine moves through these around join and leave.
 */
public enum JoinRoomState {
    IDLE,
    JOINING,
    JOINED,
    LEAVING
}
