package com.obvalia.baselogic.utils

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.ActivityType

/**
 * Intents that open a page by [ActivityType], for notifications and services outside any page.
 * The page is found by its route, or by its class for pages without one; kNone, or a page that
 * cannot be found, opens the app's launch page. The intent carries [ActivityType.value] as the
 * "ActivityType" extra, plus the extras given.
 */
object ActivityIntentUtil {

    @JvmStatic
    fun getIntent(type: ActivityType, extras: Bundle?): Intent {
        val context = BaseApp.getApplication()
        var intent: Intent? = null
        val route = type.route
        val className = type.className
        if (route != null) {
            try {
                val postcard = ARouter.getInstance().build(route)
                LogisticsCenter.completion(postcard)
                postcard.destination?.let { intent = Intent(context, it) }
            } catch (e: RuntimeException) {
                // An unknown route falls back to the launch page.
            }
        } else if (className != null) {
            intent = Intent().setClassName(context, className)
        }
        val result = intent
            ?: context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent()
        result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        result.putExtra("ActivityType", type.value())
        if (extras != null) {
            result.putExtras(extras)
        }
        return result
    }

    /**
     * A pending intent for [getIntent]; a later one with the same request code replaces its
     * extras.
     */
    @JvmStatic
    fun getPendingIntent(requestCode: Int, type: ActivityType, extras: Bundle?): PendingIntent? {
        var flags = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags or PendingIntent.FLAG_IMMUTABLE
        }
        return PendingIntent.getActivity(
            BaseApp.getApplication(), requestCode, getIntent(type, extras), flags
        )
    }
}
