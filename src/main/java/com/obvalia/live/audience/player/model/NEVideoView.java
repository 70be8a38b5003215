package com.obvalia.live.audience.player.model;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The view the live stream is drawn in, full screen or as the small window beside a whiteboard.
 */
public class NEVideoView extends SurfaceView {
    private boolean fullScreen = true;

    public NEVideoView(Context context) {
        super(context);
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public String getSDKVersion() {
        return "stand-in";
    }
}
