package cn.cydevex.webview;

import android.content.Context;

import java.io.File;

/**
 * The local store of web resources that pages load without the network, set up once at start.
 */
public final class ResourceManager {
    private static File resourceDir;

    private ResourceManager() {
    }

    /**
     * Uses dir, or "web_resource" in the app's files when dir is null; creates it.
     */
    public static synchronized void init(Context context, File dir) {
        resourceDir = dir != null ? dir : new File(context.getFilesDir(), "web_resource");
        resourceDir.mkdirs();
    }
}
