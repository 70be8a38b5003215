/*
 * Registers a navigator.openApp handler on a bridge. Only for pages served from the app's own API
 * or web hosts, the handler launches another app by its cmp value, or else downloads it from url
 * and installs it.
 */
package cn.cydevex.web;

import android.content.Context;

import cn.cydevex.util.UriLauncher;

import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.query.ServerUrlUtil;
import com.obvalia.utils.AndroidDownloadManager;

public class LauncherHandler {
    public static void register(final Context context, final IWebBridge bridge) {
        // The lambda reads bridge.url on every call, so the check follows the page loaded at that
        // moment; a page from another host gets false and no callback.
        bridge.registerHandler("navigator", "openApp", (p, callback) -> isAppPage(bridge.url) && openApp(context, p, callback));
    }

    /**
     * Only the app's own pages (on its api host or its web hosts) may open or install other apps.
     */
    private static boolean isAppPage(String url) {
        // Each base is checked with a trailing "/", so a host that merely begins with the same
        // text, or the bare base with no path, does not match.
        return url != null && (url.startsWith(ServerUrlUtil.INSTANCE.serverUrl() + "/")
                || url.startsWith(RendaVelShareUrlSuffix.baseUrl(false) + "/")
                || url.startsWith(RendaVelShareUrlSuffix.baseUrl(true) + "/"));
    }

    /**
     * Returns false only for a null context and true otherwise, even if the launch fails. callback
     * hears back only when the download or install reports failure, never on success.
     */
    private static boolean openApp(Context context, Param param, IWebBridge.Callback callback) {
        if (context == null) {
            return false;
        }
        String cmp = param.getString("cmp");
        String url = param.getString("url");
        String appName = param.getString("appName");

        // When UriLauncher.launch returns false for cmp, the app is fetched from url and installed
        // under appName.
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
