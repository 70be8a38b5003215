/*
 * Turns the active connection reported by ConnectivityManager into the type codes below.
 * activeNetwork fetches the NetworkInfo through the context held by HostSwitcher, typeOf sorts it
 * by transport, and mobileGeneration groups a cellular sub type into a generation. getNetworkType
 * and getNetworkSubType are the entry points; both read the network afresh on every call and keep
 * no state of their own.
 */
package com.obvalia.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.obvalia.network.hostswitcher.HostSwitcher;

/**
 * The current connection as the request header reports it. Types: 0 none, 1 Wi-Fi, 2 2G, 3 3G,
 * 4 4G, 5 5G, 6 Ethernet, 8 unknown; the sub type is the mobile network type of
 * {@link TelephonyManager} (0 when not on a mobile network).
 */
public class NetworkMonitor {

    public static final int kNone = 0;
    public static final int kWifi = 1;
    public static final int k2G = 2;
    public static final int k3G = 3;
    public static final int k4G = 4;
    public static final int k5G = 5;
    public static final int kEthernet = 6;
    public static final int kUnknown = 8;

    private NetworkMonitor() {
    }

    /**
     * With no context held, activeNetwork returns null and typeOf then reports kUnknown, not
     * kNone.
     */
    public static int getNetworkType() {
        return typeOf(activeNetwork(HostSwitcher.getInstance().getContext()));
    }

    public static int getNetworkSubType() {
        NetworkInfo info = activeNetwork(HostSwitcher.getInstance().getContext());
        // A sub type only comes from a mobile connection; Wi-Fi, Ethernet or no active network all
        // give 0. Unlike typeOf, this does not check isConnected, so a mobile network that is not
        // connected still reports its sub type.
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        return info.getSubtype();
    }

    @SuppressWarnings("deprecation")
    static NetworkInfo activeNetwork(Context context) {
        // A missing context or a SecurityException, which the system throws when network state may
        // not be read, both return null, leaving the choice between kNone and kUnknown to typeOf.
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    static int typeOf(NetworkInfo info) {
        if (info == null) {
            // A null info counts as no connection while a context exists, but as unknown when
            // there is no context, since nothing could be asked.
            return HostSwitcher.getInstance().getContext() == null ? kUnknown : kNone;
        }
        // An active but not yet connected network, for example one still connecting, reports
        // kNone.
        if (!info.isConnected()) {
            return kNone;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return kWifi;
            case ConnectivityManager.TYPE_ETHERNET:
                return kEthernet;
            case ConnectivityManager.TYPE_MOBILE:
                // Mobile connections are graded by their sub type, e.g. NETWORK_TYPE_LTE gives k4G
                // and NETWORK_TYPE_NR gives k5G.
                return mobileGeneration(info.getSubtype());
            default:
                return kUnknown;
        }
    }

    private static int mobileGeneration(int subType) {
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return k2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return k3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return k4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return k5G;
            // Any sub type not listed above, including NETWORK_TYPE_UNKNOWN, falls through to
            // kUnknown.
            default:
                return kUnknown;
        }
    }
}
