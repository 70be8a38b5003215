// Stand-in for AndroidAutoSize (me.jessyan.autosize): sets each page's density from the design size.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * The density of a page becomes screen size / design size (width or height), so that one design dp
 * takes the same share of every screen. Pages are adapted when they are created, by the strategy
 * set in AutoSizeConfig.
 */
public final class AutoSize {
    private static boolean initialised;

    private AutoSize() {
    }

    /**
     * Reads the design and screen sizes and adapts every activity created from now on.
     */
    public static void initCompatMultiProcess(Context context) {
        Application application = (Application) context.getApplicationContext();
        synchronized (AutoSize.class) {
            AutoSizeConfig.getInstance().init(application);
            if (initialised) {
                return;
            }
            initialised = true;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AutoSizeConfig config = AutoSizeConfig.getInstance();
                AutoAdaptStrategy strategy = config.getAutoAdaptStrategy();
                // With no strategy set, no page is adapted in this stub, unlike AndroidAutoSize,
                // which falls back to its default strategy, the one that honours CancelAdapt and
                // CustomAdapt.
                if (strategy == null) {
                    return;
                }
                onAdaptListener listener = config.getOnAdaptListener();
                if (listener != null) {
                    listener.onAdaptBefore(activity, activity);
                }
                strategy.applyAdapt(activity, activity);
                if (listener != null) {
                    listener.onAdaptAfter(activity, activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Adapts to the global design width.
     */
    public static void autoConvertDensityOfGlobal(Activity activity) {
        autoConvertDensity(activity, AutoSizeConfig.getInstance().getDesignWidthInDp(), true);
    }

    /**
     * Adapts to the page's own design size; a size of 0 takes the global one.
     */
    public static void autoConvertDensityOfCustomAdapt(Activity activity, CustomAdapt customAdapt) {
        autoConvertDensity(activity, customAdapt.getSizeInDp(), customAdapt.isBaseOnWidth());
    }

    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        convert(activity.getResources().getDisplayMetrics(), sizeInDp, isBaseOnWidth);
        Context application = AutoSizeConfig.getInstance().getApplication();
        if (application != null) {
            convert(application.getResources().getDisplayMetrics(), sizeInDp, isBaseOnWidth);
        }
    }

    /**
     * Puts the page back to the system density.
     */
    public static void cancelAdapt(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        restore(activity.getResources().getDisplayMetrics(), config);
        Context application = config.getApplication();
        if (application != null) {
            restore(application.getResources().getDisplayMetrics(), config);
        }
    }

    static void convert(DisplayMetrics metrics, float sizeInDp, boolean isBaseOnWidth) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        if (sizeInDp <= 0) {
            sizeInDp = isBaseOnWidth ? config.getDesignWidthInDp() : config.getDesignHeightInDp();
        }
        int screenSize = isBaseOnWidth ? config.getScreenWidth() : config.getScreenHeight();
        float density = screenSize / sizeInDp;
        float fontScale = config.isExcludeFontScale() ? 1f
                : config.getInitScaledDensity() / config.getInitDensity();
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = density * fontScale;
    }

    static void restore(DisplayMetrics metrics, AutoSizeConfig config) {
        metrics.density = config.getInitDensity();
        metrics.densityDpi = config.getInitDensityDpi();
        metrics.scaledDensity = config.getInitScaledDensity();
    }

    static void convert(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        convert(resources.getDisplayMetrics(), sizeInDp, isBaseOnWidth);
    }
}
