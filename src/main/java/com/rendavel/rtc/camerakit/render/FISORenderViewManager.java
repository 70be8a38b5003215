package com.rendavel.rtc.camerakit.render;

import android.content.Context;

/**
 * Makes the render view for the local video of the app's own camera pipeline.
 */
public class FISORenderViewManager {
    private final FISORenderView renderView;

    private FISORenderViewManager(Context context, boolean useTexture) {
        renderView = new FISORenderView(context, useTexture);
    }

    /**
     * Each call makes a new view, so every video tile gets its own.
     */
    public static FISORenderViewManager getInstance(Context context, boolean useTexture) {
        return new FISORenderViewManager(context, useTexture);
    }

    public FISORenderView getRenderView() {
        return renderView;
    }
}
