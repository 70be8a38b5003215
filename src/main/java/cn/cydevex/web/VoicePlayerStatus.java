package cn.cydevex.web;

/**
 * States of the voice player a web page drives.
 */
public enum VoicePlayerStatus {
    kIdle,
    kPlaying,
    kPause,
    kStop,
    kComplete
}
