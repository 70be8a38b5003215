package com.rendavel.main.splash;

import android.graphics.Bitmap;

/**
 * Picks the ad's image for a phone and its video for a tablet held upright.
 */
public interface ISplashResourceAdapter {

    String getImagePath(SplashAdvertiseModel model);

    /**
     * defaultFrame and portraitFrame are the saved first frames of the default and the upright
     * video, null when not saved (yet).
     */
    String getVideoPath(SplashAdvertiseModel model, Bitmap defaultFrame, Bitmap portraitFrame);
}
