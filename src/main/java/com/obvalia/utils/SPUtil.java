/*
 * Reads and writes single typed values in one private SharedPreferences file, looked up again
 * through ContextUtil's context on every call, so that context must be set before the first use.
 * Each put opens an editor and ends with apply, which writes to disk in the background while later
 * reads in the process already see the new value.
 */
package com.obvalia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small app settings kept in one SharedPreferences file of the application context.
 */
public final class SPUtil {
    private static final String FILE_NAME = "rendavel_settings";

    private SPUtil() {
    }

    /**
     * Nothing is cached here; the framework keeps each loaded preferences file by name, so
     * repeated lookups reuse it.
     */
    private static SharedPreferences prefs() {
        return ContextUtil.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * The stored string, or "" when none is stored.
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
