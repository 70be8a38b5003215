package com.obvalia.talk.baseui.utils.voice;

/** What a voice view just did with its voice. */
public enum VoicePlayerAction {
    kStart,
    kPause,
    kContinue,
    kStop
}
