/*
 * Listener for the call view's button taps and remote-video taps, one method each.
 */
package com.rendavel.freetalk.widgets;

public interface OnViewClick {

    void onSwitchCameraClick();

    void onProfileClick();

    void onRemoteVideoClick();

    void onLocalVideoToggleClick();
}
