/*
 * Extends the library web view with handlers that are registered on its bridge at construction.
 * Navigation calls go to the close listener and share calls go to the share listener, and a config
 * set by setShareConfig is kept for later share calls that have no title. Except for
 * setShareConfig, each handler returns false without answering when its listener is unset. The
 * app-state methods push a window event into the page, and clear() tears the view down.
 */
package com.obvalia.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;

import cn.cydevex.web.IWebBridge;
import cn.cydevex.web.RendavelWebView;
import cn.cydevex.webkit.WebChromeClient;

import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.data.SocialConfig;
import com.obvalia.log.Param;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

/**
 * The app's page view: a RendavelWebView whose bridge also answers the page's closing ("navigator"
 * close/back) and sharing ("social" shareToWeChat, share, setShareConfig) calls, and which tells
 * the page when the app goes to the background and back (the window event "appstate").
 */
public class RendaVelWebView extends RendavelWebView {

    /**
     * Told what the page asks to share.
     */
    public interface OnJsShareListener {
        void onShareToWeChat(String link, String title, String content, String des, String channelName,
                             ViewModuleShare.WXMediaType mediaType, IWebBridge.OnShareReturnListener shareResultListener);

        void onShare(WebViewShareParams shareParams, Bitmap iconBitmap, WXMiniProgramObject wxMiniProgramObject,
                     String iconPath, IWebBridge.OnShareReturnListener shareResultListener,
                     ViewModuleShare.WXMediaType mediaType);

        /**
         * The page has set what its share shows.
         */
        void onJsShareConfigured();
    }

    /**
     * Set by setOnNavCloseListener; while it is null, close and back calls are declined.
     */
    private IWebBridge.OnNaClickListener navCloseListener;
    private OnJsShareListener jsShareListener;
    /**
     * The last config from setShareConfig; it replaces any earlier one and stays until the next.
     */
    private WebViewShareParams shareConfig;

    public RendaVelWebView(Context context) {
        super(context);
        // Every constructor registers the handlers right after super, so they exist however the
        // view is built.
        registerHandlers();
    }

