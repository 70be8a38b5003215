/*
 * Implements the platform resource-request interface by delegating each getter to a wrapped
 * request. This lets it stand wherever the platform type is expected, while the typed hooks
 * receive this package's class.
 */
package cn.cydevex.webkit

import android.net.Uri

class WebResourceRequest(private val request: android.webkit.WebResourceRequest) : android.webkit.WebResourceRequest {

    override fun getMethod(): String? {
        return request.method
    }

    override fun getRequestHeaders(): MutableMap<String, String>? {
        return request.requestHeaders
    }

    override fun getUrl(): Uri? {
        return request.url
    }

    override fun hasGesture(): Boolean {
        return request.hasGesture()
    }

    override fun isForMainFrame(): Boolean {
        return request.isForMainFrame
    }

    override fun isRedirect(): Boolean {
        return request.isRedirect
    }

}
