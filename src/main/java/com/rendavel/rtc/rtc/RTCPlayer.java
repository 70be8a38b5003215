package com.rendavel.rtc.rtc;

/**
 * A media player an engine keeps per id (getPlayer). The vendor players declare their own
 * controls.
 */
public interface RTCPlayer {
}