    public RendaVelWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerHandlers();
    }

    public RendaVelWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerHandlers();
    }

    private void registerHandlers() {
        IWebBridge bridge = getWebBridge();
        bridge.registerHandler("navigator", "close", (p, callback) -> {
            if (navCloseListener == null) {
                return false;
            }
            navCloseListener.onNavClose();
            // The page's call gets an empty success reply only after the listener has run.
            callback.onSuccess(new Param());
            return true;
        });
        bridge.registerHandler("navigator", "back", (p, callback) -> {
            if (navCloseListener == null) {
                return false;
            }
            navCloseListener.onNavBack();
            callback.onSuccess(new Param());
            return true;
        });
        bridge.registerHandler("social", "setShareConfig", (p, callback) -> {
            // Stored even when no share listener is set, so a later share without a title can use
            // it.
            shareConfig = WebViewShareParams.parse(p);
            if (jsShareListener != null) {
                jsShareListener.onJsShareConfigured();
            }
            // Always answered with success, whether or not a listener heard about it.
            callback.onSuccess(new Param());
            return true;
        });
        bridge.registerHandler("social", "shareToWeChat", (p, callback) -> {
            if (jsShareListener == null) {
                return false;
            }
            // The callback is not answered here; shareReturn replies once the share reports its
            // result.
            jsShareListener.onShareToWeChat(p.getString("url"), p.getString("title"), p.getString("content"),
                    p.getString("des"), p.getString("channel"), mediaType(p), shareReturn(callback));
            return true;
        });
        bridge.registerHandler("social", "share", (p, callback) -> {
            if (jsShareListener == null) {
                return false;
            }
            // A share without a title shares what the page configured before.
            WebViewShareParams params = p.getString("title") == null && shareConfig != null
                    ? shareConfig : WebViewShareParams.parse(p);
            // No bitmap or mini program object is passed; the picture travels only as the config's
            // icon URL.
            jsShareListener.onShare(params, null, null, params.getIconUrl(), shareReturn(callback), mediaType(p));
            return true;
        });
    }

    private static ViewModuleShare.WXMediaType mediaType(Param p) {
        // The "" default keeps a missing mediaType from reaching the switch as null, which would
        // throw. A missing type and any unknown one, such as "video", fall through to kWebPage.
        String type = p.getString("mediaType", "");
        switch (type) {
            case "image":
                return ViewModuleShare.WXMediaType.kImage;
            case "music":
                return ViewModuleShare.WXMediaType.kMusic;
            case "text":
                return ViewModuleShare.WXMediaType.kText;
            default:
                return ViewModuleShare.WXMediaType.kWebPage;
        }
    }

    /**
     * The share's outcome goes back to the page's call: {"result": true|false}.
     */
    private static IWebBridge.OnShareReturnListener shareReturn(IWebBridge.Callback callback) {
        // Only onShareReturn answers the page; a click on a share target sends nothing back.
        return new IWebBridge.OnShareReturnListener() {
            @Override
            public void onShareClick(SocialConfig.SocialType socialType) {
            }

            @Override
            public void onShareReturn(boolean shareResult, SocialConfig.SocialType socialType) {
                callback.onSuccess(new Param().put("result", shareResult));
            }
        };
    }

    public void setAllowFileAccessFromFileURLs(boolean allow) {
        getPalSettings().setAllowFileAccessFromFileURLs(allow);
    }

    public void setOnNavCloseListener(IWebBridge.OnNaClickListener listener) {
        navCloseListener = listener;
    }

    /**
     * The interceptor hears every call the page makes to the bridge.
     */
    public void setWebInterceptor(IWebBridge.WebJSInterceptor interceptor) {
        // Set on the bridge itself and not kept by this view.
        getWebBridge().setJsInterceptor(interceptor);
    }

    public void setOnJsShare(OnJsShareListener listener) {
        jsShareListener = listener;
    }

    /**
     * Told the page's loading progress and title.
     */
    public void setWebPageLoadingListener(IWebBridge.OnWebPageLoadListener listener) {
        // Each call installs a new chrome client, which replaces any client set before; clear()
        // removes it.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(RendavelWebView view, int newProgress) {
                listener.onProgressChanged(newProgress);
            }

            @Override
            public void onReceivedTitle(RendavelWebView view, String title) {
                listener.onReceivedTitle(title);
            }
        });
    }

    public void moveBackground(Activity activity) {
        dispatchAppState("background");
    }

    public void moveForeground(Activity activity) {
        dispatchAppState("foreground");
    }

    private void dispatchAppState(String state) {
        // Once hasDestroy() reports true, no script is run.
        if (hasDestroy()) {
            return;
        }
        // For example, "background" runs window.dispatchEvent(new CustomEvent('appstate', {detail:
        // 'background'})) in the page, and the result is ignored.
        evaluateJavascript("window.dispatchEvent(new CustomEvent('appstate', {detail: '" + state + "'}))", null);
    }

    /**
     * The page is left for good: loading stops, the view leaves its parent and is destroyed.
     */
    public void clear() {
        stopLoading();
        // Dropping the chrome client first stops progress and title callbacks to the loading
        // listener during teardown.
        setWebChromeClient((WebChromeClient) null);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // The view leaves its parent before destroy(), so the layout holds no destroyed view.
            parent.removeView(this);
        }
        removeAllViews();
        destroy();
    }

    /**
     * A long press selects nothing and opens no menu.
     */
    public void disableLongClick() {
        setLongClickable(false);
        setHapticFeedbackEnabled(false);
        // The listener returns true, which consumes the long press, so no default selection or
        // menu starts.
        setOnLongClickListener(v -> true);
    }
}
