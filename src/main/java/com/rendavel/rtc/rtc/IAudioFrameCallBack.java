package com.rendavel.rtc.rtc;

/**
 * Takes the raw audio frames of an engine that observes them (AgoraEngineOptions). The vendor
 * options declare how the frames are handed over.
 */
public interface IAudioFrameCallBack {
}
