/*
 * Collects device, OS and app facts once, when the singleton is first built, and reports them as
 * JSON. The constructor calls initDeviceInfo to fill the cached fields. getDeviceInfo then
 * combines those cached values with figures read fresh on each call: guest status, RAM and CPU
 * stats, available storage and language choice. upload wraps that device object with an app_setup
 * block and the total RAM in bytes, then hands it to AppUtil.reportDeviceInfo. Root status is
 * cached in a static field shared by all instances, and CPU frequency is read by running cat on
 * sysfs files.
 */
package com.obvalia.baselogic.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.cydevex.offlinepackage.OfflinePkgManager;
import cn.cydevex.util.AppUtil;
import cn.cydevex.util.StatusBarUtil;

import com.obvalia.baselogic.arse.PackageHelper;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.utils.DeviceUtils;
import com.obvalia.baselogic.utils.permission.PermissionUtil;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.IGetDevice;
import com.obvalia.utils.RomUtil;
import com.obvalia.utils.SPUtil;
import com.obvalia.utils.Util;
import com.obvalia.utils.device.DeviceInfoUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Obtain this only through getInstance, so the init work in the constructor runs a single time for
 * the static instance.
 */
public class UpLoadDeviceInfoManager implements IGetDevice {
    private final Context context;
    private String deviceModel;
    private String osName;
    private String osVersion;
    private String screenResolution;
    private int dpi;
    private int jailbreakFlag;
    private String carrier;
    private String macAddress;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference
     * before the constructor has finished.
     */
    @SuppressLint("StaticFieldLeak")
    private volatile static UpLoadDeviceInfoManager instance;
    private String appName;
    private String appVersion;
    /**
     * Stays 0 unless DeviceUtils reports a notch, in which case it holds the status bar height.
     */
    private int notchHeight = 0;
    private String packageName;
    private long totalRam = 0;
    private String channel;
    private String gaid = "";
    //是否是鸿蒙系统
    private boolean isHarmonyOS = false;
    private String harmonyOSVersion = "";
    private String manufacturer = "";

    /**
     * Every cached field is set here and never refreshed, so a value stored later, such as the
     * gaid preference, is not seen by this instance.
     */
    private UpLoadDeviceInfoManager(Context context) {
        this.context = context;
        initDeviceInfo();
    }

