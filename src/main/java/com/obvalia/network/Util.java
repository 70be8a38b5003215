package com.obvalia.network;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Connection facts for logs and requests.
 */
public class Util {

    private Util() {
    }

    public static boolean isWifi(Context context) {
        return NetworkMonitor.typeOf(NetworkMonitor.activeNetwork(context)) == NetworkMonitor.kWifi;
    }

    /**
     * The connection type of {@link NetworkMonitor} (8 while the network layer has no context).
     */
    public static int getNetworkType() {
        return NetworkMonitor.getNetworkType();
    }

    /**
     * The name of the mobile operator, "" when there is none.
     */
    public static String getIsp(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
