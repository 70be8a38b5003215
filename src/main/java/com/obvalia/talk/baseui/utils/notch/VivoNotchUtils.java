/*
 * Asks the maker's feature class, loaded by reflection, whether the notch feature is present, and
 * answers false whenever that class, method or call fails.
 */
package com.obvalia.talk.baseui.utils.notch;

import android.content.Context;

/** Notch screens of vivo phones, through the maker's FtFeature. */
public class VivoNotchUtils {

    private static final int FEATURE_NOTCH = 0x00000020;

    public static boolean hasNotch(Context context) {
        try {
            Class<?> feature = context.getClassLoader().loadClass("android.util.FtFeature");
            return (Boolean) feature.getMethod("isFeatureSupport", int.class).invoke(null, FEATURE_NOTCH);
        } catch (Exception | LinkageError e) {
            return false;
        }
    }
}
