package com.obvalia.talk.baseservice.service

import android.app.Application
import com.alibaba.android.arouter.facade.template.IProvider

/** Push messages, at "/app_common/service/push". */
interface PushService : IProvider {
    fun init(app: Application)

    fun unregisterPush()

    /** Whether the user lets the app show notifications. */
    fun isPushEnabled(): Boolean

    /** Whether a call is going on. */
    fun isCalling(): Boolean
}
