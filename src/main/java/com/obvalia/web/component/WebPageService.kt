/*
 * Route provider that opens an in-app web view from either a local file path or a url. parseData
 * must run first: it stores url, flags and file, and copies every other parameter into
 * extraParams. startService prefers the file path, resolving it under the save directory and
 * refusing it unless it stays inside that directory and exists. Otherwise it decodes the url,
 * appends the extra parameters and picks the landscape or portrait web view route from the
 * activity's orientation. Each failure, including any exception, yields RouteResult(false).
 */
package com.obvalia.web.component

import android.app.Activity
import android.content.res.Configuration
import android.text.TextUtils
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.utils.PathManager
import java.io.File
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * 打开web页面
 */
@Route(path = "/webview/service/open/web/page")
class WebPageService : RendaVelProvider() {
    private var url = ""
    private var flags = 0

    //本地webview 中的 页面路径如 /assets/h5/sheet-music/index.html?mark=scrore&error=tablature&&part=bass-clef
    private var filePath = ""

    /**
     * Cleared on every parseData, so parameters from an earlier call don't carry over into the
     * next url.
     */
    private var extraParams = Param()

    /**
     * Appends each parameter as key=value, using "?" for the first one and "&" after it. A key is
     * skipped when its text appears anywhere in the url, not only as a parameter name; for
     * example, key "id" is skipped for a url containing "video". Values are appended without
     * encoding.
     */
    private fun getUrlWithParam(originUrl: String, param: Param): String {
        val urlBuilder = StringBuilder(originUrl)
        for (item in param.map) {
            if (!urlBuilder.contains(item.key)) {
                urlBuilder.append(if (urlBuilder.contains("?")) "&" else "?")
                    .append(item.key).append("=").append(item.value)
            }
        }
        return urlBuilder.toString()
    }

    override fun parseData(param: Param) {
        this.url = param.getString("url", "")
        this.flags = param.getInt("flags", 0)
        this.filePath = param.getString("file", "")
        this.extraParams.map.clear()
        for (item in param.map) {
            if (item.key != "url" && item.key != "flags"  && item.key != "file"
            ) {
                extraParams.put(item.key, item.value)
            }
        }
    }

    override fun startService(activity: Activity?): RouteResult {
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(filePath)) {
            return RouteResult(false)
        }
        if(!TextUtils.isEmpty(filePath)) {
            var finalUrl = ""
            val dir = PathManager.getInstance().savePath()
            // Cuts the save path's final character, so that when it ends in a separator, joining
            // it with a file path that starts with "/" gives a single slash.
            val fileDir = dir.substring(0, dir.length-1)
            try {
                // Decoding happens after the join, so an encoded filePath is checked below in its
                // decoded form.
                finalUrl = URLDecoder.decode("file://$fileDir$filePath", StandardCharsets.UTF_8.name())
                val pathOfUrl = finalUrl.replace("file:///","/",false)
                // The query is cut off before the file is resolved, so a path like
                // index.html?mark=... checks index.html on disk.
                val file = File(pathOfUrl.substringBefore("?"))
                val baseDir = File(fileDir).canonicalFile
                // Canonical form resolves ".." segments and links, so a path that climbs out of
                // the save directory is rejected. The separator suffix also rejects a sibling
                // directory whose name shares the same prefix.
                if (!file.canonicalPath.startsWith(baseDir.path + File.separator)) {
                    return RouteResult(false)
                }
                if(!file.exists()) {
                    return RouteResult(false)
                }
                // The url passed on still carries its query, and neither extraParams nor flags are
                // applied on this branch.
                ARouter.getInstance()
                    .build("/webview/web/webview")
                    .withString("url", finalUrl)
                    .navigation()
                return RouteResult(true)
            }
            catch (e: Exception) {
                return RouteResult(false)
            }
        }
        else if (!TextUtils.isEmpty(url)) {
            try {
                // Decoding overwrites the field, so calling startService again without parseData
                // decodes the url a second time.
                url = URLDecoder.decode(url, StandardCharsets.UTF_8.name())
                if (TextUtils.isEmpty(url)) {
                    return RouteResult(false)
                }
                // A base activity reporting landscape, or any activity whose configuration is
                // landscape, gets the landscape route. A null activity falls through to the
                // portrait route.
                val card: Postcard = if (activity is RendaVelBaseActivity && activity.isScreenLandscape()) ARouter.getInstance()
                    .build("/webview/web/webview/land")
                    .withString("url", getUrlWithParam(url, extraParams))
                else {
                    if (activity?.resources?.configuration?.orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                        ARouter.getInstance()
                            .build("/webview/web/webview/land")
                            .withString("url", getUrlWithParam(url, extraParams))
                    } else {
                        ARouter.getInstance()
                            .build("/webview/web/webview")
                            .withString("url", getUrlWithParam(url, extraParams))
                    }
                }
                // Zero is the default from parseData and means no flags are added.
                if (0 != flags) {
                    card.withFlags(flags)
                }
                card.navigation()
                return RouteResult(true)
            } catch (e: Exception) {
                return RouteResult(false)
            }
        }
        return RouteResult(false)
    }
}
