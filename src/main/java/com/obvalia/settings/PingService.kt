/*
 * A routed service that starts a ping check of two hosts from the given activity and reports
 * through RouteResult whether it could start.
 */
package com.obvalia.settings

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider

@Route(path = "/rendavel_settings/service/ping")
class PingService : RendaVelProvider() {

    /**
     * A null activity returns false and nothing is pinged. Otherwise the ping starts and true is
     * returned before any result comes back.
     */
    override fun startService(activity: Activity?): RouteResult {
        if (null != activity) {
            val addags: MutableList<String> =
                ArrayList()
            addags.add("www.app-host.example")
            // The build flavor decides the second host, and the first host is always the same.
            val currentFlavorName = BaseApp.getInstance().getFlavorName()
            if ("palfih-cn" == currentFlavorName) {
                addags.add("www.baidu.com")
            } else {
                addags.add("www.google.com")
            }
            PingHelper.startPing(addags, activity)
        } else {
            return RouteResult(false)
        }
        return RouteResult(true)
    }

    override fun parseData(param: Param) {}

}
