package cn.cydevex.player;

import android.content.Context;

import java.io.File;

/**
 * Where played videos are cached.
 */
public final class VideoCacheUtils {

    private VideoCacheUtils() {
    }

    /**
     * The "video-cache" directory in the app's external cache, or in its internal cache when no
     * external storage is mounted; created when missing.
     */
    public static File getCacheDir(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "video-cache");
        dir.mkdirs();
        return dir;
    }
}
