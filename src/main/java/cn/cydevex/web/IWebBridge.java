/*
 * Defines the contract between page JavaScript and the app. Subclasses supply hooks such as
 * onCallback, onError and the pay and navigation callbacks, and handlers are kept in a map under a
 * "group.name" key. Call.parse turns a request's JSON into a Call. A CallbackImpl then sends a
 * handler's outcome first to its optional Kotlin function and then back to the bridge under the
 * call's id. Static helpers upload files and voice recordings and fill a JSON object with device,
 * network and account header fields, caching the app version and device type across calls. Setters
 * inject collaborators such as Pay, SocialCallback and VoiceRecord, which subclasses read through
 * the protected fields.
 */
package cn.cydevex.web;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import cn.cydevex.web.player.IAudioPlayerManager;

import com.obvalia.data.SocialConfig;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.NetworkMonitor;
import com.obvalia.network.UploadTask;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.IGetDevice;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.TimeUtil;
import com.obvalia.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定义了Webjs与客户端交互的协议
 */
public abstract class IWebBridge {

    /**
     * Filled lazily by getAppVersion and then reused for the life of the process; while it is
     * null, each call looks the version up again.
     */
    private static String appVersion;

    /**
     * Device type cache, where -1 means not yet known; getDeviceType stores 1 for a phone or 2 for
     * a pad once a context exists.
     */
    private static int cachedDeviceType = -1;
    /**
     * Handlers added by registerHandler, keyed as group + "." + name, so registering the same pair
     * again replaces the earlier handler.
     */
    protected final Map<String, Handler> handlers = new HashMap<>();
    protected WebJSInterceptor jsInterceptor;
    protected WebViewErrorListener errorListener;
    protected IAudioPlayerManager audioPlayerManager;

    protected Pay pay;
    protected PfPay pfPay;
    protected SocialCallback socialCallback;
    protected OnNaClickListener naClickListener;

    protected NavigationCallback navigationCallback;
    protected NavigationCustomCallback navigationCustomCallback;
    protected VoiceRecord voiceRecord;

    protected Function5<Callback, VoiceRecord, String, Long, Long, Void> voiceUploader;

    /**
     * Static, so a single interceptor is shared by every bridge; when non-null,
     * fillHeaderInfoWithCate hands it the params last.
     */
    private static OnHeadInfoInterceptor headInfoInterceptor;

    /**
     * Address of the current page; LauncherHandler reads it on each navigator.openApp call to
     * decide whether the page may open apps.
     */
    protected String url;
    protected PerusalCallback perusalCallback;

    protected AchieveCallback achieveCallback;

