package com.obvalia.talk.baseservice.service

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.utils.Event

/** Calls, at "/freetalk/service/call/manager". */
interface CallManagerService : IProvider {
    /** Whether an event tells of a change of the current call. */
    fun isSessionUpdateEvent(event: Event): Boolean

    /** Whether the call is still ringing out. */
    fun isCallingOut(session: Any): Boolean

    /** The current call, null when none. */
    fun getCurrentSession(): Any?

    fun hangUpCurrentCall()

    fun openCallPage(activity: Activity?)
}
