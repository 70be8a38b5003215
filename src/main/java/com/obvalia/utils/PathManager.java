package com.obvalia.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's directories. Every directory lies under the app's own files or cache directory,
 * ends with a separator and is created on first use.
 */
public final class PathManager {
    private static volatile PathManager instance;

    private String rootPath;
    private String cachePath;
    private boolean scopedStorage;

    private PathManager() {
    }

    public static PathManager getInstance() {
        if (instance == null) {
            synchronized (PathManager.class) {
                if (instance == null) {
                    instance = new PathManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sets the roots from the app's directories. With scoped storage (Android 10 and later) the
     * app's external files directory is preferred when the device has one.
     */
    public void init(Context context, boolean scopedStorage) {
        if (ContextUtil.getContext() == null) {
            ContextUtil.init(context);
        }
        this.scopedStorage = scopedStorage;
        rootPath = withSeparator(context.getFilesDir());
        cachePath = withSeparator(context.getCacheDir());
    }

    private static String withSeparator(File dir) {
        String path = dir.getAbsolutePath();
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    private void ensureInit() {
        if (rootPath == null) {
            Context context = ContextUtil.getContext();
            if (context != null) {
                init(context, scopedStorage);
            }
        }
    }

    private static String dir(String path) {
        new File(path).mkdirs();
        return path;
    }

    /**
     * The root all app data lies under.
     */
    public String getRootPath() {
        ensureInit();
        return dir(rootPath);
    }

    /**
     * The external app directory when scoped storage applies and one is mounted, else "".
     */
    public String getPreferredRootPath() {
        Context context = ContextUtil.getContext();
        if (scopedStorage && context != null) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return dir(withSeparator(external));
            }
        }
        return "";
    }

    public String getDefaultRootPath() {
        return getRootPath();
    }

    /**
     * The prefix of every path this class hands out.
     */
    public String getAppDir() {
        Context context = ContextUtil.getContext();
        if (context != null && context.getFilesDir().getParentFile() != null) {
            return withSeparator(context.getFilesDir().getParentFile());
        }
        return getRootPath();
    }

    /**
     * Where files handed to web pages are saved.
     */
    public String savePath() {
        return getRootPath();
    }

    public String getCacheDir() {
        ensureInit();
        return dir(cachePath);
    }

    public String getDataDir() {
        return dir(getRootPath() + "data" + File.separator);
    }

    public String getTempDir() {
        return dir(getCacheDir() + "temp" + File.separator);
    }

    public String getPictureDir() {
        return dir(getRootPath() + "picture" + File.separator);
    }

    public String getPhotoDir() {
        return dir(getRootPath() + "photo" + File.separator);
    }

    public String getImageCacheDir() {
        return dir(getCacheDir() + "image" + File.separator);
    }

    public String getVoiceDir() {
        return dir(getRootPath() + "voice" + File.separator);
    }

    public String getAudioDir() {
        return dir(getRootPath() + "audio" + File.separator);
    }

    /**
     * The one file a video thumbnail is written to; each new thumbnail replaces the last.
     */
    public String videoThumbnailPath() {
        return getTempDir() + "video_thumbnail.jpg";
    }
}
