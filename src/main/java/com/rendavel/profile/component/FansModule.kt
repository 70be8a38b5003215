package com.rendavel.profile.component

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.log.Param
import com.obvalia.router.Route
import com.sydalin.autoinit.interfaces.IAutoInitializer

/**
 * Start-up hook of the fans module, registered by AutoInitialize.
 */
class FansModule : IAutoInitializer {
    override fun preInitialize(context: Context) {
        registerRoutes()
    }

    override fun delayInitialize(context: Context) {}

    /**
     * A user's profile by link (/user/:type/:id): a teacher's (type 2) opens the teacher profile page,
     * a student's (type 1) the student profile page.
     */
    private fun registerRoutes() {
        Route.instance().register("/user/:type/:id", object : Route.Handler() {
            override fun handle(activity: Activity, param: Param): Boolean {
                if (param.getLong("id") == 0L) {
                    return false
                }
                when (param.getInt("type")) {
                    2 -> ARouter.getInstance().build("/profile/activity/teachernew")
                        .withLong("teacher_id", param.getLong("id")).navigation(activity)
                    1 -> ARouter.getInstance().build("/profile/activity/student")
                        .withLong("user_id", param.getLong("id")).navigation(activity)
                    else -> return false
                }
                return true
            }
        })
    }
}
