package com.obvalia.talk.baseui.utils.notch;

import android.content.Context;

/** Notch screens of OPPO phones, declared as a system feature. */
public class OppoNotchUtils {

    public static boolean hasNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}
