package com.rendavel.onlineclass.helper

import android.app.Activity
import android.app.Application
import com.obvalia.log.lifecycle.AppLifeMgr

/**
 * The activity in front, for classroom code that has to open something after its own screen is
 * gone. It follows the app through AppLifeMgr, which init starts if the app has not yet.
 */
class ActivityProvider private constructor() {

    fun init(application: Application?) {
        AppLifeMgr.getInstance().init(application)
    }

    fun getTopActivity(): Activity? {
        return AppLifeMgr.getInstance().currentActivity
    }

    companion object {
        private val sInstance = ActivityProvider()

        @JvmStatic
        fun getInstance(): ActivityProvider = sInstance
    }
}
