/*
 * Relays resume, pause, stop and destroy events from each activity to the shared
 * FloatingViewManager instance, once the activity's class name has been checked against
 * FloatingFeedbackManager's exclusion list. The created, started and save-state callbacks are left
 * empty. On resume the manager either moves existing icons or attaches new ones. On destroy it
 * removes the icons and the activity's entry, so excluded activities never receive icons through
 * this path.
 */
package com.obvalia.baselogic.feedback

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Forwards activity lifecycle events to [FloatingViewManager], skipping excluded activities.
 */
class FloatingActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        if (FloatingViewManager.isExcludedActivity(activity)) {
            return
        }
        FloatingViewManager.INSTANCE.resumeFor(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        if (FloatingViewManager.isExcludedActivity(activity)) {
            return
        }
        FloatingViewManager.INSTANCE.pauseFor(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        if (FloatingViewManager.isExcludedActivity(activity)) {
            return
        }
        FloatingViewManager.INSTANCE.stopFor(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    /**
     * Detaching here takes both views off the decor view and drops the activity's map entry.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if (FloatingViewManager.isExcludedActivity(activity)) {
            return
        }
        FloatingViewManager.INSTANCE.removeForActivity(activity)
    }
}
