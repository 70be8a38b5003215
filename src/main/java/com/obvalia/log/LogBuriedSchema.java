/*
 * Collects app, device, network, identifier and location details once into a process-wide
 * singleton and turns them, together with per-event values, into JSON log records. getInstance
 * creates an empty instance, and initialize must run before any record is built, because loadAll
 * sets the application context first and then fills every field group from it. buildLogJson
 * assembles the full record as a string and stamps resource-position entries with the product code
 * and a freshly built session id, while the separate build*Object methods each return a single
 * section. JSON errors are swallowed, so methods return null or a partly filled record rather than
 * throwing.
 */
package com.obvalia.log;

import android.content.Context;
import android.text.TextUtils;

import com.obvalia.log.model.SpmInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.Session;
import com.obvalia.utils.TimeUtil;
import com.obvalia.utils.device.DeviceInfoUtil;
import com.obvalia.utils.helper.AppHelper;

import java.text.DecimalFormat;
import java.util.Locale;

import org.json.JSONObject;

public class LogBuriedSchema {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed object.
     */
    private static volatile LogBuriedSchema instance;

    private String deviceId;
    private String timeZone;

    // app; 9 means the product has not been set
    private int product = 9;
    private String channel;
    private String language;
    private String versionName;
    private String versionCode;
    private String packageName;

    // device
    private int platform = 2;
    /**
     * Stays 3 until initDeviceInfo replaces it with 2 when isPad reports true, or with 1
     * otherwise.
     */
    private int subPlatform = 3;
    private String osVersion;
    private String brand;
    private String model;
    private String imei;
    private String imsi;
    private String scale;

    // network
    private int networkType = 8;
    private String isp;

    // location
    private String country;
    private String province;
    private String city;
    private String county;
    private String street;
    private Double latitude;
    private Double longitude;

    /**
     * Application context, set by loadAll before any init method reads it, and null until
     * initialize is called.
     */
    private Context context;

    // test
    private boolean isTest = false;
    /**
     * buildLogJson replaces this with "anonymous" the first time it writes a test section while
     * the value is empty.
     */
    private String opUser = "";

    /**
     * Does no work, so fields keep their defaults until initialize runs.
     */
    private LogBuriedSchema() {

    }

    /**
     * Maps an app type to a product code, for example 3 becomes 1 and 9 becomes 6. Any unlisted
     * type, such as 7, yields 9, which initAppInfo rejects.
     */
    private int convertProduct(int product) {
        switch (product) {
            case 1:
                return 5;
            case 2:
                return 4;
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
                return 3;
            case 9:
                return 6;
            case 10:
                return 10;
            default:
                return 9;
        }
    }

    /**
     * Builds "1", then the user id or "guest" when the id is 0, then the current time in whole
     * seconds. For user 42 at 1234567890123 ms the result is "1421234567890".
     */
    private String buildSessionId() {
        StringBuilder sb = new StringBuilder();
        sb.append("1");

        // userId
        long userId = AppInstanceHelper.getInstance().getUserId();
        if (0L == userId) {
            sb.append("guest");
        } else {
            sb.append(userId);
        }

        // session
        DecimalFormat decimalFormat = new DecimalFormat("#");
        // The "#" pattern prints the long with no grouping separators and no fraction.
        String strSess = decimalFormat.format(System.currentTimeMillis() / 1000L);

        sb.append(strSess);

        return sb.toString();
    }

    private void initAppInfo() {
        channel = AppHelper.get(context).getChannel();
        language = Locale.getDefault().getLanguage();
        versionName = com.obvalia.utils.Util.getVersionName(context);
        versionCode = "" + com.obvalia.utils.Util.getVersionCode(context);
        packageName = context.getPackageName();
        // An explicit product value takes precedence. -1 means none was set, so the app type is
        // converted instead.
        if (AppInstanceHelper.getAppHelper().getProduct() != -1) {
            product = AppInstanceHelper.getAppHelper().getProduct();
        } else {
            product = convertProduct(AppInstanceHelper.getAppHelper().getAppType());
        }
        // A product of 9, whether set directly or produced by convertProduct, stops initialization
        // with a RuntimeException.
        if (product == 9) {
            throw new RuntimeException("need set app produce value");
        }
    }

    private void initDeviceInfo() {
        subPlatform = AndroidPlatformUtil.isPad(context) ? 2 : 1;
        osVersion = AndroidPlatformUtil.getOSVersion();
        brand = AndroidPlatformUtil.getBrand();
        model = AndroidPlatformUtil.getModel();
        imei = DeviceInfoUtil.getImei(context);
        imsi = DeviceInfoUtil.getImsi(context);
        scale = AndroidPlatformUtil.getScreenScale(context);
    }

