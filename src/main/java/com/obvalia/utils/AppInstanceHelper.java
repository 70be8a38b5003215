package com.obvalia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvalia.utils.helper.AppHelper;

import java.util.UUID;

/**
 * Describes this build and its user to the shared code. This build is the teacher (servicer)
 * app: domestic unless its channel is the international one, and none of the student, junior,
 * lite or other editions of the family.
 */
public final class AppInstanceHelper {
    /**
     * The current account; set by the account layer when it creates the account.
     */
    public static BaseAccount account;

    private static final String APP_KEY = "teacher";
    private static final String KEY_INSTANCE_ID = "instance_id";

    private static volatile AppInstanceHelper instance;

    private String instanceId;

    private AppInstanceHelper() {
    }

    public static AppInstanceHelper getInstance() {
        if (instance == null) {
            synchronized (AppInstanceHelper.class) {
                if (instance == null) {
                    instance = new AppInstanceHelper();
                }
            }
        }
        return instance;
    }

    public static AppHelper getAppHelper() {
        return AppHelper.get(ContextUtil.getContext());
    }

    public static BaseAccount getAccount() {
        return account;
    }

    /**
     * Request category sent in web request headers: 1 for the teacher side.
     */
    public static int getCate() {
        return 1;
    }

    public static boolean isGlobal() {
        return getAppHelper().isInternational();
    }

    public static boolean isTeacherApp() {
        return true;
    }

    /**
     * The overseas edition, run apart from the domestic and international ones.
     */
    public static boolean isOverseas() {
        return false;
    }

    /**
     * The English-only edition; this build follows the device language.
     */
    public static boolean isEnglishApp() {
        return false;
    }

    // ---- this build ----

    public boolean isServicerApp() {
        return true;
    }

    public boolean isSpecialInstance() {
        return false;
    }

    public boolean isInterInstance() {
        return false;
    }

    public boolean isJuniorApp() {
        return false;
    }

    public boolean isLiteApp() {
        return false;
    }

    public boolean isSingaporeMath() {
        return false;
    }

    public boolean isChineseApp() {
        return false;
    }

    public boolean isGodsPenTrialApp() {
        return false;
    }

    public boolean isAlternateChannelApp() {
        return false;
    }

    public boolean isKidParentApp() {
        return false;
    }

    public boolean isTalkKidApp() {
        return false;
    }

    public boolean isNewSplashApp() {
        return false;
    }

    public int getAppId() {
        return getAppHelper().appId();
    }

    /**
     * Key naming this app in per-app settings and switches.
     */
    public String getAppKey() {
        return APP_KEY;
    }

    public int getAppType() {
        return getAppHelper().getAppType();
    }

    public String getChannel() {
        return getAppHelper().getChannel();
    }

    public long getUserId() {
        BaseAccount current = account;
        return current == null ? 0L : current.getUserId();
    }

    public long getAccountId() {
        return getUserId();
    }

    /**
     * An id made once for this installation of the app.
     */
    public String getInstanceId() {
        if (instanceId == null) {
            Context context = ContextUtil.getContext();
            SharedPreferences prefs = context.getSharedPreferences("app_instance", Context.MODE_PRIVATE);
            String id = prefs.getString(KEY_INSTANCE_ID, null);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_INSTANCE_ID, id).apply();
            }
            instanceId = id;
        }
        return instanceId;
    }
}