    /**
     * Mutates and returns the passed object; a JSONException leaves whatever keys were already
     * put. app_key and package both carry the package name.
     */
    private JSONObject addAppSetup(JSONObject object) {
        try {
            JSONObject appSetup = new JSONObject();
            appSetup.put("app_key", this.packageName);
            appSetup.put("app_name", this.appName);
            appSetup.put("app_ver", this.appVersion);
            appSetup.put("package", this.packageName);
            appSetup.put("channel", this.channel);
            // getDeviceInfo runs here, so the per-call values in the device block reflect the
            // moment of upload.
            object.put("device", getDeviceInfo());
            object.put("app_setup", appSetup);
            // Top-level ram is the MemoryInfo total in bytes, unlike the device block's totalRam
            // string in GB.
            object.put("ram", this.totalRam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 获取切换的国际化名称、国家
     */
    private String getLanguageCountry() {
        String changeName = SPUtil.getString("ChangeLanguage");
        String changeCountry = SPUtil.getString("ChangeCountry");
        // Both preferences must be non-empty, e.g. "en" and "US" give "en-US"; otherwise the
        // changeLanguage key gets "".
        if (TextUtils.isEmpty(changeName) || TextUtils.isEmpty(changeCountry)) {
            return "";
        }

        return changeName + "-" + changeCountry;
    }

    public static UpLoadDeviceInfoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UpLoadDeviceInfoManager.class) {
                if (instance == null) {
                    // Stores the application context, not the caller's, so the static instance
                    // does not hold on to an Activity.
                    instance = new UpLoadDeviceInfoManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private String getCarrierName() {
        // On API 29+ the check is ACCESS_NETWORK_STATE, below it READ_PHONE_STATE; without the
        // permission the network operator name is returned as is, skipping the SIM lookup.
        if (AndroidPlatformUtil.isSdkAtLeast(29)) {
            if (!PermissionUtil.INSTANCE.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return DeviceInfoUtil.getNetworkOperatorName(context);
            }
        } else if (!PermissionUtil.INSTANCE.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return DeviceInfoUtil.getNetworkOperatorName(context);
        }

        // The SIM operator code is matched by prefix to fixed carrier strings; null, empty or any
        // unlisted prefix yields "unknown".
        String operator = DeviceInfoUtil.getSimOperator(context);
        if (operator == null || "".equals(operator)) {
            return "unknown";
        }

        if (operator.startsWith("46000") || operator.startsWith("46002")) {
            return "中国移动";
        }

        if (operator.startsWith("46001")) {
            return "中国联通";
        }

        if (operator.startsWith("46003")) {
            return "中国电信";
        }

        return "unknown";
    }

    private void initDeviceInfo() {
        // With a null context every field keeps its default (null, 0 or ""), and getDeviceInfo
        // still builds its object from those.
        if (context == null) {
            return;
        }

        deviceModel = android.os.Build.MODEL;
        osName = "Android";
        osVersion = android.os.Build.VERSION.RELEASE;
        screenResolution = AndroidPlatformUtil.getScreenWidth(context) + "x" + AndroidPlatformUtil.getScreenHeight(context);
        dpi = AndroidPlatformUtil.getDensityDpi(context);
        macAddress = DeviceInfoUtil.getMacAddress(context);
        jailbreakFlag = isRooted();
        carrier = getCarrierName();
        appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        appVersion = Util.getVersionName(context);
        packageName = BaseApp.getApplication().getPackageName();
        channel = PackageHelper.INSTANCE.get().getChannel();
        if (DeviceUtils.INSTANCE.hasNotch(context)) {
            notchHeight = StatusBarUtil.getStatusBarHeight(this.context);
        }

        ActivityManager am = ((ActivityManager) BaseApp.getApplication().getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // totalMem is read only when the SDK check passes, so the field otherwise stays 0.
        if (AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            totalRam = info.totalMem;
        }

        isHarmonyOS = AndroidPlatformUtil.isHarmonyOS();
        harmonyOSVersion = AndroidPlatformUtil.getHarmonyOSVersion();

        // An empty gaid is left out of the device JSON by getDeviceInfo.
        gaid = SPUtil.getString("gaid_google_ad_id", "");
        manufacturer = Build.MANUFACTURER;
    }

    /**
     * Shared root-check cache: -1 unchecked, 1 su found, 0 not found. The file checks therefore
     * run at most once per process.
     */
    private static int rootStatus = -1;

    private int isRooted() {
        if (rootStatus == 1) {
            return 1;
        }
        if (rootStatus == 0) {
            return 0;
        }

        // The first directory containing an su file ends the search with 1.
        String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};

        try {
            for (String path : paths) {
                if (new File(path + "su").exists()) {
                    rootStatus = 1;
                    return 1;
                }
            }
        } catch (Exception e) {
        }

        // Reached when no path has su or a check threw; 0 is cached either way.
        rootStatus = 0;
        return 0;
    }

    @Override
    public JSONObject getDeviceInfo() {
        JSONObject device = new JSONObject();
        try {
            device.put("model", deviceModel);
            device.put("os", osName);
            device.put("os_ver", osVersion);
            device.put("resolution", screenResolution);
            device.put("dpi", dpi);
            device.put("is_jailbreak", jailbreakFlag);
            device.put("mac", macAddress);
            device.put("carrier", carrier);
            // Read from the current account on each call, so it changes after login without
            // rebuilding the singleton.
            device.put("isreg", AccountHelper.instance.getAccount2().isGuest() ? 0 : 1);
            device.put("package", packageName);
            // Unlike the other device fields, the CPU and storage values are recomputed on every
            // call, so each call re-runs the cat processes.
            device.put("totalRam", RomUtil.getTotalRam() + " GB");
            device.put("cpuFreq", getMaxCpuFreq() + " GHz");
            device.put("cpuCount", RomUtil.getCpuCount());
            device.put("avaRom", OfflinePkgManager.getAvailableRom());
            device.put("notchHeight", notchHeight);

            // The HarmonyOS keys are absent, not false, on other systems.
            if (isHarmonyOS) {
                device.put("isHarmonyOS", true);
                device.put("harmonyOSVer", harmonyOSVersion);
            }

            if (!TextUtils.isEmpty(gaid)) {
                device.put("gaid", gaid);
            }
            device.put("imei", "");
            device.put("changeLanguage", getLanguageCountry());
            device.put("manufacturer", manufacturer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return device;
    }


    /**
     * Returns the highest per-core maximum in GHz, or 0 if the directory cannot be listed or every
     * read fails.
     */
    public float getMaxCpuFreq() {
        float result = 0;
        try {
            int cpuNum = 0;
            File dir = new File("/sys/devices/system/cpu/");
            // Only entries named cpu followed by digits are counted. Cores are then assumed to be
            // numbered 0 to count-1, e.g. cpu0..cpu7 gives indices 0 through 7.
            File[] files = dir.listFiles(cpuDirFilter);
            if (files != null)
                cpuNum = files.length;
            for (int i = 0; i < cpuNum; i++) {
                float temp = getCpuFreq(i);
                result = Math.max(temp, result);
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * 使用ProcessBuilder执行命令
     *
     * @param index cpu索引
     */
    public float getCpuFreq(int index) {
        Process process = null;
        InputStream in = null;
        float result = 0;
        try {
            // cpuinfo_max_freq holds kHz; the command is split on spaces into argv for
            // ProcessBuilder.
            String cmd = "/system/bin/cat /sys/devices/system/cpu/cpu" + index + "/cpufreq/cpuinfo_max_freq";
            ProcessBuilder cpuInfoBuilder = new ProcessBuilder(cmd.split(" "));
            process = cpuInfoBuilder.start();
            in = process.getInputStream();
            StringBuilder mStringBuilder = new StringBuilder();
            // Output is read in 24-byte chunks and each whole buffer is turned into a String
            // before being appended.
            int count = 24;
            byte[] mByte = new byte[count];
            while (in.read(mByte) != -1) {
                String str = new String(mByte);
                mStringBuilder.append(str);
            }
            try {
                // A value that cannot be parsed leaves result at 0, so the method returns 0.0.
                result = Float.parseFloat(mStringBuilder.toString().trim());
            } catch (Throwable e) {
            }
            // kHz to GHz rounded to two places, e.g. 2841600 becomes 2.8416 and then 2.84. If this
            // conversion throws, the unrounded result is returned below.
            return new
                    BigDecimal(result / 1000000)
                    .setScale(2, RoundingMode.HALF_UP)
                    .floatValue();
        } catch (Throwable e) {
        } finally {
            // Closes both streams and destroys the process whether the read succeeded or not, so
            // no cat process is left running.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Throwable e) {
            }
            if (process != null) {
                try {
                    process.getErrorStream().close();
                } catch (Throwable e) {
                }
                process.destroy();
            }
        }
        return result;
    }


    /**
     * Adapts isCpuDir to the FileFilter used by listFiles in getMaxCpuFreq.
     */
    private final FileFilter cpuDirFilter = pathname -> {
        return isCpuDir(pathname);
    };

    /**
     * Checks every character after the "cpu" prefix: "cpu3" passes, "cpufreq" fails at index 3,
     * and a bare "cpu" passes because nothing follows.
     */
    private static boolean isCpuDir(File pathname) {
        String path = pathname.getName();
        if (path.startsWith("cpu")) {
            for (int i = 3; i < path.length(); i++) {
                if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Each call sends a new object with the device block built at this moment and the cached app
     * fields.
     */
    public void upload() {
        AppUtil.reportDeviceInfo(addAppSetup(new JSONObject()));
    }

}