    private void initDeviceId() {
        deviceId = AndroidPlatformUtil.getDeviceId(context);
    }

    /**
     * Clears the place names to null, which JSONObject.put then leaves out of records, and sets
     * both coordinates to zero rather than null.
     */
    private void resetLocation() {
        country = null;
        province = null;
        city = null;
        county = null;
        street = null;
        longitude = 0d;
        latitude = 0d;
    }

    /**
     * Order matters here. The context must be assigned before the four init methods, since each of
     * them reads it, and initAppInfo may throw, which leaves the later groups unset.
     */
    private void loadAll() {
        this.context = ContextUtil.getContext().getApplicationContext();
        timeZone = String.valueOf(TimeUtil.getZone());
        initAppInfo();
        initNetworkInfo();
        initDeviceInfo();
        initDeviceId();
        resetLocation();
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads from each creating one. The instance
     * is not initialized here.
     */
    public static LogBuriedSchema getInstance() {
        if (instance == null) {
            synchronized (LogBuriedSchema.class) {
                if (instance == null) {
                    instance = new LogBuriedSchema();
                }
            }
        }

        return instance;
    }

    /**
     * Overwrites fields A and E of the passed SpmInfo, so the caller's object is changed, then
     * stores its string form under resourceKey. A null info throws before the try block, so that
     * exception reaches the caller.
     */
    private void putSpmInfo(JSONObject obj, SpmInfo info, String defaultSessionId, String resourceKey) {
        info.setA(String.valueOf(this.product));
        info.setE(defaultSessionId);
        try {
            obj.put(resourceKey, info.toString());
        } catch (Exception ex) {
        }
    }

    /**
     * Returns null only if a put throws, and any null field values leave their keys out.
     */
    public JSONObject buildAppObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("product", this.product);
            obj.put("channel", this.channel);
            obj.put("language", this.language);
            obj.put("version_code", this.versionCode);
            obj.put("version_name", this.versionName);
            obj.put("package_name", this.packageName);
            return obj;
        } catch (Exception ex) {
        }

