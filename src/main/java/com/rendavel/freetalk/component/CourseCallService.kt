/*
 * Starts a course call through a route. parseData stores a servicer profile, an optional course
 * purchase and a call type from the route parameters, and startService later passes them to
 * StartCallAction. Both methods share these fields, so parseData must run first.
 */
package com.rendavel.freetalk.component

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.freetalk.component.operation.StartCallAction
import com.obvalia.course.base.CoursePurchase
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.talk.profile.profile.ServicerProfile

@Route(path = "/freetalk/service/call/course")
class CourseCallService : RendaVelProvider() {

    /**
     * Same default as the parseData fallback when callType is absent.
     */
    private var callType: Int = 3
    private var servicerProfile: ServicerProfile? = null
    private var purchase: CoursePurchase? = null

    override fun parseData(params: Param) {
        val profile = params.get("profile")
        servicerProfile = if (profile is ServicerProfile) {
            profile
        } else {
            null
        }

        val purchase = params.get("purchase")
        this.purchase = if (purchase is CoursePurchase) {
            purchase
        } else {
            null
        }

        callType = params.getInt("callType", 3)
    }

    override fun startService(activity: Activity?): RouteResult {
        // Succeeds only when both a profile and an activity are present. True means the call flow
        // began, not that a call connected.
        servicerProfile?.let { profile ->
            activity?.let { context ->
                StartCallAction.startCall(context, profile, callType, purchase)
                return RouteResult(true)
            }
        }
        return RouteResult(false)
    }
}
