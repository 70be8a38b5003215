package com.obvalia.network.hostswitcher;

import android.content.Context;
import android.text.TextUtils;

/**
 * Holds the host that uploads go to: the setting "server.upload.url" (see {@link HostSwitcher}
 * for where settings come from), else the api host.
 */
public class UploadSwitcher {

    public static final String kKeyUploadUrl = "server.upload.url";

    private static final UploadSwitcher instance = new UploadSwitcher();

    private volatile String uploadHost;

    private UploadSwitcher() {
    }

    public static UploadSwitcher getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (HostSwitcher.getInstance().getContext() == null) {
            HostSwitcher.getInstance().init(context);
        }
        String url = HostSwitcher.getInstance().getSetting(kKeyUploadUrl);
        uploadHost = TextUtils.isEmpty(url) ? null : HostSwitcher.trimSlash(url);
    }

    public String getUploadHost() {
        String host = uploadHost;
        return host == null ? HostSwitcher.getInstance().getApiHost() : host;
    }

    /**
     * A path that starts with "/" becomes a url on the upload host; a full url stays as it is.
     */
    public String buildUrl(String path) {
        if (path != null && path.startsWith("/")) {
            return getUploadHost() + path;
        }
        return path;
    }
}
