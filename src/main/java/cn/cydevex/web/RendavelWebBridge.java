/*
 * Takes JSON calls from the page, moves them to the main thread, and routes each one to the
 * handler stored under "module.method". An unknown method or a false return is answered as
 * unsupported. onCallback and onError turn an answer into a script that runs on the view through
 * answer.
 */
package cn.cydevex.web;

import android.os.Looper;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.IGetDevice;
import com.obvalia.utils.LogEx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge of one RendavelWebView. The page calls window.RendavelBridge.call(json) with
 * {callId, module, method, param}; the handler registered for "module.method" answers, and the
 * answer goes back to the page as RendavelBridge.onCallback(callId, result) or
 * RendavelBridge.onError(callId, error). core.info and http.post are answered here.
 */
public class RendavelWebBridge extends IWebBridge {
    public static final String kJsName = "RendavelBridge";

    private final RendavelWebView webView;
    /**
     * JavascriptInterface methods run on a WebView background thread, while the view and the
     * handlers are used here on the main thread.
     */
    private final android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
    private IGetDevice device;

    public RendavelWebBridge(RendavelWebView webView) {
        this.webView = webView;
        registerHandler("core", "info", (p, callback) -> {
            JSONObject info = new JSONObject();
            // enckey is false when the page leaves it out.
            fillHeaderInfo(info, p.getBoolean("enckey", false));
            callback.onSuccess(Param.fromJson(info));
            // Returning true tells dispatch the call is taken; http.post answers later from its
            // listener.
            return true;
        });
        registerHandler("http", "post", (p, callback) -> {
            // A param that is missing or not a Param object is posted with null params.
            Object body = p.get("param");
            new HttpTaskBuilder(p.getString("url"))
                    .setParams(body instanceof Param ? ((Param) body).toJson() : null)
                    .setListener(task -> {
                        if (task.result.success) {
                            callback.onSuccess(Param.fromJson(task.result.data));
                        } else {
                            // A failed request answers with an "http" error that carries the
                            // result's message and code.
                            callback.onFailure(new Error("http", task.result.errorMessage(),
                                    task.result.errorCode));
                        }
                    }).execute();
            return true;
        });
    }

    public Object getJavascriptInterface() {
        return new AbsJavascriptInterface() {
            @Override
            @JavascriptInterface
            public void call(String json) {
                // Posting keeps the calls in the order the page made them.
                mainHandler.post(() -> dispatch(json));
            }
        };
    }

    private void dispatch(String json) {
        Call call;
        try {
            call = Call.parse(new JSONObject(json));
        } catch (Exception e) {
            LogEx.log("bad bridge call " + json);
            return;
        }
        CallbackImpl callback = new BaseCallBackFactory(this, call).createCallback();
        // For example, {"module":"core","method":"info"} finds the "core.info" handler.
        Handler handler = handlers.get(call.getModule() + "." + call.getMethod());
        if (handler == null) {
            onUnsupported(call.getModule() + "." + call.getMethod());
            callback.onUnsupported(call.getMethod());
            return;
        }
        try {
            if (!handler.handle(call.getParam(), callback)) {
                callback.onUnsupported(call.getMethod());
            }
        } catch (JSONException e) {
            // A JSONException from a handler becomes a failure with code -1 under the call's
            // module.
            callback.onFailure(new Error(call.getModule(), e.getMessage(), -1));
        }
    }

    private void answer(String function, String callId, JSONObject result) {
        // Answers that arrive after the view is destroyed, such as a late http.post, are dropped.
        if (webView.hasDestroy()) {
            return;
        }
        // For callId 7 and result {"a":1} this gives RendavelBridge.onCallback("7", {"a":1}).
        // quote escapes the id, so quotes in it cannot break the script.
        String script = kJsName + "." + function + "(" + JSONObject.quote(callId) + ", " + result + ")";
        webView.evaluateJavascript(script, null);
    }

    @Override
    public void initDevice(IGetDevice getDevice) {
        this.device = getDevice;
    }

    @Override
    public Callback getShareCallback() {
        return null;
    }

    @Override
    public boolean isReady() {
        return !webView.hasDestroy();
    }

    @Override
    public void onUnsupported(String method) {
        LogEx.log("bridge call not supported: " + method);
    }

    @Override
    public Callback getPayCallback() {
        return null;
    }

    @Override
    public Callback getUploadCallback() {
        return null;
    }

    @Override
    public Callback getCallbackById(int scanCallbackId) {
        return null;
    }

    @Override
    public void onError(String callId, @Nullable Error error) {
        // A null error still answers the page, with an empty object.
        answer("onError", callId, error == null ? new JSONObject() : error.toJson());
    }

    @Override
    public void onCallback(String callId, Param param) {
        // A null param answers with an empty object.
        answer("onCallback", callId, param == null ? new JSONObject() : param.toJson());
    }

    @Override
    public void onNavigationState(int state) {
    }

    @Override
    public void onPayState(int state, int paySource) {
    }

    @Override
    public void onReload() {
        webView.reload();
    }

    @Override
    public void onPageLoad(String url) {
        this.url = url;
    }
}
