package com.obvalia.log.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's activities: which one is current (the last one resumed, or created, that
 * still exists) and when the app as a whole goes to the background (no activity started) or
 * comes back to the foreground.
 */
public class AppLifeMgr implements Application.ActivityLifecycleCallbacks {
    private static volatile AppLifeMgr instance;

    private final List<FrontBackgroundListener> listeners = new ArrayList<>();
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private Application application;
    private int startedCount;
    private boolean comingToForeground;

    /**
     * Told when the app goes to the background or returns to the foreground.
     */
    public abstract static class FrontBackgroundListener {
        public abstract void onForeground();

        public abstract void onBackground();
    }

    private AppLifeMgr() {
    }

    public static AppLifeMgr getInstance() {
        if (instance == null) {
            synchronized (AppLifeMgr.class) {
                if (instance == null) {
                    instance = new AppLifeMgr();
                }
            }
        }
        return instance;
    }

    /**
     * Starts following the application's activities. Later calls with the same application do
     * nothing; a new one (a test's) is followed in its place.
     */
    public synchronized void init(Application app) {
        if (application == app || app == null) {
            return;
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
            startedCount = 0;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Notes an activity that exists already when following starts, as the current one unless
     * another is known.
     */
    public void track(Activity activity) {
        init(activity.getApplication());
        if (currentActivity.get() == null) {
            currentActivity = new WeakReference<>(activity);
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public void addFrontBackgroundListener(FrontBackgroundListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeFrontBackgroundListener(FrontBackgroundListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private List<FrontBackgroundListener> copyListeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        comingToForeground |= startedCount == 1;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            onActivityPostResumed(activity);
        }
    }

    /** The foreground is told once the first activity has resumed, so it knows itself as the front one. */
    @Override
    public void onActivityPostResumed(Activity activity) {
        if (comingToForeground) {
            comingToForeground = false;
            for (FrontBackgroundListener listener : copyListeners()) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0) {
                for (FrontBackgroundListener listener : copyListeners()) {
                    listener.onBackground();
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }
}
