/*
 * Route provider for topic-based free calls whose behaviour depends on the route method. An empty
 * method or "call" starts a call with the topic and servicer data saved by parseData. "isBusy"
 * reports whether a call session already exists. parseData must run before startService because
 * both use the stored fields.
 */
package com.rendavel.freetalk.component

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.freetalk.component.operation.StartCallAction
import com.rendavel.freetalk.session.CallManagerImpl
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.talk.profile.profile.ServicerProfile

@Route(path = "/freetalk/service/call/free")
class FreeTalkService : RendaVelProvider() {

    private var topicId: Long = 0
    private var topicTitleCn: String = ""
    private var topicTitleEn: String = ""
    private var servicerProfile: ServicerProfile? = null

    override fun parseData(params: Param) {
        topicId = params.getLong("topicId")
        topicTitleCn = params.getString("topicTitleCn", "")
        topicTitleEn = params.getString("topicTitleEn", "")
        // A value of another type becomes null, which makes startFreeCall return false unless a
        // session exists or the user is a guest.
        val profile = params.get("servicerProfile")
        servicerProfile = if (profile is ServicerProfile) {
            profile
        } else {
            null
        }
    }

    override fun startService(activity: Activity?): RouteResult {
        when (method) {
            "", "call" -> {
                return RouteResult(activity?.let {
                    StartCallAction.startFreeCall(it, servicerProfile, topicTitleCn, topicTitleEn, topicId) } ?: false)
            }
            "isBusy" -> {
                return RouteResult(CallManagerImpl.getInstance().session != null)
            }
        }
        // Any other method name reports failure.
        return RouteResult(false)
    }
}
