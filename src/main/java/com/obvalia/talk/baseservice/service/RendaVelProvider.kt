package com.obvalia.talk.baseservice.service

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult

/**
 * A routed service: a route's extras reach parseData, then startService does the job. The
 * extra "method" names which job a service with several is asked for.
 */
abstract class RendaVelProvider : IProvider {

    var method: String = ""
        private set

    override fun init(context: Context?) {
    }

    abstract fun parseData(param: Param)

    abstract fun startService(activity: Activity?): RouteResult

    /** Runs the service with the extras of a route. */
    fun startService(activity: Activity?, extras: Bundle?): RouteResult {
        val param = Param()
        extras?.keySet()?.forEach { key ->
            @Suppress("DEPRECATION")
            param.put(key, extras.get(key))
        }
        method = extras?.getString("method") ?: ""
        parseData(param)
        return startService(activity)
    }
}
