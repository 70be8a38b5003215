/*
 * Reads the url and title extras. A link that is not a web address is handed to the app's router
 * and the screen finishes; otherwise the page loads, with the launcher handler registered on its
 * bridge. Links the page opens that are not web addresses go to the router too, and load timing,
 * success and errors are reported under "web_page". Back steps through the page history before it
 * leaves the screen.
 */
package com.obvalia.web.activity

import android.graphics.Bitmap
import android.text.TextUtils
import cn.cydevex.web.LauncherHandler
import cn.cydevex.web.RendavelWebView
import cn.cydevex.web.WebViewStatics
import cn.cydevex.webkit.WebChromeClient
import cn.cydevex.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.web.R

/**
 * The web view screen: shows the page at the "url" extra in a RendavelWebView whose bridge
 * answers the page's calls. The nav bar shows the "title" extra, else the page's own title.
 */
@Route(path = "/webview/web/webview")
open class WebViewActivity : RendaVelBaseActivity() {

    private lateinit var webView: RendavelWebView
    private var url = ""
    private var title: String? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_web_view
    }

    override fun getViews() {
        webView = findViewById(R.id.web_view)
    }

    override fun initData(): Boolean {
        // A missing extra becomes "", which makes initData return false.
        url = intent.getStringExtra("url") ?: ""
        title = intent.getStringExtra("title")
        return !TextUtils.isEmpty(url)
    }

    override fun initViews() {
        // A link that is no web address names a screen of the app.
        if (!isWebUrl(url)) {
            // The route opens from this screen, which then closes without loading anything.
            RouterConstants.openRoute(this, url)
            finish()
            return
        }
        mNavBar?.setTitle(title ?: "")
        LauncherHandler.register(this, webView.webBridge)
        webView.loadUrl(url)
    }

    override fun registerListeners() {
        webView.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: RendavelWebView?, url: String?): Boolean {
                // True only when the router opened the link; a failed route or a web address is
                // left for the view to load.
                return url != null && !isWebUrl(url) && RouterConstants.openRoute(this@WebViewActivity, url).isSuccess()
            }

            override fun onPageStarted(view: RendavelWebView?, url: String?, favicon: Bitmap?) {
                view?.let { WebViewStatics.startTiming(it, "web_page") }
                // Tells the bridge about each page start, with the new page's url.
                view?.webBridge?.onPageLoad(url)
            }

            override fun onPageFinished(view: RendavelWebView?, url: String?) {
                WebViewStatics.reportSuccess(view, "web_page")
            }

            override fun onReceivedError(view: RendavelWebView?, errorCode: Int, description: String?, failingUrl: String?) {
                WebViewStatics.reportError(view, "web_page", errorCode, description ?: "")
            }
        })
        webView.setWebChromeClient(object : WebChromeClient() {
            override fun onReceivedTitle(view: RendavelWebView?, title: String?) {
                // The page's title is used only while the title extra is null or empty.
                if (TextUtils.isEmpty(this@WebViewActivity.title)) {
                    mNavBar?.setTitle(title ?: "")
                }
            }
        })
    }

    private fun isWebUrl(url: String): Boolean {
        return url.startsWith("http") || url.startsWith("file:")
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Covers the case where getViews never assigned the view.
        if (::webView.isInitialized) {
            webView.destroy()
        }
    }
}

/**
 * The same screen held in landscape.
 */
@Route(path = "/webview/web/webview/land")
class WebViewLandActivity : WebViewActivity()
