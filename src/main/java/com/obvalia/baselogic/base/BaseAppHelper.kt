package com.obvalia.baselogic.base

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.appconfig.AppConfig
import com.obvalia.baselogic.constants.BaseEventType
import com.obvalia.talk.baseservice.service.ShanYanService
import com.obvalia.utils.Event
import com.obvalia.utils.LogEx
import de.greenrobot.event.EventBus
import java.lang.ref.WeakReference

object BaseAppHelper {

    @JvmField
    val instance = this

    private var route: IBaseRoute? = null

    /**
     * Synchronized so the route is resolved once; throws when BaseApp supplies none.
     */
    @Synchronized
    private fun ensureRoute() {
        if (route == null) {
            route = BaseApp.getInstance().getBaseRoute()
        }

        if (route == null) {
            throw RuntimeException("No IBaseRoute found exception!")
        }
    }

    private fun startShanYanLogin(context: Activity, destroyActivity: Boolean) {
        val service =
            ARouter.getInstance().build("/shanyan/service").navigation() as? ShanYanService
        // Without the ShanYan service, falls back to the normal login route, posting the destroy
        // event first when asked.
        if (service == null) {
            LogEx.log("startShanYanLogin service == null")
            if (destroyActivity) {
                EventBus.getDefault().post(Event(BaseEventType.DESTROY_ALL_ACTIVITIES))
            }
            ARouter.getInstance().build(loginRoute).navigation()
            return
        }
        // The activity is passed weakly so the service does not keep it alive.
        service.startLogin(WeakReference(context),  ShanYanLoginCallback(destroyActivity, service))
    }

    val mainRoute: String
        get() {
            ensureRoute()
            return route!!.mainRoute()
        }

    val loginRoute: String
        get() {
            ensureRoute()
            return route!!.loginRoute()
        }

    val settingsRoute: String
        get() {
            ensureRoute()
            return route!!.settingsRoute()
        }

    val registerRoute: String
        get() {
            ensureRoute()
            return route!!.registerRoute()
        }

    val splashRoute: String
        get() {
            ensureRoute()
            return route!!.splashRoute()
        }

    /**
     * The class name of the splash page, found through its route.
     */
    val splashActivityName: String
        get() {
            val postcard = ARouter.getInstance().build(splashRoute)
            LogisticsCenter.completion(postcard)
            return postcard.destination?.name ?: ""
        }

    fun openLoginPage(
        context: Activity?,
        destroyActivity: Boolean = false
    ) {
        // A null activity makes this a no-op.
        if (context == null) {
            return
        }

        // Checked before branching so a missing route throws on the ShanYan path too.
        ensureRoute()
        // False when the flag was never put.
        if (AppConfig.getBoolean("supportShanYan"))
            startShanYanLogin(context, destroyActivity)
        else {
            if (destroyActivity) {
                EventBus.getDefault().post(Event(BaseEventType.DESTROY_ALL_ACTIVITIES))
            }
            // Reuses a login page already on top and clears pages above it.
            ARouter.getInstance()
                .build(loginRoute)
                .withFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
                .navigation()
        }
    }
}
