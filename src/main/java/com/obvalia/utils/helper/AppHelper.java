package com.obvalia.utils.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Facts about this installed app: which app of the family it is, its distribution channel and
 * the device id it reports.
 * <p>
 * The channel is the manifest meta-data "CHANNEL" of the application; without it the app is the
 * domestic build ("palfih-cn"). The channel "palfih-global" marks the international build.
 */
public final class AppHelper {
    /**
     * App id of the teacher (servicer) app.
     */
    public static final int APP_ID_TEACHER = 2;
    public static final String DEFAULT_CHANNEL = "palfih-cn";
    public static final String GLOBAL_CHANNEL = "palfih-global";

    private static final String PREFS = "app_helper";
    private static final String KEY_DEVICE_ID = "device_id";

    private static volatile AppHelper instance;

    private final Context context;
    private String channel;
    private String deviceId;

    private AppHelper(Context context) {
        this.context = context;
    }

    public static AppHelper get(Context context) {
        if (instance == null) {
            synchronized (AppHelper.class) {
                if (instance == null) {
                    Context app = context.getApplicationContext();
                    instance = new AppHelper(app != null ? app : context);
                }
            }
        }
        return instance;
    }

    public int appId() {
        return APP_ID_TEACHER;
    }

    public String getChannel() {
        if (channel == null) {
            String value = null;
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle meta = info.metaData;
                if (meta != null && meta.get("CHANNEL") != null) {
                    value = String.valueOf(meta.get("CHANNEL"));
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            channel = TextUtils.isEmpty(value) ? DEFAULT_CHANNEL : value;
        }
        return channel;
    }

    /**
     * The international build, distributed outside mainland China.
     */
    public boolean isInternational() {
        return GLOBAL_CHANNEL.equals(getChannel());
    }

    /**
     * 1 for domestic builds, 2 for the international build.
     */
    public int getAppType() {
        return isInternational() ? 2 : 1;
    }

    /**
     * An explicit log product code; -1 means none is set and the app type decides.
     */
    public int getProduct() {
        return -1;
    }

    /**
     * The request source: which app of the family sent it.
     */
    public String getSource() {
        return String.valueOf(appId());
    }

    /**
     * The request sub-source: the distribution channel.
     */
    public String getSubSource() {
        return getChannel();
    }

    /**
     * The Android id of the device, or an id made once for this install when there is none.
     */
    public String getDeviceId() {
        if (deviceId == null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                id = prefs.getString(KEY_DEVICE_ID, null);
                if (TextUtils.isEmpty(id)) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString(KEY_DEVICE_ID, id).apply();
                }
            }
            deviceId = id;
        }
        return deviceId;
    }
}
