/*
 * Static helpers for RTC media. They resolve a music source to a readable file path, copying
 * bundled assets into a cache when needed. They also store a chosen video rotation per resolution
 * in preferences, normalize rotations to 0 to 3, and detect a brand-specific freeform window mode.
 */
package com.rendavel.rtc.rtc;

import android.content.Context;
import android.os.Build;

import com.obvalia.utils.FileEx;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.SPUtil;
import com.obvalia.utils.StringUtil;

import java.io.File;
import java.io.InputStream;

public class RTCHelper {
    private static String fileUriToPath(String path) {
        if (path != null && path.startsWith("file://")) {
            return path.substring(7);
        }
        return path;
    }

    public static String resolveAssetPath(Context context, String sourcePath) {
        if (sourcePath == null) {
            return null;
        }

        if (!(sourcePath.startsWith("/assets")) || null == context) {
            return fileUriToPath(sourcePath);
        }

        try {
            // The cache name is the hash of the whole source path, so the same asset path always
            // maps to the same cached file.
            String keyName = StringUtil.hash(sourcePath) + ".dat";
            String filePath = PathManager.getInstance().getRootPath() + "music" + File.separator;
            File rootFolder = new File(filePath);
            if (!rootFolder.exists()) {
                if (!rootFolder.mkdirs()) {
                    // When the cache folder cannot be created, the source path is returned
                    // unchanged.
                    return sourcePath;
                }
            }
            File targetFile = new File(filePath, keyName);
            if (targetFile.exists()) {
                // A cached copy from an earlier call is returned as it is.
                return targetFile.getAbsolutePath();
            }
            String [] files = context.getAssets().list("");
            for (String s : files) {
                // Matches top-level asset names by suffix: "/assets/bell.mp3" matches "bell.mp3",
                // and the first match in list order wins.
                if (sourcePath.endsWith(s)) {
                    File tempFile = new File(filePath, keyName + ".tmp");
                    InputStream is = context.getAssets().open(s);
                    boolean copied;
                    try {
                        copied = FileEx.copyToFile(is, tempFile);
                    } finally {
                        is.close();
                    }
                    // Copying to a .tmp file and then renaming means the final name appears only
                    // after a successful copy. On failure the loop stops and falls through to the
                    // plain path.
                    if (copied && tempFile.renameTo(targetFile)) {
                        return targetFile.getAbsolutePath();
                    }
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached when no asset matches or the copy fails.
        return fileUriToPath(sourcePath);
    }

    public static int getSelectedVideoRotation(int width, int height) {
        // Example: 1280x720 uses the key use_selected_video_rotation_1280_720, and -1 means no
        // rotation is stored.
        String key = "use_selected_video_rotation_" + width + "_" + height;
        return SPUtil.getInt(key, -1);
    }

    public static void setSelectedVideoRotation(int width, int height, int selectedRotate) {
        String key = "use_selected_video_rotation_" + width + "_" + height;
        SPUtil.putInt(key, selectedRotate);
    }

    public static int parseRightAngleRotation(int passedRotate) {
        // 0, 1 and 2 map to themselves; every other value, negatives included, maps to 3.
        if (0 == passedRotate) {
            return 0;
        } else if (1 == passedRotate) {
            return 1;
        } else if (2 == passedRotate) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * A rotation given either as degrees (90 gives 1) or as a Surface rotation 0 to 3, as a
     * Surface rotation.
     */
    public static int normalizeRotation(int rotation) {
        // Examples: 180 gives 2 and 270 gives 3. 45 is not a right angle and becomes 3, while 0 to
        // 3 are not above 3 and pass through.
        if (rotation > 3 && isRightAngle(rotation)) {
            return rotation / 90;
        }
        return parseRightAngleRotation(rotation);
    }

    public static boolean isRightAngle(int degree) {
        // Only these exact values count, so 360 or -90 give false.
        return degree == 0 || degree == 90 || degree == 180 || degree == 270;
    }

    public static boolean isHuaweiFreeform(Context context) {
        String configuration = String.valueOf(context.getResources().getConfiguration());
        // String.valueOf keeps a null brand from throwing, and lowercasing makes the brand test
        // case-insensitive. Both the brand test and the configuration marker must match.
        String brand = String.valueOf(Build.BRAND).toLowerCase();
        boolean isHuawei = (brand.contains("huawei") || brand.contains("honor"));
        return isHuawei && configuration.contains("hw-pc-freeform");
    }
}
