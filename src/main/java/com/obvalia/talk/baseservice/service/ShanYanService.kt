/*
 * Contract for the one-tap login provider, with a call that starts login and a hook for when an
 * activity is created.
 */
package com.obvalia.talk.baseservice.service

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.baselogic.base.ShanYanLoginCallback
import java.lang.ref.WeakReference

/** One-tap login with the phone's number, at "/shanyan/service". */
interface ShanYanService : IProvider {
    /**
     * The activity is held through a weak reference, so it can still be collected while login
     * runs.
     */
    fun startLogin(activity: WeakReference<Activity>, callback: ShanYanLoginCallback)

    fun onActivityCreated(activity: Activity)
}
