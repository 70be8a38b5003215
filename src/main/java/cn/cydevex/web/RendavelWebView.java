/*
 * WebView that builds its own RendavelWebBridge in each constructor, turns on JavaScript and
 * exposes the bridge's interface to pages under RendavelWebBridge.kJsName. It also records whether
 * destroy has run. It adds accessors that wrap the platform settings and hit-test result in the
 * cn.cydevex.webkit types.
 */
package cn.cydevex.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import cn.cydevex.webkit.DownloadListener;
import cn.cydevex.webkit.WebChromeClient;
import cn.cydevex.webkit.WebSettings;
import cn.cydevex.webkit.WebViewClient;

public class RendavelWebView extends WebView {
    /**
     * Set to true only after super.destroy() returns; read it through hasDestroy().
     */
    private boolean hasDestroy;
    private RendavelWebBridge webBridge;

    public RendavelWebView(Context context) {
        super(context);
        this.hasDestroy = false;
        initBridge();
    }

    public RendavelWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.hasDestroy = false;
        initBridge();
    }

    public RendavelWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.hasDestroy = false;
        initBridge();
    }

    /**
     * JavaScript is enabled and the interface added during construction, before any page can load,
     * and each view gets its own bridge instance.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initBridge() {
        webBridge = new RendavelWebBridge(this);
        getPalSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(webBridge.getJavascriptInterface(), RendavelWebBridge.kJsName);
    }

    public IWebBridge getWebBridge() {
        return webBridge;
    }

    public void destroy() {
        super.destroy();
        this.hasDestroy = true;
    }

    @Deprecated
    public android.webkit.WebView.HitTestResult getHitTestResult() {
        return super.getHitTestResult();
    }

    /**
     * Returns null when the platform has no hit-test result; otherwise it wraps the result in a
     * new object.
     */
    @Nullable
    public cn.cydevex.webkit.HitTestResult getPalHitTestResult() {
        android.webkit.WebView.HitTestResult hitTestResult = this.getHitTestResult();
        return hitTestResult != null ? new cn.cydevex.webkit.HitTestResult(hitTestResult) : null;
    }

    /**
     * Each call returns a new wrapper around the view's getSettings() object.
     */
    public WebSettings getPalSettings() {
        return new WebSettings(this.getSettings());
    }

    @Deprecated
    public android.webkit.WebSettings getSettings() {
        return super.getSettings();
    }

    public boolean hasDestroy() {
        return this.hasDestroy;
    }

    /**
     * These overloads take the cn.cydevex.webkit types and hand them straight to the platform
     * setters, so those types must be subtypes of the platform listener and client types.
     */
    public void setDownloadListener(DownloadListener listener) {
        super.setDownloadListener(listener);
    }

    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
    }

    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
    }
}
