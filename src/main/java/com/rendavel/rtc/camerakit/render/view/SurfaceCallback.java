package com.rendavel.rtc.camerakit.render.view;

import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

/**
 * SurfaceHolder.Callback whose methods do nothing, so users override only what they need.
 */
public class SurfaceCallback implements SurfaceHolder.Callback {
    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
    }
}
