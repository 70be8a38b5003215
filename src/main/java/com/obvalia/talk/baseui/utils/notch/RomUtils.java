/*
 * Tells which maker built the phone by comparing Build.MANUFACTURER with fixed names; one method
 * accepts either of two names.
 */
package com.obvalia.talk.baseui.utils.notch;

import android.os.Build;

/** The phone maker's system, told by Build.MANUFACTURER. */
public class RomUtils {

    public static boolean isHuaweiRom() {
        return is("huawei") || is("honor");
    }

    public static boolean isXiaomiRom() {
        return is("xiaomi");
    }

    public static boolean isVivoRom() {
        return is("vivo");
    }

    public static boolean isOppoRom() {
        return is("oppo");
    }

    private static boolean is(String maker) {
        // Whole-string, case-insensitive match: "HONOR" matches, a name merely containing a
        // maker's name does not.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase(maker);
    }
}
