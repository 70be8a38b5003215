/*
 * Resolves the sticker bundle directory under the path manager's preferred root, or its default
 * root when none is set, and forwards sticker names to an optional log listener through a lazily
 * created singleton.
 */
package com.faceunity;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.rendavel.face.interfaces.IFaceLogListener;
import com.obvalia.utils.PathManager;

import java.io.File;

public class BundleUtil {

    private static volatile BundleUtil instance;

    /**
     * Double-checked locking: the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static BundleUtil getInstance() {
        if (instance == null) {
            synchronized (BundleUtil.class) {
                if (instance == null) {
                    instance = new BundleUtil();
                }
            }
        }
        return instance;
    }

    private BundleUtil() {

    }

    public String getBundlePath() {
        String rootPath = PathManager.getInstance().getPreferredRootPath();
        // Fall back to the default root when no preferred root is set
        if (TextUtils.isEmpty(rootPath)) {
            rootPath = PathManager.getInstance().getDefaultRootPath();
        }
        // No separator goes before "bundle", so the root must end with one; "/x/" yields
        // "/x/bundle/".
        return rootPath + "bundle" + File.separator;
    }

    private IFaceLogListener logListener;

    public void reportStickers(@Nullable String name) {
        // Reading the field once into a local keeps a concurrent setLogListener(null) from causing
        // a null call after the check.
        IFaceLogListener listener = this.logListener;
        if (listener != null) {
            listener.onLog("stickers", name);
        }
    }

    public void setLogListener(@Nullable IFaceLogListener logListener) {
        this.logListener = logListener;
    }

}
