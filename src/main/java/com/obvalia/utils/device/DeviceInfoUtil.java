/*
 * Reads carrier names and codes, the subscriber identifiers and the Wi-Fi hardware address,
 * turning a null result, a missing permission or a refused call into an empty string. telephony
 * supplies the TelephonyManager for each carrier method, and canReadPhoneState gates the two
 * identifiers that need READ_PHONE_STATE before the system is asked.
 */
package com.obvalia.utils.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device identifiers and carrier facts; "" where the system does not give them out.
 */
public final class DeviceInfoUtil {

    private DeviceInfoUtil() {
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static boolean canReadPhoneState(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager tm = telephony(context);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /**
     * The MCC+MNC code of the SIM, e.g. "46000".
     */
    public static String getSimOperator(Context context) {
        TelephonyManager tm = telephony(context);
        String code = tm == null ? null : tm.getSimOperator();
        return code == null ? "" : code;
    }

    /**
     * The lint warnings are silenced because the permission is checked at run time just below,
     * before the call.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        TelephonyManager tm = telephony(context);
        if (tm == null || !canReadPhoneState(context)) {
            return "";
        }
        try {
            String imei = tm.getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException | UnsupportedOperationException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        TelephonyManager tm = telephony(context);
        if (tm == null || !canReadPhoneState(context)) {
            return "";
        }
        try {
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException | UnsupportedOperationException e) {
            return "";
        }
    }

    /**
     * The Wi-Fi hardware address as "aa:bb:cc:dd:ee:ff", or "" when hidden.
     */
    public static String getMacAddress(Context context) {
        try {
            // Only the interface named wlan0 is examined, and the first match ends the search.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                // A null address means the system does not expose it.
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each signed byte prints as two unsigned hex digits, for example -86 becomes
                    // "aa".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        // Reached when no wlan0 interface exists or the lookup throws.
        return "";
    }
}
