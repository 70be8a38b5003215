package com.obvalia.live.common.model;

/**
 * Events of the live part posted on the event bus.
 */
public enum LivecastEventType {
    kLivePlaying, kLiveClosing, kLiveClosed, kStartComment, kDeleteComment, kStartPlayback
}
