/*
 * Reports facts about the device build and hardware. It reads vendor system properties through
 * reflection and treats any non-empty value as the sign of that vendor's system. It reads total
 * memory from /proc/meminfo and the CPU count from the runtime. Any failure turns into "" or 0, so
 * callers then see false or 0.
 */
package com.obvalia.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Facts about the device's system build and hardware.
 */
public final class RomUtil {

    private RomUtil() {
    }

    private static String systemProperty(String key) {
        try {
            // SystemProperties is hidden from the public SDK, so it is looked up by name; invoke's
            // first argument is ignored because get is static.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            Object value = get.invoke(properties, key);
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Xiaomi's MIUI system.
     */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(systemProperty("ro.miui.ui.version.name"));
    }

    private static boolean isEmui() {
        return !TextUtils.isEmpty(systemProperty("ro.build.version.emui"));
    }

    private static boolean isOppoRom() {
        return !TextUtils.isEmpty(systemProperty("ro.build.version.opporom"));
    }

    private static boolean isVivoRom() {
        return !TextUtils.isEmpty(systemProperty("ro.vivo.os.version"));
    }

    /**
     * A vendor system (MIUI, EMUI, ColorOS, Funtouch) that changes how media playback behaves.
     */
    public static boolean isSpecialRom() {
        return isMiui() || isEmui() || isOppoRom() || isVivoRom();
    }

    /**
     * Total memory in whole gigabytes, rounded up, read from /proc/meminfo; 0 when unknown.
     */
    public static long getTotalRam() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line = reader.readLine();
            // Only the first line is read, where the kernel puts a line like "MemTotal:  3809460
            // kB".
            if (line != null && line.toLowerCase(Locale.ROOT).startsWith("memtotal")) {
                // Everything but digits is removed, so that line gives "3809460".
                String kb = line.replaceAll("[^0-9]", "");
                if (!kb.isEmpty()) {
                    long bytes = Long.parseLong(kb) * 1024L;
                    long gb = 1024L * 1024L * 1024L;
                    // Adding gb - 1 before dividing rounds up: 3809460 kB is 3,900,887,040 bytes,
                    // about 3.63 GB, which gives 4.
                    return (bytes + gb - 1) / gb;
                }
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    public static int getCpuCount() {
        // This is the number of processors the runtime can use at this moment, which can change
        // between calls.
        return Runtime.getRuntime().availableProcessors();
    }
}
