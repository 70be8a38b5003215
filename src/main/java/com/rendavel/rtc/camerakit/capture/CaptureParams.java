/*
 * Holds the capture size and frame rate that Camera1Engine.start applies, fixed once built. The
 * Builder starts at 640x480 and 15 fps, so build() with no setters gives those values.
 */
package com.rendavel.rtc.camerakit.capture;

import android.util.Size;

/**
 * Size and frame rate a camera is asked to capture at.
 */
public class CaptureParams {
    private final Size resolution;
    private final int frameRate;

    private CaptureParams(Builder builder) {
        resolution = builder.resolution;
        frameRate = builder.frameRate;
    }

    public Size getResolution() {
        return resolution;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public static class Builder {
        /**
         * A Builder can be reused: each build copies its current values into a new instance.
         */
        private Size resolution = new Size(640, 480);
        private int frameRate = 15;

        public Builder setResolution(Size resolution) {
            this.resolution = resolution;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public CaptureParams build() {
            return new CaptureParams(this);
        }
    }
}