        return null;
    }

    public JSONObject buildDeviceObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("platform", this.platform);
            obj.put("sub_platform", this.subPlatform);
            obj.put("os_version", this.osVersion);
            obj.put("brand", this.brand);
            obj.put("imei", this.imei);
            obj.put("model", this.model);
            obj.put("imsi", this.imsi);
            obj.put("scale", this.scale);
            return obj;
        } catch (Exception ex) {
        }

        return null;
    }

    public JSONObject buildIdentifierObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("device_id", this.deviceId);
            obj.put("user_id", AppInstanceHelper.getInstance().getUserId());
            return obj;
        } catch (Exception ex) {
        }

        return null;
    }

    /**
     * Writes empty strings for the place names regardless of the stored fields, unlike
     * buildLogJson, while the coordinates come from the fields.
     */
    public JSONObject buildLocationObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("country", "");
            obj.put("province", "");
            obj.put("city", "");
            obj.put("county", "");
            obj.put("street", "");
            obj.put("latitude", this.latitude);
            obj.put("longitude", this.longitude);

            return obj;
        } catch (Exception ex) {
        }

        return null;
    }

    public JSONObject buildNetworkObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("network_type", this.networkType);
            obj.put("isp", this.isp);
            return obj;
        } catch (Exception ex) {
        }

        return null;
    }

    /**
     * Returns the record as a string even when a step fails. Any exception is swallowed and the
     * sections added so far are kept, so a failure in one section drops that section and every
     * later one.
     */
    public String buildLogJson(long logId, long timestamp, int logType, int eventType, int autoTrack, SpmInfo[] repositionInfo, String bizContent, String eventContent) {
        JSONObject logSchema = new JSONObject();
        try {
            // buried point
            JSONObject buriedPointObj = new JSONObject();
            buriedPointObj.put("logtype", logType);
            buriedPointObj.put("log_id", logId);
            buriedPointObj.put("event_type", eventType);
            buriedPointObj.put("auto_track", autoTrack);
            logSchema.put("buried_point", buriedPointObj);

            // identifier
            JSONObject identifierObj = new JSONObject();
            identifierObj.put("device_id", deviceId);
            identifierObj.put("user_id", AppInstanceHelper.getInstance().getUserId());
            logSchema.put("identifier", identifierObj);

            // time
            JSONObject timeObj = new JSONObject();
            timeObj.put("client_ts", timestamp);
            timeObj.put("time_zone", this.timeZone);
            logSchema.put("time", timeObj);

            // app
            JSONObject appObj = new JSONObject();
            appObj.put("product", this.product);
            appObj.put("channel", this.channel);
            appObj.put("language", this.language);
            appObj.put("version_code", this.versionCode);
            appObj.put("version_name", this.versionName);
            appObj.put("package_name", this.packageName);
            logSchema.put("app", appObj);

            // device
            JSONObject deviceObj = new JSONObject();
            deviceObj.put("platform", this.platform);
            deviceObj.put("sub_platform", this.subPlatform);
            deviceObj.put("os_version", this.osVersion);
            deviceObj.put("brand", this.brand);
            deviceObj.put("imei", this.imei);
            deviceObj.put("model", this.model);
            deviceObj.put("imsi", this.imsi);
            deviceObj.put("scale", this.scale);
            logSchema.put("device", deviceObj);

            // network
            JSONObject networkObj = new JSONObject();
            networkObj.put("network_type", this.networkType);
            networkObj.put("isp", this.isp);
            logSchema.put("network", networkObj);

            // location
            JSONObject locationObj = new JSONObject();
            locationObj.put("country", this.country);
            locationObj.put("province", this.province);
            locationObj.put("city", this.city);
            locationObj.put("county", this.county);
            locationObj.put("street", this.street);
            locationObj.put("latitude", this.latitude);
            locationObj.put("longitude", this.longitude);
            logSchema.put("location", locationObj);

            // resource position
            if (null != repositionInfo) {
                JSONObject reposition = new JSONObject();
                String sessionId = buildSessionId();
                // Entries are filled front to back and stop at the first null, so for length 3 a
                // null second entry also skips the third. Element 0 must not be null, because
                // putSpmInfo would throw and the outer catch would drop the rest of the record. A
                // length of 0 or more than 3 gives an empty object.
                switch (repositionInfo.length) {
                    case 3:
                        putSpmInfo(reposition, repositionInfo[0], sessionId, "spm_curr");
                        if (null != repositionInfo[1]) {
                            putSpmInfo(reposition, repositionInfo[1], sessionId, "spm");
                            if (null != repositionInfo[2]) {
                                putSpmInfo(reposition, repositionInfo[2], sessionId, "spm_refer");
                            }
                        }
                        break;
                    case 2:
                        putSpmInfo(reposition, repositionInfo[0], sessionId, "spm_curr");
                        if (null != repositionInfo[1]) {
                            putSpmInfo(reposition, repositionInfo[1], sessionId, "spm");
                        }
                        break;
                    case 1:
                        putSpmInfo(reposition, repositionInfo[0], sessionId, "spm_curr");
                        break;
                    default:
                        break;
                }

                logSchema.put("resource_position", reposition);
            }

            // session
            JSONObject sessionObj = new JSONObject();
            sessionObj.put("session_id", String.valueOf(Session.getId()));
            logSchema.put("session", sessionObj);

            JSONObject customObj = new JSONObject();
            // biz_content is left out when null or empty. event_content is always put, and put
            // drops it when it is null.
            if (!TextUtils.isEmpty(bizContent)) {
                customObj.put("biz_content", bizContent);
            }

            customObj.put("event_content", eventContent);
            logSchema.put("custom", customObj);

            // The test section appears when the flag is set or the HTTP engine reports a test
            // environment. It always writes is_test as true, unlike buildTestObject, which writes
            // the flag's actual value.
            if (this.isTest || HttpEngine.isTestEnv()) {
                JSONObject testInfo = new JSONObject();
                testInfo.put("is_test", true);
                if (TextUtils.isEmpty(opUser)) {
                    opUser = "anonymous";
                }
                testInfo.put("opuser", opUser);
                logSchema.put("test", testInfo);
            }
        } catch (Exception ex) {
        }
        return logSchema.toString();
    }

    public JSONObject buildSessionObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("session_id", String.valueOf(Session.getId()));
            return obj;
        } catch (Exception ex) {
        }

        return null;
    }

    /**
     * Unlike buildLogJson, this writes opUser unchanged, so an empty value stays empty.
     */
    JSONObject buildTestObject() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("is_test", this.isTest);
            obj.put("opuser", this.opUser);
            return obj;

        } catch (Exception ex) {
        }

        return null;
    }

    public void initialize() {
        loadAll();
    }

    boolean isTest() {
        return this.isTest;
    }

    /**
     * Public so network details can be refreshed after initialize. Before initialize runs, the
     * context passed to getIsp is still null.
     */
    public void initNetworkInfo() {
        networkType = com.obvalia.network.Util.getNetworkType();
        isp = com.obvalia.network.Util.getIsp(context);
    }
}
