package com.obvalia.utils.helper;

import android.content.Context;

import com.obvalia.utils.ContextUtil;

/**
 * Prepares the device identifier that Chinese app-store rules (MIIT) allow. The app has no OAID
 * provider; it reports the device id of {@link AppHelper}, which init settles once at start so
 * later reports find it ready.
 */
public final class MiitHelper {

    private MiitHelper() {
    }

    public static void init(Context context) {
        if (ContextUtil.getContext() == null) {
            ContextUtil.init(context);
        }
        AppHelper.get(context).getDeviceId();
    }
}
