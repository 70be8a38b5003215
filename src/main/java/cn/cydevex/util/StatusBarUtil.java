/*
 * Gives the status bar height by passing the context on to AndroidPlatformUtil.
 */
package cn.cydevex.util;

import android.content.Context;

import com.obvalia.utils.AndroidPlatformUtil;

/**
 * Status bar facts.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    public static int getStatusBarHeight(Context context) {
        return AndroidPlatformUtil.getStatusBarHeight(context);
    }
}
