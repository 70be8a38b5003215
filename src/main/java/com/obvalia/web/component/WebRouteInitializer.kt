/*
 * Registers a "/web/explorer" route during pre-initialization that decodes the url parameter and
 * hands it to whatever app handles ACTION_VIEW, in a new task. Delayed initialization does
 * nothing.
 */
package com.obvalia.web.component

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.sydalin.autoinit.interfaces.IAutoInitializer
import com.obvalia.log.Param
import com.obvalia.router.Route
import java.net.URLDecoder

class WebRouteInitializer : IAutoInitializer {
    override fun delayInitialize(context: Context) {}
    override fun preInitialize(context: Context) {
        Route.instance().register("/web/explorer", object : Route.Handler() {
            // Always returns true, even when decoding or starting the activity throws, because the
            // exception is caught and ignored. URLDecoder.decode without a charset uses the
            // platform default.
            override fun handle(context: Activity, param: Param): Boolean {
                try {
                    val url = param.getString("url")
                    val openUrl = URLDecoder.decode(url)
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(openUrl))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                } catch (e: Exception) {
                }
                return true
            }
        })
    }
}
