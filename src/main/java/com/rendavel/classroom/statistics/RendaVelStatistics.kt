package com.rendavel.classroom.statistics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import java.util.WeakHashMap

/**
 * The app's page statistics: how long each screen stays in front, from onResume to onPause,
 * logged as the TKLog event "page_stay" with the screen's class name and the time in ms.
 */
object RendaVelStatistics : Application.ActivityLifecycleCallbacks {
    private var application: Application? = null
    private val resumedAt = WeakHashMap<Activity, Long>()

    /**
     * Only the first call registers.
     */
    fun init(application: Application) {
        if (this.application != null) {
            return
        }
        this.application = application
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityResumed(activity: Activity) {
        resumedAt[activity] = SystemClock.elapsedRealtime()
    }

    override fun onActivityPaused(activity: Activity) {
        val start = resumedAt.remove(activity) ?: return
        val param = Param()
        param.put("page", activity.javaClass.name)
        param.put("duration", SystemClock.elapsedRealtime() - start)
        TKLog.logEvent("page_stay", param)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        resumedAt.remove(activity)
    }
}
