package com.rendavel.app.common.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.talk.baseservice.service.OpenActivityService

/**
 * Opens the screen an intent names, from the given screen or, without one, from the application
 * as a new task. An intent naming the given screen itself (its own launch intent) opens nothing.
 */
@Route(path = "/app_common/service/open/activity")
class OpenActivityServiceImpl : OpenActivityService {
    override fun init(context: Context?) {
    }

    override fun openActivity(activity: Activity?, intent: Intent?) {
        val component = intent?.component ?: return
        if (activity != null && component.className == activity.javaClass.name) {
            return
        }
        if (activity != null) {
            activity.startActivity(intent)
        } else {
            BaseApp.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
