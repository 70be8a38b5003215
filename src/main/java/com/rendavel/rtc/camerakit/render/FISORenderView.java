package com.rendavel.rtc.camerakit.render;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The view the app's own camera pipeline draws the local video into: a TextureView or a
 * SurfaceView filling this frame.
 */
public class FISORenderView extends FrameLayout {
    private final View surface;

    public FISORenderView(Context context, boolean useTexture) {
        super(context);
        surface = useTexture ? new TextureView(context) : new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The TextureView or SurfaceView frames are drawn on.
     */
    public View getSurface() {
        return surface;
    }
}
