/*
 * Route provider that, when method is "validateUrl", rewrites a teacher privacy URL lacking a
 * corporation query parameter by appending corporation=wuhan before any fragment, and returns the
 * new URL in the result. parseData must run first, because it stores the url that startService
 * reads. "openInBrowser", unmatched URLs and every other method return a false result.
 */
package cn.obvalia.talk_servicer.config

import android.app.Activity
import android.net.Uri
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import org.json.JSONObject
import java.net.URLDecoder

@Route(path = "/app/web/open/in/browser")
class WebClientTransfer : RendaVelProvider() {

    companion object {
    }

    private var url = ""

    /**
     * Splits the text after the first ? on &, URL-decodes each key and value as UTF-8, and keeps
     * the last value for a repeated key. A pair that fails to decode is dropped. The fragment is
     * not removed, so "a?x=1&y#f" gives {x=1, y#f=1}.
     */
    private fun parseQuery(url: String?): Map<String, String> {
        val query = mutableMapOf<String, String>()
        if (url != null && url.contains("?")) {
            val queryString = url.substring(url.indexOf("?") + 1)
            for (param in queryString.split("&".toRegex()).toTypedArray()) {
                try {
                    val pairEqualIndex = param.indexOf("=")
                    if (pairEqualIndex >= 0) {
                        val key = URLDecoder.decode(param.substring(0, pairEqualIndex), "UTF-8")
                        val tempValue = param.substring(pairEqualIndex + 1)
                        val value = URLDecoder.decode(tempValue, "UTF-8")
                        query[key] = value
                    } else {
                        // A key without a value is treated as a flag
                        val key = URLDecoder.decode(param, "UTF-8")
                        query[key] = "1"
                    }
                } catch (ignore: Exception) {
                }
            }
        }
        return query
    }

    override fun parseData(param: Param) {
        url = param.getString("url", "")
    }

    override fun startService(activity: Activity?): RouteResult {
        if (method == "openInBrowser") {
            return RouteResult(false)
        } else if (method == "validateUrl") {
            val urlInfo = Uri.parse(url)
            val path = urlInfo.path
            // Only a path prefix match is checked, so any path that starts with the constant
            // qualifies.
            if (path?.startsWith(Config.TEACHER_PRIVACY_PATH) == true) {
                val parseQuery = parseQuery(url)
                // Teacher privacy links without a corporation get the default one appended
                if (parseQuery["corporation"] == null) {
                    // Splitting at the first # puts the new parameter before the fragment, so
                    // "p#f" becomes "p?corporation=wuhan#f" and "p?a=1" becomes
                    // "p?a=1&corporation=wuhan".
                    val fragmentIndex = url.indexOf("#")
                    val base = if (fragmentIndex >= 0) url.substring(0, fragmentIndex) else url
                    val fragment = if (fragmentIndex >= 0) url.substring(fragmentIndex) else ""
                    return RouteResult(true, JSONObject().apply {
                        put("url", base + (if (base.contains("?")) "&" else "?") + "corporation=wuhan" + fragment)
                    })
                }
            }
        }

        return RouteResult(false)
    }

}
