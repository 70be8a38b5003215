package com.rendavel.rtc.rtc.videosource;

/**
 * Something that takes the frames of an app-side camera source; every RTCEngine is one. The
 * vendor engines declare how they take the frames.
 */
public interface CameraVideoConsumer {
}
