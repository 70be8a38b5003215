/*
 * Bootstraps the app's shared services. The constructor stores the Application and a static
 * self-reference. init() then wires lifecycle observers, routing, logging and push, and in the
 * main process also toasts, disk caches and the image engine. Services that depend on privacy
 * consent go through initDelayedServices(), called straight from init() or later once
 * PrivacyHelper no longer delays them. That method ends by handing crash reporting and device
 * upload to the thread pool. onResume() and markForResume() share the needsResume flag, so
 * onPostInit() runs once per resume pair. The resource getters delegate to the injected
 * IResourceUtil and return 0 when it is missing.
 */
package com.obvalia.baselogic.base;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.cydevex.util.DiskLruCacheUtil;
import cn.cydevex.util.file.ClearFileTask;
import cn.cydevex.webview.ResourceManager;
import cn.ipalfish.im.chat.ChatManager;
import cn.ipalfish.im.chat.ChatMessageType;
import cn.ipalfish.im.chat.DependablePushMessageHandler;
import cn.ipalfish.im.chat.MemberInfoManager;
import cn.ipalfish.im.util.NotifyUtils;
import cn.ipalfish.push.client.PushManager;
import cn.ipalfish.push.distribute.PushMessageHandler;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sydalin.autoinit.api.AutoInitialize;
import com.danikula.videocache.HttpProxyCacheServer;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tauth.Tencent;
import com.obvalia.autotracker.AutoTrackerEngine;
import com.obvalia.baselogic.TagGet;
import com.obvalia.baselogic.UrlGet;
import com.obvalia.baselogic.appconfig.AppConfig;
import com.obvalia.baselogic.feedback.FloatingActivityLifecycleCallbacks;
import com.obvalia.baselogic.arse.AreaByIPHelper;
import com.obvalia.baselogic.arse.PackageHelper;
import com.obvalia.baselogic.device.UpLoadDeviceInfoManager;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.baselogic.serverconfig.OnlineResourceManager;
import com.obvalia.baselogic.social.wechat.OpenWeChatApp;
import com.obvalia.baselogic.utils.DebugHelper;
import com.obvalia.baselogic.utils.ExecutorPoolHelper;
import com.obvalia.baselogic.utils.PrivacyHelper;
import com.obvalia.baselogic.utils.VideoCacheFileNameGenerator;
import com.obvalia.baselogic.utils.manage.PadManager;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.PictureManagerImpl;
import com.obvalia.imageloader.ImageLoadEngineCallback;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.log.IndexParam;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.log.lifecycle.AppLifeMgr;
import com.obvalia.log.monitor.MonitorManager;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.ThreadPool;
import com.obvalia.network.hostswitcher.UploadSwitcher;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseservice.badge.BadgeMessageManager;
import com.obvalia.talk.baseservice.query.ServerUrlUtil;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.PushService;
import com.obvalia.talk.baseservice.service.ShanYanService;
import com.obvalia.talk.baseservice.service.ThirdPushService;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.BackgroundObserver;
import com.obvalia.task_cache.launcher.HttpTaskCacheLauncher;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.Util;
import com.obvalia.utils.helper.MiitHelper;
import com.obvalia.utils.toast.ToastUtil;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

/**
 * 封装了各个SDK中的初始化、常用功能以及第三方库的初始化
 */
public class BaseApp implements IResourceUtil, IBaseRouteContainer, IExtraInit, IAppMemory, BackgroundObserver.Listener {
    /**
     * Set by the constructor and returned by getApplication() and instance(); it stays null until
     * a BaseApp has been constructed, so no static accessor may run before that.
     */
    public static Application application = null;
    /**
     * The most recently constructed BaseApp; initCrashReport reads its channel, and getInstance()
     * and getAppResource() return it.
     */
    private static BaseApp instance;
    /**
     * Set by markForResume() after it has already run onPostInit(); onResume() reads it to skip a
     * second onPostInit() and then clears it.
     */
    private boolean needsResume;
    /**
     * May be null; every resource getter then falls back to 0.
     */
    private final IResourceUtil resourceUtil;
    private final IBaseRoute baseRoute;
    private final IExtraInit extraInit;
    public static Activity currentActivity;
    // 推广渠道
    private String channel;
    private String variant;

