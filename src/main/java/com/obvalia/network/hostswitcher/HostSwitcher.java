package com.obvalia.network.hostswitcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Holds the api host that requests go to. The host comes from a setting, read at init and again
 * at every reload: the system property "server.url", else the value "server.url" of the shared
 * preferences "server_config", else the production host. The setting "server.env" = "test"
 * (property or preference) selects the test host when no url is set.
 */
public class HostSwitcher {

    public static final String kPreferences = "server_config";
    public static final String kKeyServerUrl = "server.url";
    public static final String kKeyEnv = "server.env";
    public static final String kProductionHost = "https://www.app-host.example";
    public static final String kTestHost = "https://test.app-host.example";

    private static final HostSwitcher instance = new HostSwitcher();

    private volatile Context context;
    private volatile String apiHost;
    private volatile boolean testEnv;

    private HostSwitcher() {
    }

    public static HostSwitcher getInstance() {
        return instance;
    }

    /**
     * Keeps the application context and reads the host settings.
     */
    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }
        reload();
    }

    /**
     * Reads the host settings again.
     */
    public void reload() {
        testEnv = "test".equals(getSetting(kKeyEnv));
        String url = getSetting(kKeyServerUrl);
        if (TextUtils.isEmpty(url)) {
            url = testEnv ? kTestHost : kProductionHost;
        }
        apiHost = trimSlash(url);
    }

    public Context getContext() {
        return context;
    }

    public String getApiHost() {
        if (apiHost == null) {
            reload();
        }
        return apiHost;
    }

    public boolean isTestEnv() {
        if (apiHost == null) {
            reload();
        }
        return testEnv || kTestHost.equals(apiHost);
    }

    /**
     * A setting: the system property of that name, else the shared preference, else null.
     */
    public String getSetting(String key) {
        String value = System.getProperty(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        Context c = context;
        if (c == null) {
            return null;
        }
        SharedPreferences preferences = c.getSharedPreferences(kPreferences, Context.MODE_PRIVATE);
        return preferences.getString(key, null);
    }

    static String trimSlash(String url) {
        String u = url.trim();
        while (u.endsWith("/")) {
            u = u.substring(0, u.length() - 1);
        }
        return u;
    }
}
