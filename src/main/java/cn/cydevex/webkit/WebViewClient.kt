/*
 * Turns platform WebViewClient callbacks into open overloads that take a RendavelWebView and this
 * package's wrapper types; their defaults do nothing or return false. Most callbacks run the
 * platform default through super before the typed overload. Argument objects are wrapped only when
 * non-null, so nulls pass through as nulls. Whether a URL load is overridden is decided solely by
 * the typed overload.
 */
package cn.cydevex.webkit

import android.graphics.Bitmap
import cn.cydevex.web.RendavelWebView

/**
 * Every platform callback calls its typed twin only when the view is a RendavelWebView.
 */
open class WebViewClient:
    android.webkit.WebViewClient() {
    override fun shouldOverrideUrlLoading(view: android.webkit.WebView?, url: String?): Boolean {
        // Returning false for any other view lets the WebView load the URL itself.
        return if (view is RendavelWebView) {
            shouldOverrideUrlLoading(view, url)
        } else false
    }

    open fun shouldOverrideUrlLoading(view: RendavelWebView?, url: String?): Boolean {
        return false
    }

    /**
     * The request and the error are wrapped separately, and a null platform argument yields a null
     * wrapper.
     */
    override fun onReceivedError(view: android.webkit.WebView?, request: android.webkit.WebResourceRequest?, error: android.webkit.WebResourceError?) {
        super.onReceivedError(view, request, error)
        if (view is RendavelWebView) {
            onReceivedError(view, request?.let { WebResourceRequest(it) },
                error?.let { WebResourceError(it) })
        }
    }

    open fun onReceivedError(view: RendavelWebView?, request: WebResourceRequest?, error: WebResourceError?) {
    }

    override fun onReceivedHttpError(
        view: android.webkit.WebView?,
        request: android.webkit.WebResourceRequest?,
        error: android.webkit.WebResourceResponse?
    ) {
        // Only a RendavelWebView reaches the typed hook, which receives the response wrapped as
        // this package's WebResourceResponse.
        if (view is RendavelWebView) {
            onReceivedHttpError(view, request?.let { WebResourceRequest(it) },
                error?.let { WebResourceResponse(it) })
        }
    }

    open fun onReceivedHttpError(view: RendavelWebView?, request: WebResourceRequest?,
                            error: WebResourceResponse?) {
    }

    override fun onReceivedSslError(view: android.webkit.WebView?, handler: android.webkit.SslErrorHandler?, error: android.net.http.SslError?) {
        // super runs first, and the platform default cancels the load, so the typed hook sees an
        // error that default handling has already acted on.
        super.onReceivedSslError(view, handler, error)
        if (view is RendavelWebView) {
            onReceivedSslError(view, handler?.let { SslErrorHandler(it) },
                error?.let { SslError(it) })
        }
    }

    open fun onReceivedSslError(view: RendavelWebView?, handler: SslErrorHandler?, error: SslError?) {
    }

    /**
     * An open hook that nothing in this class calls; the default ignores both the URL and the
     * time.
     */
    open fun onDetectedBlankScreen(url: String, time: Int) {
    }

    override fun onPageStarted(view: android.webkit.WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (view is RendavelWebView) {
            onPageStarted(view, url, favicon)
        }
    }

    open fun onPageStarted(view: RendavelWebView?, url: String?, favicon: Bitmap?) {
    }

    override fun onPageFinished(view: android.webkit.WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (view is RendavelWebView) {
            onPageFinished(view, url)
        }
    }

    open fun onPageFinished(view: RendavelWebView?, url: String?) {
    }

    override fun onReceivedError(
        view: android.webkit.WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        // The legacy error form, with code, description and failing URL, goes to its own typed
        // overload, separate from the request-based one above.
        super.onReceivedError(view, errorCode, description, failingUrl)
        if (view is RendavelWebView) {
            onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    open fun onReceivedError(view: RendavelWebView?, errorCode: Int, description: String?, failingUrl: String?) {
    }

}
