package cn.cydevex.util;

import android.app.Application;
import android.content.Context;

import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONObject;

/**
 * App-wide services of the cn.cydevex layer.
 */
public final class AppUtil {
    /**
     * Takes the device and app description (device, app_setup, ram) of this install.
     */
    public static final String DEVICE_REPORT_PATH = "/base/device/report";

    private static Context context;

    private AppUtil() {
    }

    public static void init(Application app) {
        context = app;
    }

    /**
     * Sends the device description to the server, fire and forget.
     */
    public static void reportDeviceInfo(JSONObject info) {
        new HttpTaskBuilder(DEVICE_REPORT_PATH).setParams(info).execute();
    }
}
