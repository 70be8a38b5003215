package com.obvalia.utils;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own.
 */
public final class ContextUtil {
    private static Context context;

    private ContextUtil() {
    }

    /**
     * Keeps the application context of the given context.
     */
    public static void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
