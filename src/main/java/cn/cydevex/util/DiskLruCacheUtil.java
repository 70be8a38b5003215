package cn.cydevex.util;

import android.content.Context;

import java.io.File;

/**
 * The disk cache directory shared by the cn.cydevex components, set once at start.
 */
public final class DiskLruCacheUtil {
    private static final DiskLruCacheUtil INSTANCE = new DiskLruCacheUtil();

    private File cacheDir;

    private DiskLruCacheUtil() {
    }

    public static DiskLruCacheUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Uses dir for the cache, or the app's cache directory when dir is null; creates it.
     */
    public synchronized void init(Context context, File dir) {
        cacheDir = dir != null ? dir : new File(context.getCacheDir(), "disk_cache");
        cacheDir.mkdirs();
    }
}
