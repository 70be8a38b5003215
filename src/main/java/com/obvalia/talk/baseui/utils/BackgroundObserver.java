/*
 * Counts the activities of one registered Application that have started and not yet stopped, and
 * tells listeners only when that count crosses zero: 0 to 1 calls onAppTurnForeground, 1 to 0
 * calls onAppTurnBackground. Everyone shares the single instance. init must run before lifecycle
 * events can be counted, while listeners may be added at any time.
 */
package com.obvalia.talk.baseui.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app goes to the background (its last started activity stopped)
 * and when it comes back (an activity started again).
 */
public class BackgroundObserver implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onAppTurnBackground();

        void onAppTurnForeground();
    }

    /**
     * Created eagerly with the class, so getInstance never returns null.
     */
    private static final BackgroundObserver sInstance = new BackgroundObserver();

    /**
     * Iteration works on a snapshot, so a listener may add or remove itself while being notified
     * without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private Application application;
    /**
     * Example: A starts (1, foreground), B starts (2), A stops (1, no event), B stops (0,
     * background). A new activity starts before the old one stops, so switching screens raises no
     * event.
     */
    private int startedCount;

    public static BackgroundObserver getInstance() {
        return sInstance;
    }

    /**
     * Starts watching the app's activities; later calls with the same application do nothing, a
     * new one (a test's) is watched in its place.
     */
    public void init(Application app) {
        // Registering the same application twice would deliver every callback twice and double the
        // count.
        if (application == app || app == null) {
            return;
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
            // The old application's stops will no longer arrive, so its count is dropped before
            // the new one is watched.
            startedCount = 0;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            // addIfAbsent keeps a listener from being notified twice per change.
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            for (Listener listener : listeners) {
                listener.onAppTurnForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop whose start came before init would otherwise drive the count negative and hide
        // the next foreground change.
        if (startedCount == 0) {
            return;
        }
        startedCount--;
        if (startedCount == 0) {
            for (Listener listener : listeners) {
                listener.onAppTurnBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
