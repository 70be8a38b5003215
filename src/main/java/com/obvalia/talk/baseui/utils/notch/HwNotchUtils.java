/*
 * Detects a notched screen and lets a window draw beside the notch, reaching the maker's classes
 * by reflection so this code loads on any device. Missing classes or methods make hasNotch answer
 * false. setFullScreenWithNotch uses the platform cutout mode on API 28 and up, and the maker's
 * params wrapper below that.
 */
package com.obvalia.talk.baseui.utils.notch;

import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/** Notch screens of Huawei phones, through the maker's HwNotchSizeUtil and LayoutParamsEx. */
public class HwNotchUtils {

    private static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    public static boolean hasNotch(Context context) {
        try {
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // Any missing class or method, or a failed call, is caught below and read as no notch.
            return (Boolean) util.getMethod("hasNotchInScreen").invoke(null);
        } catch (Exception | LinkageError e) {
            return false;
        }
    }

    /** Lets the window's content use the area beside the notch. */
    public static void setFullScreenWithNotch(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        } else {
            try {
                Class<?> ex = Class.forName("com.huawei.android.view.LayoutParamsEx");
                // The wrapper is built around lp itself, so the flag it adds reaches the window
                // through the setAttributes call at the end.
                Object params = ex.getConstructor(WindowManager.LayoutParams.class).newInstance(lp);
                ex.getMethod("addHwFlags", int.class).invoke(params, FLAG_NOTCH_SUPPORT);
            } catch (Exception | LinkageError e) {
                // When the wrapper can't be used, the window's attributes are left untouched.
                return;
            }
        }
        window.setAttributes(lp);
    }
}
