package com.obvalia.talk.baseui.utils.notch;

import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/** Notch screens of Xiaomi phones: system property ro.miui.notch and Window.addExtraFlags. */
public class XiaomiNotchUtils {

    // portrait | landscape use of the notch area
    private static final int FLAG_NOTCH = 0x00000100 | 0x00000200 | 0x00000400;

    public static boolean hasNotch(Context context) {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            return (Integer) props.getMethod("getInt", String.class, int.class).invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception | LinkageError e) {
            return false;
        }
    }

    /** Lets the window's content use the area beside the notch. */
    public static void setFullScreenWithNotch(Window window) {
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            return;
        }
        try {
            Window.class.getMethod("addExtraFlags", int.class).invoke(window, FLAG_NOTCH);
        } catch (Exception | LinkageError ignored) {
            // not a MIUI window
        }
    }
}
