package com.rendavel.rtc.rtc.utils;

/**
 * EventBus event types the engines post for the classroom's user views.
 */
public enum ClassRoomEvent {
    /**
     * A remote user's stream started playing; the event's data is the user id as a string.
     */
    ReceiveFirstFrameEvent
}
