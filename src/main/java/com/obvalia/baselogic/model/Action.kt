package com.obvalia.baselogic.model

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.banner.Banner
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import org.json.JSONObject
import java.io.Serializable

/**
 * What a tap on server-configured content does (splash, banners, cards): open a route, open a web
 * page, or open a banner's page. Parsed from {"type", "route", "url", "title", "banner"}.
 */
class Action : Serializable {

    enum class ActionType(val value: Int) {
        kNone(0),
        /** Open [route]. */
        Route(1),
        /** Open the web page [newUrl]. */
        NewUrl(2),
        /** Open the page of [banner], which can be shared. */
        ShareBanner(3);

        companion object {
            fun fromValue(value: Int): ActionType {
                return values().firstOrNull { it.value == value } ?: kNone
            }
        }
    }

    private var type: ActionType = ActionType.kNone

    var route: String? = null

    var newUrl: String? = null

    var title: String? = null

    var banner: Banner? = null

    fun parse(json: JSONObject): Action {
        type = ActionType.fromValue(json.optInt("type"))
        route = json.optString("route")
        newUrl = json.optString("url")
        title = json.optString("title")
        banner = json.optJSONObject("banner")?.let { Banner().parse(it) }
        return this
    }

    fun type(): ActionType {
        return type
    }

    companion object {

        /**
         * Runs [action]; a non-empty route is opened whatever the type. Returns whether anything
         * was opened.
         */
        @JvmStatic
        fun doAction(context: Context, action: Action?): Boolean {
            if (action == null) {
                return false
            }
            val activity = context as? Activity
            val route = action.route
            if (!TextUtils.isEmpty(route)) {
                return RouterConstants.openRoute(activity, route!!, Param()).isSuccess()
            }
            return when (action.type) {
                ActionType.NewUrl -> openWeb(action.newUrl, action.title)
                ActionType.ShareBanner -> {
                    val banner = action.banner
                    openWeb(banner?.url, banner?.title)
                }
                else -> false
            }
        }

        /**
         * Opens a link that came from the web or a push: its "route" query parameter when it has
         * one (e.g. exampleapp://app.example/applinks?route=/x), else the link itself when it is a
         * web page. Returns whether anything was opened.
         */
        @JvmStatic
        fun handleUriFromWeb(activity: Activity, uri: Uri): Boolean {
            val route = if (uri.isHierarchical) uri.getQueryParameter("route") else null
            if (!TextUtils.isEmpty(route)) {
                return RouterConstants.openRoute(activity, route!!, Param()).isSuccess()
            }
            val scheme = uri.scheme
            if (scheme == "http" || scheme == "https") {
                return RouterConstants.openWebUrl(activity, uri.toString(), Param())
            }
            return false
        }

        private fun openWeb(url: String?, title: String?): Boolean {
            if (TextUtils.isEmpty(url)) {
                return false
            }
            ARouter.getInstance().build("/webview/web/webview")
                .withString("url", url)
                .withString("title", title)
                .navigation()
            return true
        }
    }
}
