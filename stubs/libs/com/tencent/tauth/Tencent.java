// Stand-in for the QQ open SDK (com.tencent.tauth): QQ sign-in and share are not available in this build.
package com.tencent.tauth;

/**
 * Only the privacy consent switch is called; no QQ client is reachable here.
 */
public class Tencent {
    private static volatile boolean permissionGranted;

    /**
     * Records whether the user agreed that the SDK may read device information.
     */
    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}
