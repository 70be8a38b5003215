/*
 * Turns platform chrome-client callbacks into open typed hooks whose defaults do nothing or return
 * false. Arguments are wrapped in this package's classes only when non-null. Progress, title and
 * file-chooser hooks fire only for a RendavelWebView. Every openFileChooser variant funnels into
 * the three-argument open overload, with "" for missing strings. Full-screen views reach
 * subclasses with a lambda that reports the view as hidden to the platform.
 */
package cn.cydevex.webkit

import android.net.Uri
import android.view.View
import cn.cydevex.web.RendavelWebView

open class WebChromeClient : android.webkit.WebChromeClient() {

    open fun openFileChooser(callback: ValueCallback<Uri?>?, acceptType: String?, capture: String?) {
    }

    fun openFileChooser(callback: android.webkit.ValueCallback<Uri?>?) {
        openFileChooser(callback?.let { ValueCallback(it) }, "", "")
    }

    fun openFileChooser(callback: android.webkit.ValueCallback<Uri?>?, acceptType: String?) {
        openFileChooser(callback?.let { ValueCallback(it) }, acceptType, "")
    }

    /**
     * Final, so subclasses override the wrapped overload instead; a null platform callback stays
     * null.
     */
    final override fun openFileChooser(
        callback: android.webkit.ValueCallback<Uri?>?,
        acceptType: String?,
        capture: String?
    ) {
        openFileChooser(callback?.let { ValueCallback(it) }, acceptType, capture)
    }

    override fun onProgressChanged(view: android.webkit.WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // Only a RendavelWebView reaches the typed hook; other views get just the platform default.
        if (view is RendavelWebView) {
            val v = view as RendavelWebView
            onProgressChanged(v, newProgress)
        }
    }

    open fun onProgressChanged(view: RendavelWebView?, newProgress: Int) {
    }

    override fun onReceivedTitle(view: android.webkit.WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        if (view is RendavelWebView) {
            val v = view as RendavelWebView
            onReceivedTitle(v, title)
        }
    }

    open fun onReceivedTitle(view: RendavelWebView?, title: String?) {
    }

    override fun onHideCustomView() {
    }

    override fun onShowCustomView(
        view: View?,
        callback: android.webkit.WebChromeClient.CustomViewCallback?
    ) {
        // Calling the lambda forwards onCustomViewHidden to the platform callback, and does
        // nothing if that callback is null.
        onShowCustomView(view) {
            callback?.onCustomViewHidden()
        }
    }

    open fun onShowCustomView(view: View?, callback: () -> Unit) {
    }

    override fun onShowFileChooser(webView: android.webkit.WebView?,
                                    filePathCallback: android.webkit.ValueCallback<Array<Uri?>?>?,
                                    fileChooserParams: android.webkit.WebChromeClient.FileChooserParams?): Boolean {
        // Any other view returns false, which leaves the chooser to the platform's default
        // handling.
        if (webView is RendavelWebView) {
            return onShowFileChooser(webView, filePathCallback?.let { ValueCallback(it) },
                fileChooserParams?.let { cn.cydevex.webkit.FileChooserParams(it) })
        }
        return false
    }

    open fun onShowFileChooser(
        webView: RendavelWebView?,
        filePathCallback: ValueCallback<Array<Uri?>?>?,
        fileChooserParams: cn.cydevex.webkit.FileChooserParams?
        ): Boolean {
        // A subclass that returns true takes on the duty of later invoking filePathCallback.
        return false
    }


}
