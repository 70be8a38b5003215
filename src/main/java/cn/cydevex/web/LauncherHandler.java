package cn.cydevex.web;

import android.content.Context;

import cn.cydevex.util.UriLauncher;

import com.obvalia.log.Param;
import com.obvalia.utils.AndroidDownloadManager;

public class LauncherHandler {
    public static void register(final Context context, final IWebBridge bridge) {
        bridge.registerHandler("navigator", "openApp", (p, callback) -> openApp(context, p, callback));
    }

    private static boolean openApp(Context context, Param param, IWebBridge.Callback callback) {
        if (context == null) {
            return false;
        }
        String cmp = param.getString("cmp");
        String url = param.getString("url");
        String appName = param.getString("appName");

        if (!UriLauncher.launch(context, cmp)) {
            AndroidDownloadManager.downloadAndInstall(
                    context, url, appName,
                    new AndroidDownloadManager.DownloadManagerListenerAdapter() {
                        @Override
                        public void onFailure(Throwable e) {
                            callback.onFailure(new IWebBridge.Error("navigator", "download apk and install fail", -1));
                        }
                    });
        }
        return true;
    }
}
