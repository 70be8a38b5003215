/*
 * Opens routes by trying a separate URL router first and falling back to ARouter. openRoute sends
 * http(s) URLs through openWebUrl, which encodes them into a url param and re-enters openRoute
 * with "/web". Other routes are logged and offered to Route. If Route does not take them,
 * buildPostcard merges their query parameters into the Param and maps the path through
 * OpenRouteMapping. Missing routes and handler errors come back as false rather than as
 * exceptions.
 */
package com.obvalia.talk.baseservice.route

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.exception.HandlerException
import com.alibaba.android.arouter.exception.NoRouteFoundException
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.router.Route
import com.obvalia.talk.baseservice.service.RendaVelProvider
import java.net.URLEncoder
import java.util.Locale

object RouterConstants {
    @JvmField
    val instance = this

    /**
     * router enable, 默认可用
     */
    private var enabled = true

    /**
     * 是否SDK可适配的路由
     *
     * @param url route string
     * @param group route group
     */
    fun tryRoute(url: String, group: String): Boolean {
        // A route the other router accepts counts as routable without consulting ARouter.
        // Otherwise completion must resolve the mapped path, and the two catches turn a miss into
        // false.
        if (Route.instance().canRoute(url)) {
            return true
        }

        try {
            val postcard: Postcard? = buildPostcard(url)
            if (!TextUtils.isEmpty(group) && postcard != null) {
                postcard.setGroup(group)
            }
            LogisticsCenter.completion(postcard)
            return true
        } catch (unsupportedOperationException: NoRouteFoundException) {
            return false
        } catch (unsupportedOperationException: HandlerException) {
            return false
        }
    }

    /**
     * if this open router enabled
     *
     * @return bool
     */
    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * build postcard of arouter
     */
    fun buildPostcard(routeString: String, params: Param = Param()): Postcard? {
        return try {
            // Flags are read before the query is merged. A flags query parameter therefore becomes
            // a String extra and never sets the intent flags.
            val flags = params.getInt("flags", 0)
            // Uri.getQueryParameterNames throws UnsupportedOperationException for a
            // non-hierarchical URI such as "mailto:a", and the catch below turns that into a null
            // Postcard. Query values are written into the caller's Param.
            val uri = Uri.parse(routeString)
            val queryParameterNames = uri.getQueryParameterNames()
            if (queryParameterNames != null && queryParameterNames.size > 0) {
                for (queryParameterName in queryParameterNames) {
                    params.put(queryParameterName, uri.getQueryParameter(queryParameterName))
                }
            }
            if (routeString.startsWith("palfishoffline://")) {
                // Keeps the whole offline URL as an extra, since mapRoute replaces it with a fixed
                // route.
                params.put("url", routeString)
            }
            val postcard: Postcard = ARouter.getInstance().build(OpenRouteMapping.mapRoute(routeString))
            if (flags != 0) {
                postcard.withFlags(flags)
            }
            postcard.applyParams(params)
            postcard
        } catch (unsupportedOperationException: UnsupportedOperationException) {
            null
        }
    }

    /**
     * 把参数填入路由的占位符或拼接为查询参数
     */
    private fun appendParams(route: String, param: Param): String {
        val builder = StringBuilder(route)
        val map = param.map
        // Each entry fills the first ":key" placeholder or becomes a query pair. For example,
        // "/u/:id" with id=5 gives "/u/5", "/a?x=1" with k=v gives "/a?k=v&x=1", and "/a" with k=v
        // gives "/a?k=v".
        for ((key1, value) in map) {
            if (builder.contains(":$key1")) {
                val indexOf = builder.indexOf(":$key1")
                builder.replace(indexOf, indexOf + (":$key1").length, value.toString())
            } else if (builder.contains("?")) {
                builder.insert(builder.indexOf("?") + 1, "$key1=$value&")
            } else {
                builder.append("?$key1=$value")
            }
        }
        return builder.toString()
    }

    private fun logRoute(s: String) {
        TKLog.info("PageRoute", s)
    }

    /**
     * Open a route
     *
     * @return if open success
     */
    fun openRoute(
        activity: Activity?,
        routeString: String,
        params: Param = Param()
    ): RouteResult {
        // Both http and https pass this test. openWebUrl re-enters with "/web", which does not, so
        // the recursion stops after one step.
        if (routeString.startsWith("http")) {
            return RouteResult(openWebUrl(activity, routeString, params))
        }

        logRoute(appendParams(routeString, params))

        // Route receives the string with params already spliced in. Only a false result or a null
        // activity falls through to ARouter.
        if (activity != null && Route.instance().openUrl(activity, appendParams(routeString, params))) {
            return RouteResult(true)
        }

        return try {
            val postcard: Postcard? = buildPostcard(routeString, params)
            LogisticsCenter.completion(postcard)
            val extras = postcard?.getExtras()
            // A positive requestCode extra plus an activity launches for a result. In any other
            // case plain navigation runs, and if it returns a RendaVelProvider, that provider
            // decides the result.
            val requestCode = if (postcard != null && extras != null) extras.getInt("requestCode", 0) else 0
            if (requestCode > 0 && activity != null) {
                postcard?.navigation(activity, requestCode)
            } else {
                val target = postcard?.navigation()
                if (target is RendaVelProvider) {
                    val provider: RendaVelProvider = target
                    val providerExtras = postcard!!.getExtras()
                    return provider.startService(activity, providerExtras)
                }
            }
            RouteResult(true)
        } catch (unsupportedOperationException: NoRouteFoundException) {
            RouteResult(false)
        } catch (unsupportedOperationException: HandlerException) {
            RouteResult(false)
        }
    }

    /**
     * open a web page through the "/web" route.
     *
     * @return if open success
     */
    fun openWebUrl(activity: Activity?, url: String, params: Param = Param()): Boolean {
        return try {
            val s = url.lowercase(Locale.getDefault())
            if (s.contains("%2f")) {
                params.put("url", url)
            } else {
                params.put("url", URLEncoder.encode(url, "utf-8"))
            }
            openRoute(activity, "/web", params).isSuccess()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * enable the open router
     *
     * @param enabled enable if true
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
