package com.obvalia.talk.baseservice.service

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.facade.template.IProvider

/** Opens the screen an intent asks for, at "/app_common/service/open/activity". */
interface OpenActivityService : IProvider {
    fun openActivity(activity: Activity?, intent: Intent?)
}
