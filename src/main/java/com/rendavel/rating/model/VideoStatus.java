package com.rendavel.rating.model;

/** The state of a lesson's playback video; the value is the server's "videostatus". */
public enum VideoStatus {
    kNon(0),
    kTransCoding(1),
    kSuccess(2);

    private final int value;

    VideoStatus(int value) {
        this.value = value;
    }

    public static VideoStatus fromValue(int value) {
        for (VideoStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return kNon;
    }
}
