/*
 * Listener told whether the call view lays remote video out full-size or as a thumbnail.
 */
package com.rendavel.freetalk.widgets;

public interface OnRemoteVideoStateChanged {

    void onRemoteVideoShown();

    void onRemoteVideoHidden();
}
