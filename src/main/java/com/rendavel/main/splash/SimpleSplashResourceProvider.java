package com.rendavel.main.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.obvalia.utils.AndroidPlatformUtil;

/**
 * Phones show the phone picture, or the general one when there is none; a long screen (taller than
 * 2:1) takes the phone picture first, a short one the general one. An upright tablet plays the
 * upright video when it was saved, else the default video.
 */
public class SimpleSplashResourceProvider implements ISplashResourceAdapter {
    private final Context context;

    public SimpleSplashResourceProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public String getImagePath(SplashAdvertiseModel model) {
        int width = AndroidPlatformUtil.getScreenWidth(context);
        int height = AndroidPlatformUtil.getScreenHeight(context);
        boolean longScreen = width > 0 && height > 2 * width;
        String first = longScreen ? model.getSecondPictureUrl() : model.getPictureUrl();
        String second = longScreen ? model.getPictureUrl() : model.getSecondPictureUrl();
        return TextUtils.isEmpty(first) ? second : first;
    }

    @Override
    public String getVideoPath(SplashAdvertiseModel model, Bitmap defaultFrame, Bitmap portraitFrame) {
        if (portraitFrame != null || defaultFrame == null) {
            if (!TextUtils.isEmpty(model.getPadPortraitVideoUrl())) {
                return model.getPadPortraitVideoUrl();
            }
        }
        return model.getVideoUrl();
    }
}
