package com.obvalia.talk.baseservice.service

import android.app.Application
import android.content.Intent
import com.alibaba.android.arouter.facade.template.IProvider

/** The phone makers' push channels, at "/baseui/third/push/service". */
interface ThirdPushService : IProvider {
    fun init(app: Application)

    /** An intent that may come from a notification of those channels. */
    fun handleIntent(intent: Intent)
}
