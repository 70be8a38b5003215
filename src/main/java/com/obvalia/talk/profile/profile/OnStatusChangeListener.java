package com.obvalia.talk.profile.profile;

/** Told when the teacher's status changes. */
public interface OnStatusChangeListener {
    void onStatusChange(ServicerStatus status);
}
