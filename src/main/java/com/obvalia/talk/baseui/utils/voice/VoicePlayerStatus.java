package com.obvalia.talk.baseui.utils.voice;

/** States of the voice player; kComplete is also posted on EventBus when a voice ends. */
public enum VoicePlayerStatus {
    kPlaying,
    kPause,
    kStop,
    kComplete
}