    /**
     * Starts an UploadTask for the cgi path, files and JSON params at once and returns it; the
     * listener gets the outcome when the task finishes.
     */
    public static HttpTask upload(
            String cgi, Collection<HttpEngine.UploadFile> files,
            JSONObject params, HttpTask.Listener listener) {
        UploadTask task = new UploadTask(cgi, null, files, params, listener);
        task.execute();
        return task;
    }
    /**
     * Uploads one recorded file to /upload/onceaudio as multipart field "data" with type
     * audio/amr. busstype falls back to "rendavel_im_audio" when bussType is null or empty, and
     * bussparam is sent only when non-empty. On success the listener gets the JSON text of a
     * VoiceMessageContent built from the local path and the server data, not a bare URL. On
     * failure it gets the result's error message. A null listener is allowed.
     */
    public static HttpTask uploadAudio(
            String bussParam, String bussType,
            String tmpFilePath, final OnAudioUploaded listener) {
        ArrayList<HttpEngine.UploadFile> updateList = new ArrayList<>();
        VoiceMessageContent voiceMessageContent = new VoiceMessageContent().setLocalPath(tmpFilePath);
        updateList.add(new HttpEngine.UploadFile(
                new File(voiceMessageContent.getLocalPath()), "data", "audio/amr"));

        JSONObject param = new JSONObject();
        // A JSONException is dropped here, so the upload still goes ahead with whatever keys were
        // already put.
        try {
            param.put("busstype", TextUtils.isEmpty(bussType) ? "rendavel_im_audio" : bussType);
            if (!TextUtils.isEmpty(bussParam)) {
                param.put("bussparam", bussParam);
            }
        } catch (JSONException ignored) {
        }

        System.currentTimeMillis();

        return upload("/upload/onceaudio", updateList, param, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.result.success) {
                    if (null != listener) {
                        // The server data is turned into text and stored with tmpFilePath in a new
                        // VoiceMessageContent, whose toJson text is what the listener receives.
                        VoiceMessageContent tempContent = new VoiceMessageContent()
                                .setUploadResult(tmpFilePath, task.result.data.toString());
                        listener.onUploadSuccess(tempContent.toJson().toString());
                    }
                } else {
                    if (null != listener) {
                        listener.onUploadFailure(task.result.errorMessage());
                    }
                }
            }
        });
    }

    /**
     * Fills header fields using the category from AppInstanceHelper.getCate().
     */
    public static void fillHeaderInfo(JSONObject params, boolean enckey) {
        fillHeaderInfoWithCate(params, enckey, AppInstanceHelper.getCate());
    }

    /**
     * 填充头部信息
     */
    private static void fillHeaderInfoWithCate(JSONObject params, boolean enckey, int cate) {
        HttpEngine.getInstance();
        // When header info is disabled, params is left untouched and only a log line is written.
        if (!HttpEngine.isHeaderInfoEnabled()) {
            LogEx.log("fillHeaderInfo not enadble");
            return;
        }
        LogEx.log("fillHeaderInfo enadble");
        try {
            params.put("h_av", getAppVersion());
            // h_dt is always 0. h_dt_sub carries the cached device type: 1 for a phone, 2 for a
            // pad, or -1 while no context is available.
            params.put("h_dt", 0);
            params.put("h_dt_sub", getDeviceType());
            params.put("h_did", AppInstanceHelper.getAppHelper().getDeviceId());
            params.put("h_nt", NetworkMonitor.getNetworkType());
            params.put("h_nst", NetworkMonitor.getNetworkSubType());
            params.put("h_m", AppInstanceHelper.getAccount().getUserId());
            params.put("h_ch", AppInstanceHelper.getAppHelper().getChannel());
            // h_ts is the current time in milliseconds, so each fill gets a fresh value even
            // though the version and device type are cached.
            params.put("h_ts", System.currentTimeMillis());
            params.put("h_lc", Locale.getDefault().toLanguageTag());
            params.put("h_src", AppInstanceHelper.getAppHelper().getSource());
            params.put("h_sub_src", AppInstanceHelper.getAppHelper().getSubSource());
            params.put("h_p", android.os.Process.myPid());
            params.put("zone", TimeUtil.getZone());
            params.put("token", AppInstanceHelper.getAccount().getToken());
            params.put("cate", cate);
            params.put("h_et", 1);
            // h_model joins three Build fields with commas; for example BOARD "x", MODEL "y" and
            // PRODUCT "z" give "x,y,z".
            params.put("h_model", Build.BOARD + "," + Build.MODEL + "," + Build.PRODUCT);
            params.put("atype", AppInstanceHelper.getAppHelper().getAppType());

            // The interceptor runs after every standard key is set, so any key it puts replaces
            // the value written above.
            if (null != headInfoInterceptor) {
                headInfoInterceptor.onFillHeaderInfo(params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks Util.getVersionName once and reuses the answer; there is no synchronization, so
     * concurrent first calls may each look it up.
     */
    public static String getAppVersion() {
        if (appVersion == null) {
            appVersion = Util.getVersionName(ContextUtil.getContext());
        }
        return appVersion;
    }

    /**
     * Returns the cached type when it is known; otherwise a pad gives 2 and anything else gives 1,
     * and both are cached. With no context it returns -1 without caching, so a later call tries
     * again.
     */
    private static int getDeviceType() {
        if (cachedDeviceType != -1) {
            return cachedDeviceType;
        }
        Context ctx = ContextUtil.getContext();
        if (ctx != null) {
            boolean isTablet = AndroidPlatformUtil.isPad(ctx);
            cachedDeviceType = isTablet ? 2 : 1;
            return cachedDeviceType;
        } else {
            return -1;
        }
    }

    public static boolean isLocalFileUrl(String str) {
        return !TextUtils.isEmpty(str) && str.startsWith("file:///");
    }

    public final void setNavigationCustomCallback(NavigationCustomCallback navigationCustomCallback) {
        this.navigationCustomCallback = navigationCustomCallback;
    }

    public final void setNaClickListener(OnNaClickListener l) {
        this.naClickListener = l;
    }

    public final void setPay(Pay pay) {
        this.pay = pay;
    }

    public final void setSocialCallback(SocialCallback socialCallback) {
        this.socialCallback = socialCallback;
    }

    public abstract void initDevice(IGetDevice getDevice);

    public final void setVoiceRecord(VoiceRecord voiceRecord) {
        this.voiceRecord = voiceRecord;
    }

    public abstract Callback getShareCallback();

    public abstract boolean isReady();

    public abstract void onUnsupported(String method);

    public abstract Callback getPayCallback();

    public abstract Callback getUploadCallback();

    public abstract Callback getCallbackById(int scanCallbackId);

    public final VoiceRecord getVoiceRecord() {
        return voiceRecord;
    }

    /**
     * Relies on the launch intent lookup, so the result is false when the com.sina.weibo package
     * is absent or has no launchable activity.
     */
    public final boolean isWeiboInstalled(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.sina.weibo");
        return intent != null;
    }

    protected final boolean isWeixinInstalled(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        return intent != null;
    }

    public abstract void onError(String s, @Nullable Error error);

    public abstract void onCallback(String callId, Param param);

    /**
     * Starts the com.sina.weibo splash activity explicitly as a launcher MAIN intent.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it. There is no install check
     * first, so a missing app shows up as a false return once startActivity throws.
     */
    public final boolean openWeibo(Context context) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.sina.weibo", "com.sina.weibo.SplashActivity");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(componentName);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Same launch as openWeibo, for the com.tencent.mm launcher UI, but it checks installation
     * first and returns false at once when the package is absent.
     */
    public final boolean openWeixin(Context context) {
        if (!isWeixinInstalled(context)) {
            return false;
        }
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(componentName);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Keys the handler as group + "." + name; for example ("navigator", "openApp") becomes
     * "navigator.openApp". A second registration under the same key replaces the first.
     */
    public final void registerHandler(String group, String name, Handler handler) {
        handlers.put(group + "." + name, handler);
    }

    public abstract void onNavigationState(int state);

    public abstract void onPayState(int state, int paySource);

    /**
     * Reports result and errcode through onPayState first, then stores the new Pay.
     */
    public final void setPayWithResult(int result, int errcode, Pay pay) {
        onPayState(result, errcode);
        setPay(pay);
    }

    public abstract void onReload();

    public abstract void onPageLoad(String url);

    public final void setJsInterceptor(WebJSInterceptor webJsInterceptor) {
        this.jsInterceptor = webJsInterceptor;
    }

    public final void setNavigationCallback(NavigationCallback navigationCallback) {
        this.navigationCallback = navigationCallback;
    }

    public interface AchieveCallback {
        void onAchieve(int originalLevel);
    }

    public interface WebHttpInterceptor {
        void onRequest(String url);
    }

    public interface WebJSInterceptor {
        void onJsCall(String callback, String route, Param p);
    }

    public interface WebViewErrorListener {
        void onError(String errorMessage);
    }


    public interface PfPay {
        void pay2(PayInput input);
        void setPayListener(PayListener l);
    }

    public interface Pay {
        void pay(final int payType,
                 final int payMode,
                 final int source,
                 final int payState, final String action, final String payParams);

        void setPayListener(PayListener payListener);
    }

    public interface Callback {
        /**
         * 调用成功回调
         *
         * @param param JSON格式的回调数据
         */
        void onSuccess(Param param);

        /**
         * 调用失败回调
         */
        void onFailure(@Nullable Error error);
    }

    /**
     * Wraps one Call so that a handler's outcome reaches an optional Kotlin function and then the
     * bridge under the call's callId.
     */
    public static class CallbackImpl implements Callback {
        private final IWebBridge bridge;
        private final Call call;
        private Function1<Param, Void> successCallback;
        private Function1<Error, Void> errorCallback;

        public CallbackImpl(IWebBridge bridge,
                            Call call,
                            Function1<Param, Void> successCallback,
                            Function1<Error, Void> errorCallback) {
            this.bridge = bridge;
            this.call = call;
            this.successCallback = successCallback;
            this.errorCallback = errorCallback;
        }

        /**
         * With a success function set, the param is copied into a new Param over a fresh map, so a
         * null param or null map becomes an empty Param. That copy is what both the function and
         * the bridge receive. Without a success function, the bridge gets the original param,
         * which may be null.
         */
        @Override
        public void onSuccess(Param param) {
            if (null != successCallback) {
                HashMap<String, Object> map = new HashMap<>();
                if (param != null && param.getMap() != null) {
                    map.putAll(param.getMap());
                }
                param = new Param(map);
                successCallback.invoke(param);
            }
            bridge.onCallback(call.callId, param);
            LogEx.log("success");
        }

        /**
         * With an error function set, a null error is replaced by an error whose domain is the
         * call's module, with message "未定义错误" and code -1, and the bridge receives that same
         * error. Without an error function, bridge.onError may receive null, and only non-null
         * errors are logged.
         */
        @Override
        public void onFailure(@Nullable Error error) {
            if (null != errorCallback) {
                if (null != error) {
                    errorCallback.invoke(error);
                } else {
                    error = new Error(call.getModule(), "未定义错误", -1);
                    errorCallback.invoke(error);
                }
            }
            bridge.onError(call.callId, error);
            if (error != null) {
                LogEx.log("failure error " + error.message + "  " + error.detail);
            }
        }

        /**
         * Builds a core "not support" error with code 1, puts the method name under the key
         * "detail" inside its detail object, and sends it through onFailure. Any Throwable raised
         * there, including one from the callbacks, is logged as an unsupport_error event and does
         * not propagate.
         */
        public void onUnsupported(String method) {
            try {
                Error error = Error.notSupported();
                if (error.detail == null) {
                    error.detail = new JSONObject();
                }
                error.detail.put("detail", method);
                onFailure(error);
                LogEx.log("unsupport " + error.message + "  " + error.detail);
            } catch (Throwable e) {
                TKLog.logEvent("unsupport_error", "msg : " + method + ", detail : " + e.getLocalizedMessage());
                LogEx.log("unsupport msg : " + method + ", detail : " + e.getLocalizedMessage());
            }
        }

    }

    public interface NavigationCustomCallback {
        void setCustomRightBarButtons(List<String> icons, Callback callback);
    }

    public interface NavigationCallback {
        void setCloseButtonVisibility(int mode);

        void orientationSetting(String direction);

        void back();

        void setFullScreen(int mode);
    }

    public interface SocialUiCallback {
    }

    public interface SocialCallback {

        void shareWithConfig(Param p, OnShareReturnListener listener, SocialConfig.SocialType type);

        void setupNavigationBar(boolean visibility);
    }

    public interface OnShareReturnListener {
        void onShareClick(SocialConfig.SocialType socialType);

        void onShareReturn(boolean shareResult, SocialConfig.SocialType socialType);
    }

    public interface AbsJavascriptInterface {
        @JavascriptInterface
        void call(String json);
    }

    /**
     * Error reported to JS; domain, message and code are fixed at construction, while detail and
     * extra can still change.
     */
    public static class Error {
        private final String domain;
        private final String message;
        private final int code;
        private Map<String, ?> extra;
        private JSONObject detail;

        /**
         * Uses a new empty JSONObject as detail, so toJson always emits a detail object for errors
         * made this way.
         */
        public Error(String domain, String message, int code) {
            this(domain, message, new JSONObject(), code);
        }

        /**
         * Keeps detail exactly as given; a null detail means toJson writes no detail key, because
         * org.json removes a key that is put with null.
         */
        public Error(String domain, String message, JSONObject detail, int code) {
            this.domain = domain;
            this.message = message;
            this.code = code;
            this.detail = detail;
        }

        public Error(String domain, String message, JSONObject detail, Map<String, ?> extra, int code) {
            this.domain = domain;
            this.message = message;
            this.code = code;
            this.detail = detail;
            this.extra = extra;
        }

        static Error notSupported() {
            return new Error("core", "not support", 1);
        }

        public void setExtra(Map<String, ?> extra) {
            this.extra = extra;
        }

        /**
         * Emits domain, code, msg and detail, then copies each extra entry at the top level, so an
         * extra key such as "code" overwrites the base value. A JSONException is rethrown as a
         * RuntimeException.
         */
        public JSONObject toJson() {
            JSONObject o = new JSONObject();
            try {
                o.put("domain", domain);
                o.put("code", code);
                o.put("msg", message);
                o.put("detail", detail);
                if (extra != null) {
                    for (Map.Entry<String, ?> entry: extra.entrySet()) {
                        o.put(entry.getKey(), entry.getValue());
                    }
                }
                if (extra != null) {
                    for (Map.Entry<String, ?> entry: extra.entrySet()) {
                        o.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            return o;
        }
    }

    public static class Call {
        private String callId;
        private String module;
        private String method;
        private Param param;

        /**
         * Requires callId, module and method values and an object under param, as in
         * {"callId":"3","module":"navigator","method":"openApp","param":{}}. A missing or wrongly
         * typed field throws a RuntimeException wrapping the JSONException rather than returning
         * null.
         */
        public static Call parse(JSONObject object) {
            try {
                Call call = new Call();
                call.callId = object.getString("callId");
                call.module = object.getString("module");
                call.method = object.getString("method");
                call.param = Param.fromJson(object.getJSONObject("param"));
                return call;
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        public String getMethod() {
            return method;
        }

        public String getModule() {
            return module;
        }

        public Param getParam() {
            return param;
        }
    }

    /**
     * Stored under a group.name key and may throw JSONException while reading p. LauncherHandler's
     * handler returns false when it declines to act and true once it has acted.
     */
    public interface Handler {
        boolean handle(Param p, Callback callback) throws JSONException;
    }

    public interface VoiceRecord {
        void setStatusListener(OnStatusChangeListener statusListener);

        VoiceRecordError getError();

        double getDuration();

        void cancel();

        void setMaxDuration(int max);

        String getFilePath();

        VoiceRecordError getStatus();

        void setAutoStop(boolean autoStop);
    }

    public interface VideoCast {

    }

    public interface OnAudioUploaded {
        void onUploadSuccess(String url);

        void onUploadFailure(String errorMessage);
    }

    public interface OnStatusChangedListener {
        void onStatusChanged(VoicePlayerStatus status);

    }

    /**
     * States of a recording, passed to OnStatusChangeListener.onStatusChange.
     */
    public enum Status {
        kIdle,
        kRecording,
        kRecordSucc
    }

    public interface OnStatusChangeListener {

        void onStatusChange(Status status);
    }

    public interface PayListener {

        void onPayResult(boolean isSuccess, String reason);

        void onPayCancel();
    }

    public interface PerusalCallback {

        void onPerusal(String downloadUrl,
                       long start, int dur, int type, String session, long lessonId);
    }

    public interface OnWebPageLoadListener {
        void onProgressChanged(int currentProgress);

        void onReceivedTitle(String title);
    }

    public interface OnNaClickListener {
        void onNavBack();

        void onNavClose();
    }
}