    /**
     * Created on the first getProxyCacheServer call and reused by every later call.
     */
    private HttpProxyCacheServer proxyCacheServer;

    private OpenWeChatApp weChatApp;

    /**
     * Read by the activity-created callback, which forwards to it only when it is non-null.
     */
    private static ShanYanService shanYanService;

    /**
     * Constructing a BaseApp overwrites both static references, so a second instance replaces the
     * first for every static accessor.
     */
    public BaseApp(Application application, IResourceUtil resourceUtil,
                   IBaseRoute baseRoute, IExtraInit extraInit) {
        BaseApp.application = application;
        BaseApp.instance = this;
        this.resourceUtil = resourceUtil;
        this.baseRoute = baseRoute;
        this.extraInit = extraInit;
        weChatApp = null;
    }

    /**
     * Picks the crash-report app id by testing the instance types in a fixed order, and the first
     * match wins. For example, an app that is both overseas and junior gets the overseas id. The
     * global branch reads instance.channel, so setChannel must have been called before this runs
     * or the default global id is chosen.
     */
    private static void initCrashReport(Application app) {
        String bookAppId = "BUGLY_APP_ID_DEFAULT";
        if (AppInstanceHelper.getInstance().isOverseas()) {
            bookAppId = "BUGLY_APP_ID_1";
        } else if (AppInstanceHelper.getInstance().isSpecialInstance()) {
            bookAppId = "BUGLY_APP_ID_2";
        } else if (AppInstanceHelper.getInstance().isJuniorApp()) {
            bookAppId = "BUGLY_APP_ID_3";
        } else if (AppInstanceHelper.getInstance().isLiteApp()) {
            bookAppId = "BUGLY_APP_ID_4";
        } else if (isGlobalBuild()) {
            if ("palfih-global".equals(instance.channel)) {
                bookAppId = "BUGLY_APP_ID_5";
            } else {
                bookAppId = "BUGLY_APP_ID_6";
            }
        } else if (AppInstanceHelper.getInstance().isTeacherApp()) {
            bookAppId = "BUGLY_APP_ID_7";
        }
        String appInstanceId = bookAppId;

        // The "log" channel overrides every branch above and reports under the default id.
        if ("log".equals(PackageHelper.INSTANCE.get().getChannel())) {
            appInstanceId = "BUGLY_APP_ID_DEFAULT";
        }

        // Device id and channel come from PackageHelper, and version name and package name from
        // the Application, so crash reports can be filtered by build.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(app);
        strategy.setDeviceID(PackageHelper.INSTANCE.get().getDeviceId());
        strategy.setDeviceModel(Build.MODEL);
        strategy.setAppChannel(PackageHelper.INSTANCE.get().getChannel());
        strategy.setAppVersion(Util.getVersionName(app));
        strategy.setAppPackageName(app.getPackageName());
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            // Only a positive tag from a current activity that implements TagGet is attached; a
            // tag of 0 or below is ignored.
            private void setSceneTag() {
                final Activity activity = AppLifeMgr.getInstance().getCurrentActivity();
                if (activity instanceof TagGet) {
                    final int tag = ((TagGet) activity).getTag();
                    if (tag > 0) {
                        CrashReport.setUserSceneTag(activity, tag);
                    }
                }
            }

            private IndexParam createIndexParam() {
                IndexParam indexParam = null;
                Activity activity = AppLifeMgr.getInstance().getCurrentActivity();
                if (null != activity) {
                    indexParam = new IndexParam();
                    indexParam.setClassName(activity.getClass().getName());
                    if (activity instanceof UrlGet) {
                        String pageName = ((UrlGet) activity).getUrl();
                        if (!TextUtils.isEmpty(pageName)) {
                            Uri uri = Uri.parse(pageName);
                            pageName = uri.getPath();
                            indexParam.setPath(pageName);
                        }
                    }
                }
                return indexParam;
            }

            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                setSceneTag();

                if (crashType == 4) {
                    TKLog.logAnr(crashType, errorType, errorMessage, errorStack, createIndexParam());
                } else if (crashType == 0 || crashType == 2) {
                    TKLog.logCrash(crashType, errorType, errorMessage, errorStack, createIndexParam());
                } else if (crashType == 7) {
                    TKLog.logBlock(0L, errorStack, createIndexParam());
                }

                Map<String, String> userDatas = new LinkedHashMap<>();
                // The id is turned into a string by concatenation, so a guest or logged-out
                // account still yields a value and not null.
                userDatas.put("user_id", "" + AccountHelper.instance.getAccount2().getUserId());
                return userDatas;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                // A fixed UTF-8 payload is attached to every crash; if encoding throws, no extra
                // data is returned.
                String extraDataKey = "Extra data.";
                try {
                    return extraDataKey.getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    return null;
                }
            }
        });
        CrashReport.initCrashReport(app, appInstanceId, false, strategy);
    }

    /**
     * 注册进入、退出后台事件
     */
    private void registerLifecycleCallbacks() {
        // BackgroundObserver must be initialised before this object is added as its listener; it
        // then calls onAppTurnBackground and onAppTurnForeground.
        BackgroundObserver.getInstance().init(getApplication());
        BackgroundObserver.getInstance().addListener(this);

        Application app = getApplication();
        app.registerActivityLifecycleCallbacks(new FloatingActivityLifecycleCallbacks());
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NotNull Activity activity, Bundle savedInstanceState) {
                // Of all the lifecycle events, only activity creation is forwarded; the other
                // callbacks are left empty.
                if (shanYanService != null) {
                    shanYanService.onActivityCreated(activity);
                }
            }

            @Override
            public void onActivityStarted(@NotNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NotNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NotNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NotNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NotNull Activity activity) {

            }
        });
    }

    /**
     * Only init() calls this, with true. Any false value selects "ImageLoader" instead of "Glide".
     */
    private void initImageEngine(Boolean isGlide) {
        String useImageEngine = "Glide";
        if (!isGlide) {
            useImageEngine = "ImageLoader";
        }
        LogEx.d("imageEngine:" + useImageEngine);
        final ImageLoadUtil imageLoadUtil = ImageLoadUtil.INSTANCE;
        imageLoadUtil.init(application, useImageEngine, new ImageLoadEngineCallback() {
            @Override
            public void onLoadSuccess(int engineType, @Nullable String imageUrl,
                          int imageSize, int loadTime) {
                // 剔除加载时间特别短的
                if (loadTime <= 2) {
                    // A load of 2 ms or less returns here; 3 ms or more is reported.
                    return;
                }

                // Successful loads are reported with engine, size, time and URL under a fixed
                // event key. Failures below use their own key and carry the error message in place
                // of size and time.
                UMAnalyticsHelper.reportEvent(application, false, 1,
                        com.obvalia.data.Util.buildParams("engine_type", engineType,
                                "image_size", imageSize,
                                "load_time", loadTime,
                                "image_url", imageUrl,
                                "third_party_analytics_name", "App图片加载_图片加载成功"),
                        "1.2_Homepage_page.2_Default_area.2_A3550214_ele");
            }

            @Override
            public void onLoadFailed(int engineType, @Nullable String imageUrl, @Nullable String errorMessage) {

                UMAnalyticsHelper.reportEvent(application, false, 1,
                        com.obvalia.data.Util.buildParams("engine_type", engineType,
                                "error_message", errorMessage,
                                "image_url", imageUrl,
                                "third_party_analytics_name", "App图片加载_图片加载失败"),
                        "1.2_Homepage_page.2_Default_area.2_A3370136_ele");
            }
        });

        // The engine that ImageLoadUtil just created is also handed to the cydevex
        // AppInstanceHelper, so both libraries load images through the same engine.
        cn.cydevex.util.app.AppInstanceHelper.init(new cn.cydevex.util.app.AppInstanceHelper.Builder()
                .imageEngine(imageLoadUtil.getEngine())
                .build());
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Despite its name this returns the Application, not the BaseApp; use getInstance() for the
     * latter.
     */
    public static Application instance() {
        return application;
    }

    public static boolean isOverseasBuild() {
        return AppInstanceHelper.getInstance().isOverseas();
    }

    public static boolean isGooglePlay(){
        return "googleplay".equals(PackageHelper.INSTANCE.get().getChannel());
    }

    /**
     * A build counts as domestic only when it is neither overseas nor global; a global build
     * returns false even if it is not overseas.
     */
    public static boolean isDomesticBuild() {
        return !isOverseasBuild() && !isGlobalBuild();
    }

    public static boolean isSpecialBuild() {
        return AppInstanceHelper.getInstance().isSpecialInstance();
    }

    public static boolean isGlobalBuild() {
        return AppInstanceHelper.isGlobal();
    }

    /**
     * Whether this is the teachers' (servicers') app.
     */
    public static boolean isTeacherApp() {
        return AppInstanceHelper.isTeacherApp();
    }

    public static boolean isJuniorApp() {
        return AppInstanceHelper.getInstance().isJuniorApp();
    }

    /**
     * A channel where courses are not sold in the app (Google Play).
     */
    public static boolean isRestrictedChannel() {
        return isGooglePlay();
    }

    /**
     * The special build, where courses are not sold in the app either.
     */
    public static boolean isRestrictedMode() {
        return isSpecialBuild();
    }

    public static boolean isAlternateFlavor() {
        return AppInstanceHelper.getInstance().isAlternateChannelApp();
    }

    /**
     * Whether the app runs in pad mode (a tablet, or a phone window laid out as one).
     */
    public static boolean isPadApp() {
        return PadManager.Companion.getInstance().isPad();
    }

    /**
     * The installed version code; 0 when the package cannot be read.
     */
    public static long appVersionCode() {
        try {
            // PackageInfoCompat gives the long version code on every API level; a
            // NameNotFoundException falls back to 0.
            return PackageInfoCompat.getLongVersionCode(
                    application.getPackageManager().getPackageInfo(application.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 海外用户的 http dns 使用香港区域
     */
    static private Unit setHttpDnsRegion(Boolean isOverSeas) {
        // Only the overseas case changes the DNS region; the other case just logs.
        if (isOverSeas) {
            HttpEngine.getInstance().setDnsRegion("hk");
            TKLog.info("init", "setHttpDnsRegion-hk");
        } else {
            TKLog.info("init", "setHttpDnsRegion-default");
        }
        return null;
    }

    /**
     * Called from the login listener. On login of a non-guest account it tags crash reports with
     * the user id and uploads device info; logouts and guest logins change nothing.
     */
    private static void updateCrashUserId(boolean isLogin, final String accountId) {
        if (isLogin) {
            AccountHelper accountHelper = AccountHelper.instance;
            if (!accountHelper.getAccount2().isGuest()) {
                CrashReport.setUserId(Long.toString(accountHelper.getAccount2().getUserId()));
                UpLoadDeviceInfoManager.getInstance(getApplication()).upload();
            }
        }
    }

    /**
     * Runs on the thread pool, queued at the end of initDelayedServices, so none of these calls
     * block the caller.
     */
    private static void initBackgroundServices() {
        // 告知 QQ SDK 已获得授权
        Tencent.setIsPermissionGranted(true);

        // The returned manager is discarded; the call only obtains it with the Application context
        // before any later upload.
        UpLoadDeviceInfoManager.getInstance(application);

        // Crash reporting starts only in the main process; other processes skip it.
        if (AndroidPlatformUtil.isMainProcess(application)) {
            initCrashReport(application);
        }

        OnlineConfig.getInstance().refresh();

        // 自动埋点的初始化
        AutoTrackerEngine.init(application, 0L,
                AppInstanceHelper.getInstance().getAppId(),
                "", false);
        // Registers the login listener only after crash reporting is set up, so updateCrashUserId
        // can tag crash reports.
        AccountHelper.instance.getAccount2().addLoginListener((isLogin, accountId) -> updateCrashUserId(isLogin, accountId));
    }

    /**
     * Run through runInBackground from onPostInit, so member and chat managers start off the
     * calling thread, with member info first.
     */
    private static void initMemberAndChat() {
        MemberInfoManager.instance().init();
        ChatManager.getInstance().init();
    }

    /**
     * Paired with unregisterBadgeHandler: onResume registers the badge handler and release removes
     * it.
     */
    private void registerBadgeHandler() {
        DependablePushMessageHandler.getInstance()
                .register(ChatMessageType.kBadgeGainMessage,
                        BadgeMessageManager.getInstance());
    }

    private void unregisterBadgeHandler() {
        DependablePushMessageHandler.getInstance()
                .unregister(ChatMessageType.kBadgeGainMessage,
                        BadgeMessageManager.getInstance());
    }

    public static BaseApp getInstance() {
        return BaseApp.instance;
    }

    /**
     * The resources the app supplies to the base layer.
     */
    public static IResourceUtil getAppResource() {
        return getInstance();
    }

    /**
     * Returns 2 for a global build and 1 for any other build.
     */
    public static int getAppType() {
        return isGlobalBuild() ? 2 : 1;
    }

    protected void initRouter() {
        // Only the "log" channel turns on router logging and debug mode; every channel then
        // initialises the router.
        if ("log".equals(PackageHelper.INSTANCE.get().getChannel())) {
            ARouter.openLog();   // 打印日志
            ARouter.openDebug();     // 开启调试模式(如果在InstantRun模式下运行，必须开启调试模式！线上版本需要关闭,否则有安全风险)
        }
        // Must run before any router navigation, which initPush, initDelayedServices and the init
        // route in init() all use.
        ARouter.init(application); // 尽可能早，推荐在Application中初始化
    }

    protected void initPush(Application app) {
        // Keep-alive follows the "keepalive" config and defaults to true when the key is absent.
        PushManager.setKeepAlive(AppConfig.INSTANCE.getBoolean("keepalive", true));
        // Both endpoints are built by ServerUrlUtil, which init() sets up before it calls this
        // method.
        String routerServerURL = ServerUrlUtil.INSTANCE.buildUrl("/route/route");
        String deviceInfoUrl = ServerUrlUtil.INSTANCE.buildUrl("/route/installid");
        PushManager.init(app, app.getPackageName(),
                Util.getVersionName(app),
                routerServerURL, deviceInfoUrl);

        // Set after PushManager.init, so offline push stays off whatever init chose.
        PushManager.offlinePushEnabled = false;

        try {
            // The settings route is resolved by reflection. If the class is missing, the stack
            // trace is printed and both the handler setup and the push service start are skipped.
            Class clazz = Class.forName(BaseAppHelper.instance.getSettingsRoute());
            PushMessageHandler.init(clazz, BaseApp.getInstance().getResourceIdI(),
                    BaseApp.getApplication().getString(R.string.b));
            PushService pushService =
                    (PushService) ARouter.getInstance().build("/app_common/service/push").navigation();
            if (pushService != null) {
                pushService.init(app);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * With markForResume() then onResume(), onPostInit runs once, inside markForResume. With
     * onResume() alone it runs here. In both cases the flag ends false and the badge handler is
     * registered.
     */
    public void onResume() {
        if (!needsResume) {
            onPostInit();
        }

        needsResume = false;

        // 注册徽章消息处理
        registerBadgeHandler();
    }

    /**
     * Cache directory and file naming both come from VideoCacheFileNameGenerator, so cached videos
     * use its directory and naming.
     */
    public HttpProxyCacheServer createProxyCacheServer() {
        return new HttpProxyCacheServer.Builder(getApplication())
                .cacheDirectory(VideoCacheFileNameGenerator.INSTANCE.getCacheDirectory(getApplication()))
                .fileNameGenerator(VideoCacheFileNameGenerator.INSTANCE)
                .build();
    }

    /**
     * app初始化
     */
    public void init() {
        // The order matters: lifecycle callbacks and the router come first, then the thread pool,
        // server URLs, paths and logging, because push, the delayed services and the init route
        // depend on them.
        LogEx.setDebug(false);

        registerLifecycleCallbacks();

        // Whether a local guest account is preferred follows the "supportguest" config, which
        // defaults to false.
        AccountHelper.instance.setPreferLocalAccount(AppConfig.INSTANCE.getBoolean("supportguest", false));

        initRouter();

        // 判断是否是主进程
        boolean isMainProc = AndroidPlatformUtil.isMainProcess(application);

        // 初始化线程池
        ExecutorPoolHelper.init(ThreadPool.getExecutor());

        DebugHelper.init(application);

        // 初始化 serverUrlUtil
        ServerUrlUtil.INSTANCE.init(application);

        // 初始化路径
        PathManager.getInstance().init(application, AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.Q));

        // log设置
        TKLog.init(application, ServerUrlUtil.INSTANCE.getLogUrl(""));
        TKLog.setAutoUpload(false);

        // When the privacy check asks for delay, the delayed services are skipped here and must be
        // started later through initDelayedServices().
        if(!PrivacyHelper.shouldDelayInit()){
            initDelayedServices();
        }

        Param param = new Param();
        param.put("method", "init");
        // Sends "init" to the shared application route; release() sends "destroy" to the same
        // path.
        RouterConstants.instance.openRoute(null, "/app_common/application/init", param);

        NotifyUtils.init(application, application.getPackageName(), application.getPackageName());

        // Push is set up here and set up again in every onPostInit.
        initPush(application);

        // Toasts, disk cache, the web resource manager and the image engine start only in the main
        // process.
        if (isMainProc) {
            ToastUtil.init(application);
            RendavelToastUtils.INSTANCE.init(application);

            // 初始化图片缓存
            DiskLruCacheUtil.getInstance().init(application, HttpEngine.getCacheDir(application));
            ResourceManager.init(application, null);
            initImageEngine(true);
        }

        // Broadcast only after every step above has run, so receivers can rely on the
        // initialisation being done.
        getApplication().sendBroadcast(new Intent("com.rendavel.app.Intent.ACTION_INIT"));
    }

    public void onLowMemory2(@NonNull Context context) {
        ImageLoadUtil.INSTANCE.getEngine().onLowMemory(context);
    }

    /**
     * At TRIM_MEMORY_UI_HIDDEN the image memory cache is cleared first; every level, that one
     * included, is then passed to the engine.
     */
    public void onTrimMemory2(@NonNull Context context, int level) {
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            ImageLoadUtil.INSTANCE.getEngine().clearMemory(context);
        }
        ImageLoadUtil.INSTANCE.getEngine().onTrimMemory(context, level);
    }

    /**
     * Sets the flag before running onPostInit, so the next onResume skips its own onPostInit.
     */
    public void markForResume() {
        needsResume = true;

        onPostInit();
    }

    public void setWeChatApp(OpenWeChatApp app) {
        weChatApp = app;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    public boolean isDomestic() {
        return isDomesticBuild();
    }

    @Override
    public int getShareToRendavelIcon() {
        // Each resource getter below follows this pattern: it delegates to the injected
        // IResourceUtil and returns 0 when none was supplied.
        if (resourceUtil != null) {
            return resourceUtil.getShareToRendavelIcon();
        }
        return 0;
    }

    @Override
    public int getResourceIdA() {
        if (resourceUtil != null) {
            return resourceUtil.getResourceIdA();
        }
        return 0;
    }

    @Override
    public int getResourceIdB() {
        if (resourceUtil != null) {
            return resourceUtil.getResourceIdB();
        }
        return 0;
    }

    @Override
    public int getResourceIdC() {
        if (resourceUtil != null) {
            return resourceUtil.getResourceIdC();
        }
        return 0;
    }

    /**
     * Re-runs push setup, starts member and chat managers in the background, downloads online
     * resources, and finally calls the app's own extraInit, which may be null.
     */
    @Override
    public void onPostInit() {
        initPush(getApplication());

        runInBackground(BaseApp::initMemberAndChat);

        OnlineResourceManager.getInstance().downloadAll();

        if (null != extraInit) {
            extraInit.onPostInit();
        }
    }

    @Override
    public int getResourceIdE() {
        if (resourceUtil != null) {
            return resourceUtil.getResourceIdE();
        }
        return 0;
    }

    @Override
    public int getResourceIdF() {
        if (resourceUtil != null) {
            return resourceUtil.getResourceIdF();
        }
        return 0;
    }

    @Override
    public int getResourceIdG() {
        if (resourceUtil != null) {
            return resourceUtil.getResourceIdG();
        }
        return 0;
    }

    @Override
    public int getResourceIdH() {
        if (resourceUtil != null) {
            return resourceUtil.getResourceIdH();
        }
        return 0;
    }

    /** The small icon of push notifications. */
    public int getNotificationIcon() {
        return getResourceIdI();
    }

    /** The small icon of chat message notifications. */
    public int getChatNotificationIcon() {
        return getResourceIdC();
    }

    @Override
    public int getResourceIdI() {
        if (resourceUtil != null) {
            return resourceUtil.getResourceIdI();
        }
        return 0;
    }

    @Override
    public int getResourceIdJ() {
        if (resourceUtil != null) {
            return resourceUtil.getResourceIdJ();
        }
        return 0;
    }

    @Override
    public int getResourceIdK() {
        if (resourceUtil != null) {
            return resourceUtil.getResourceIdK();
        }
        return 0;
    }

    @Override
    public void onAppTurnBackground() {
        // The broadcast is local, so only receivers in this process see it; the "reason" extra
        // tells background from foreground.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        intent.putExtra("reason", "rendavel-app-background");
        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intent);
    }

    @Override
    public void onAppTurnForeground() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        intent.putExtra("reason", "rendavel-app-foreground");
        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intent);
    }

    /**
     * The consent-gated services. Auto-init, MIIT helper, log start and monitoring come first,
     * then the URL config and upload host switching, then the area lookup, third-party push and
     * background services.
     */
    public void initDelayedServices() {
        AutoInitialize.delayInitialize(application);
        // 初始化MiitHelper
        MiitHelper.init(application);
        TKLog.start(false);
        MonitorManager.init(application, true, false);

        // The HTTP task cache starts only on API 24 (N) or later.
        if (AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.N)) {
            HttpTaskCacheLauncher.init(application);
        }

        ServerUrlUtil.INSTANCE.loadConfig(getApplication());

        // 初始化上传域名切换
        UploadSwitcher.getInstance().init(application);

        // Starts the area lookup; the callback below sets the DNS region once the result is known,
        // and returns null to satisfy its Unit type.
        AreaByIPHelper.fetchAreaCode();
        // 海外用户的 httpdns 使用香港区域
        AreaByIPHelper.whenInterAreaKnown((Boolean isOverSeas) -> {
            setHttpDnsRegion(isOverSeas);
            return null;
        });

        // Third-party push starts only for domestic builds outside the Google Play channel, and
        // only when the route returns a service.
        if (isDomesticBuild()) {
            if (!isGooglePlay()) {
                ThirdPushService thirdPushService = (ThirdPushService) ARouter.getInstance()
                        .build("/baseui/third/push/service").navigation();
                if (thirdPushService != null) {
                    thirdPushService.init(application);
                }
            }
        }

        // Crash reporting, online config and auto-tracking start on the thread pool, after
        // everything above has been queued.
        ThreadPool.getExecutor().execute(BaseApp::initBackgroundServices);
    }

    public void release() {
        // Undoes the registration made by onResume, so badge messages stop arriving once the app
        // is released.
        unregisterBadgeHandler();

        // 清理7天前的缓存文件
        new ClearFileTask(PathManager.getInstance().getCacheDir(), 7 * 24 * 60 * 60 * 1000L).start();

        PictureManagerImpl.getInstance().release();

        Param param = new Param();
        param.put("method", "destroy");
        // Sends "destroy" to the route that init() called with "init".
        RouterConstants.instance.openRoute(null, "/app_common/application/init", param);
    }

    @NonNull
    @Override
    public IBaseRoute getBaseRoute() {
        return baseRoute;
    }

    protected void runInBackground(Runnable runnable) {
        ThreadPool.getExecutor().execute(runnable);
    }

    @Nullable
    public OpenWeChatApp getWeChatApp() {
        return weChatApp;
    }

    public HttpProxyCacheServer getProxyCacheServer(Context context) {
        // Created only on the first call and reused afterwards; the context argument is not read.
        if (proxyCacheServer == null) {
            proxyCacheServer = createProxyCacheServer();
        }

        return proxyCacheServer;
    }

    public String getChannel() {
        return this.channel;
    }

    /** The build flavour, named like the channel (e.g. "palfih-cn"). */
    public String getFlavorName() {
        return this.channel;
    }
}
