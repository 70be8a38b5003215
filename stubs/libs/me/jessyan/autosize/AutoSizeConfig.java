// Stand-in for AndroidAutoSize (me.jessyan.autosize): the global design size, screen size and switches.
package me.jessyan.autosize;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import me.jessyan.autosize.utils.AutoSizeLog;
import me.jessyan.autosize.utils.ScreenUtils;

/**
 * The design size comes from the manifest's meta-data design_width_in_dp / design_height_in_dp,
 * 375 x 667 dp when they are absent. The system density is read once, so that a page can be put
 * back to it.
 */
public final class AutoSizeConfig {
    private static final String KEY_DESIGN_WIDTH_IN_DP = "design_width_in_dp";
    private static final String KEY_DESIGN_HEIGHT_IN_DP = "design_height_in_dp";
    private static volatile AutoSizeConfig instance;

    private Application application;
    private int designWidthInDp = 375;
    private int designHeightInDp = 667;
    private int screenWidth;
    private int screenHeight;
    private final float initDensity;
    private final int initDensityDpi;
    private final float initScaledDensity;
    private boolean excludeFontScale;
    private boolean useDeviceSize;
    private onAdaptListener onAdaptListener;
    private AutoAdaptStrategy autoAdaptStrategy;

    private AutoSizeConfig() {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        initDensity = system.density;
        initDensityDpi = system.densityDpi;
        initScaledDensity = system.scaledDensity;
    }

    public static AutoSizeConfig getInstance() {
        if (instance == null) {
            synchronized (AutoSizeConfig.class) {
                if (instance == null) {
                    instance = new AutoSizeConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the meta-data at once and may run again, unlike AndroidAutoSize, whose init allows one
     * call, reads it on another thread and registers lifecycle callbacks.
     */
    synchronized AutoSizeConfig init(Application application) {
        this.application = application;
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                designWidthInDp = metaData.getInt(KEY_DESIGN_WIDTH_IN_DP, designWidthInDp);
                designHeightInDp = metaData.getInt(KEY_DESIGN_HEIGHT_IN_DP, designHeightInDp);
            }
        } catch (PackageManager.NameNotFoundException e) {
            AutoSizeLog.d("no meta-data: " + e.getMessage());
        }
        readScreenSize();
        AutoSizeLog.d("designWidthInDp = " + designWidthInDp + ", designHeightInDp = " + designHeightInDp
                + ", screenWidth = " + screenWidth + ", screenHeight = " + screenHeight);
        return this;
    }

    private void readScreenSize() {
        if (application == null) {
            return;
        }
        int[] size = useDeviceSize ? ScreenUtils.getRawScreenSize(application) : ScreenUtils.getScreenSize(application);
        screenWidth = size[0];
        screenHeight = size[1];
    }

    public AutoSizeConfig setOnAdaptListener(onAdaptListener onAdaptListener) {
        this.onAdaptListener = onAdaptListener;
        return this;
    }

    public AutoSizeConfig setLog(boolean log) {
        AutoSizeLog.setDebug(log);
        return this;
    }

    public AutoSizeConfig setAutoAdaptStrategy(AutoAdaptStrategy autoAdaptStrategy) {
        this.autoAdaptStrategy = autoAdaptStrategy;
        return this;
    }

    public AutoSizeConfig setExcludeFontScale(boolean excludeFontScale) {
        this.excludeFontScale = excludeFontScale;
        return this;
    }

    public AutoSizeConfig setUseDeviceSize(boolean useDeviceSize) {
        this.useDeviceSize = useDeviceSize;
        readScreenSize();
        return this;
    }

    public AutoSizeConfig setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
        return this;
    }

    public AutoSizeConfig setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
        return this;
    }

    Context getApplication() {
        return application;
    }

    onAdaptListener getOnAdaptListener() {
        return onAdaptListener;
    }

    AutoAdaptStrategy getAutoAdaptStrategy() {
        return autoAdaptStrategy;
    }

    /**
     * Gives 375 when the manifest sets none, unlike AndroidAutoSize, which throws here when no
     * design width is set.
     */
    int getDesignWidthInDp() {
        return designWidthInDp;
    }

    int getDesignHeightInDp() {
        return designHeightInDp;
    }

    /**
     * Until a size is known (init runs off the main thread) the system display is measured.
     */
    int getScreenWidth() {
        return screenWidth > 0 ? screenWidth : Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    int getScreenHeight() {
        return screenHeight > 0 ? screenHeight : Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    float getInitDensity() {
        return initDensity;
    }

    int getInitDensityDpi() {
        return initDensityDpi;
    }

    float getInitScaledDensity() {
        return initScaledDensity;
    }

    boolean isExcludeFontScale() {
        return excludeFontScale;
    }
}
