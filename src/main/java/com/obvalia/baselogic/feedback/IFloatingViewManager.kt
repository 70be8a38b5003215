package com.obvalia.baselogic.feedback

import android.app.Activity

/**
 * Keeps the floating feedback icon on the pages that show it.
 */
interface IFloatingViewManager {
    fun attachIfNeeded(activity: Activity?)

    fun removeAll()

    fun detach(activity: Activity?)

    fun removeForActivity(activity: Activity?)

    fun pauseFor(activity: Activity?)

    fun resumeFor(activity: Activity?)

    fun stopFor(activity: Activity?)
}
