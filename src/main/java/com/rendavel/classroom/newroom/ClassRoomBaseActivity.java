/*
 * Runs the shared lifecycle of a classroom screen. onCreate reads the account and loads data
 * through the subclass, then finds the web view and root container, overlays a loading animation
 * and binds the bridge registers so page calls reach this activity's callback methods. Those
 * callbacks mostly forward to rtcEngine, NewClassRoomHelper or MediaHelper, and return -1 or
 * report failure when no engine is present. One main-thread Handler carries the log heartbeat, the
 * blue-screen monitor and the delayed camera open and close tasks. releaseResources clears that
 * Handler together with the video source, face render and registers, while static state in
 * NewClassRoomHelper and the device-check flags outlives each instance.
 */
package com.rendavel.classroom.newroom;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.gray.FunctionGray;
import cn.cydevex.ui.ViewUtil;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.web.IWebBridge;
import cn.ipalfish.push.distribute.PushMessageHandler;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.rendavel.classroom.R;
import com.rendavel.classroom.base.bridge.AiClassRoomRegister;
import com.rendavel.classroom.base.bridge.AlertDialogRegister;
import com.rendavel.classroom.base.bridge.ClassRoomActionRegister;
import com.rendavel.classroom.base.bridge.UserViewRegister;
import com.rendavel.classroom.base.bridge.WebBridgeRegister;
import com.rendavel.classroom.base.bridge.callback.AudioMixCallback;
import com.rendavel.classroom.base.bridge.callback.AudioSwitchCallback;
import com.rendavel.classroom.base.bridge.callback.CameraCallback;
import com.rendavel.classroom.base.bridge.callback.OnARSelectedCallback;
import com.rendavel.classroom.base.bridge.callback.OptionalFunctionCallback;
import com.rendavel.classroom.base.bridge.callback.PanelCallback;
import com.rendavel.classroom.base.bridge.callback.RoomCallback;
import com.rendavel.classroom.base.helper.MediaHelper;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.classroom.base.helper.OfflinePackageHelper;
import com.rendavel.classroom.base.manager.AudioRouteManager;
import com.rendavel.classroom.base.model.AlertDialogInfo;
import com.rendavel.classroom.base.model.SliderInfo;
import com.rendavel.classroom.base.model.UserViewStyle;
import com.rendavel.classroom.base.utils.ViewUtils;
import com.rendavel.classroom.base.widgets.ClassRoomSliderView;
import com.rendavel.classroom.builder.ClassroomOperation;
import com.rendavel.classroom.faceunity.manager.OnFaceUnityControlManager;
import com.rendavel.classroom.helper.SharePanelHelper;
import com.rendavel.classroom.newroom.helper.PhoneStateMonitor;
import com.rendavel.classroom.performance.AbnormalityMonitor;
import com.rendavel.classroom.utils.YuvConvertToBitmapUtil;
import com.rendavel.face.entity.Effect;
import com.rendavel.face.interfaces.IEffectSelectListener;
import com.rendavel.face.interfaces.IFaceLogListener;
import com.rendavel.face.interfaces.IFaceRender;
import com.rendavel.face.interfaces.ISystemErrorListener;
import com.rendavel.onlineclass.classroom.monitor.BlueScreenMonitor;
import com.rendavel.onlineclass.helper.ActivityProvider;
import com.rendavel.onlineclass.helper.ClassRoomDilaogHelper;
import com.rendavel.onlineclass.helper.HttpInterceptor;
import com.rendavel.onlineclass.helper.ImmersionUtil;
import com.rendavel.onlineclass.helper.KeyboardObserver;
import com.rendavel.onlineclass.utils.HashMap;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.camerakit.callback.OnFirstLocalVideoFrameCallback;
import com.rendavel.rtc.camerakit.callback.OpenCameraFailureCallback;
import com.rendavel.rtc.camerakit.capture.CameraLog;
import com.rendavel.rtc.camerakit.capture.CaptureParams;
import com.rendavel.rtc.camerakit.render.FISORenderView;
import com.rendavel.rtc.rtc.OnDataCollectedCallback;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.RTCEventHandler;
import com.rendavel.rtc.rtc.RTCHelper;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.rtc.rtc.videosource.BaseVideoSource;
import com.rendavel.rtc.rtc.videosource.RendavelVideoSource;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.base.BaseAppHelper;
import com.obvalia.baselogic.constants.BaseEventType;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.baselogic.utils.DeviceUtils;
import com.obvalia.baselogic.utils.permission.PermissionUtil;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.router.Route;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.course.KidDefinition;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.utils.BackgroundObserver;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.RomUtil;
import com.obvalia.utils.SPUtil;
import com.obvalia.utils.permission.PermissionHelper;
import com.obvalia.web.RendaVelWebView;
import com.obvalia.web.WebViewShareParams;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CancelAdapt;
import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base screen for a classroom. It hosts the RendaVelWebView, wires the bridge registers to this
 * activity and drives the RTC engine, camera source and face render. Most callbacks are empty
 * defaults that subclasses override. Subclasses supply initData, getLayoutResId and getRoomType.
 */
public abstract class ClassRoomBaseActivity extends FragmentActivity implements
        OnARSelectedCallback,
        HttpEngine.NetworkInterceptor,
        IWebBridge.OnNaClickListener,
        IWebBridge.WebHttpInterceptor,
        IWebBridge.WebJSInterceptor,
        AudioMixCallback,
        CameraCallback,
        PanelCallback,
        RoomCallback,
        OptionalFunctionCallback,
        AudioSwitchCallback,
        ClassRoomActionRegister.ActionCallback,
        AlertDialogRegister.AlertDialogCallback,
        AiClassRoomRegister.AudioRecordCallback,
        AiClassRoomRegister.MoveVideoViewCallback,
        UserViewRegister.UserViewCallback,
        IEffectSelectListener,
        ISystemErrorListener,
        IFaceLogListener,
        RTCEventHandler,
        OpenCameraFailureCallback,
        OnFirstLocalVideoFrameCallback,
        PushMessageHandler.MessageHandler2,
        BackgroundObserver.Listener,
        OnDataCollectedCallback,
        RendaVelWebView.OnJsShareListener,
        UserViewRegister.SliderCallback, KeyboardObserver.OnKeyboardStateChangedListener,
        CustomAdapt, IWebBridge.OnWebPageLoadListener {

    /**
     * Account id the last device check completed for; a different current account resets
     * deviceChecked, so the check runs once per account rather than once per process.
     */
    private static String lastAccountId = "";
    /**
     * Set only in onDeviceCheckResult, whether or not the request succeeded, so a failed check is
     * not retried for the same account; until a response arrives it stays false and each call
     * sends another request.
     */
    private static boolean deviceChecked;

    // Reports the device info once per account and shows the server tip if the device is not supported
    public static void checkDeviceStatus(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!TextUtils.equals(lastAccountId, AccountImpl.instance().getAccountId())) {
            deviceChecked = false;
        }
        if (deviceChecked) {
            return;
        }
        // Payload: OS release, manufacturer plus model, and total RAM in bytes from
        // ActivityManager.MemoryInfo.totalMem.
        JSONObject details = new JSONObject();
        try {
            details.put("os", "Android " + Build.VERSION.RELEASE);
            details.put("device", Build.MANUFACTURER + " " + Build.MODEL);
            ActivityManager activityManager = (ActivityManager) ContextUtil.getContext().getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            details.put("ram", memoryInfo.totalMem);
            // The request is bound to the activity's lifecycle through HttpTaskBuilder.ownerOf,
            // and its listener receives the same activity to show any tip on.
            new HttpTaskBuilder("/rtc/status/device/check")
                    .setParams(details)
                    .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
                    .setListener(httpTask -> ClassRoomBaseActivity.onDeviceCheckResult(activity, httpTask))
                    .execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Read by onFaceRenderInit: in the teacher app the local render view is shown only when this
     * equals 1.
     */
    public int screenMode;

    /**
     * Capture resolution depends on userId, so this must run after onCreate has read the account;
     * setupVideoSource uses it once, when it builds the source.
     */
    private CaptureParams buildCaptureParams() {
        return new CaptureParams.Builder()
                .setResolution(NewClassRoomHelper.getCaptureResolution(this.userId))
                .setFrameRate(NewClassRoomHelper.getCaptureFrameRate())
                .build();
    }

    /**
     * Marks the account as checked before reading the result. A tip dialog appears only when the
     * server returns an ent object with ok false and non-empty tips; a failed request, a missing
     * ent or ok true all end silently.
     */
    private static void onDeviceCheckResult(Activity activity, HttpTask httpTask) {
        deviceChecked = true;
        lastAccountId = AccountImpl.instance().getAccountId();
        if (!httpTask.result.success) {
            return;
        }
        JSONObject ent = httpTask.result.data.optJSONObject("ent");
        if (ent == null) {
            return;
        }
        boolean ok = ent.optBoolean("ok");
        String tips = ent.optString("tips");
        if (!ok && !TextUtils.isEmpty(tips)) {
            SDAlertDlg dialog = SDAlertDlg.showDlg(tips, activity, null);
            if (dialog != null) {
                dialog.setButtonMode(1);
                dialog.setCancelable(false);
                // English builds use a fixed label; other builds use the localized string
                // resource.
                dialog.setConfirmText(AppInstanceHelper.isEnglishApp() ? "Got it" : activity.getString(R.string.classroom_got_it));
                dialog.setConfirmColor(com.obvalia.talk.baseui.R.color.main_color);
                dialog.setCancelOnTouchOutside(false);
                dialog.refresh();
            }
        }
    }

    /**
     * Cleared and set to null in releaseResources, so code running after that must null-check it.
     */
    protected List<ImageView> imageViews = new ArrayList<>();

    /**
     * Parent of the loading overlay and of slider views; getViews must set it before initViews or
     * showSlider run.
     */
    FrameLayout rootContainer;

    private FrameLayout loadingLayout;

    /**
     * Created lazily by setupVideoSource and stopped and dropped by releaseVideoSource; stays null
     * when the options do not use the RendaVel camera engine.
     */
    BaseVideoSource videoSource;
    View extraView;
    /**
     * Either taken from the video source or built new in createFaceRender; released, destroyed and
     * nulled in releaseResources.
     */
    protected IFaceRender faceRender;

    /**
     * Last effect asked for. Before the render is ready it holds the pending choice that
     * onFaceRenderInit applies; afterwards it is compared by id to skip repeats.
     */
    private Effect currentEffect;
    /**
     * Becomes true in onFaceRenderInit and is never reset.
     */
    private boolean effectReady;

    /**
     * Local user's id, read from the account in onCreate; methods compare a uid against it to pick
     * the local or the remote engine call.
     */
    protected long userId;
    protected String classType;
    protected String roomId;
    protected String sessionId;
    protected String extraInfo;
    protected long classroomId;
    protected long callId;
    protected int roleType;
    protected String logTag;

    /**
     * Null until a subclass creates it; most engine-backed callbacks check it and return -1, -1L
     * or a failure callback when it is absent.
     */
    protected RTCEngine rtcEngine;
    /**
     * When true, sound effects and star music go through MediaHelper instead of the RTC engine.
     */
    protected boolean useInternalEngine;

    RendaVelWebView webView;
    protected Param routeParam;

    private KeyboardObserver keyboardObserver;

    /**
     * Slider views keyed by uid; showSlider fills it and clearSliderViews detaches the views and
     * empties it.
     */
    protected Map<Long, ClassRoomSliderView> sliderViews = new HashMap<>();
    /**
     * Per-user views keyed by uid; onFaceRenderInit looks up the local userId here. Set to null in
     * releaseResources.
     */
    protected Map<Long, View> userViews = new java.util.HashMap<>();

    /**
     * Created while the activity is constructed on the main thread and shared by the heartbeat,
     * blue-screen monitor and camera tasks, so removeCallbacksAndMessages(null) in
     * releaseResources stops them all at once.
     */
    protected Handler mainHandler = new Handler();

    /**
     * Shared singletons; registerListeners gives each this activity as its callback, and
     * releaseResources releases and nulls each, which is why callers null-check them.
     */
    public WebBridgeRegister webBridgeRegister = WebBridgeRegister.getInstance();
    public UserViewRegister userViewRegister = UserViewRegister.getInstance();
    public ClassRoomActionRegister actionRegister = ClassRoomActionRegister.getInstance();
    public AlertDialogRegister alertDialogRegister = AlertDialogRegister.getInstance();
    public AiClassRoomRegister aiClassRoomRegister = AiClassRoomRegister.getInstance();

    boolean cameraEnabled;

    /**
     * Flushes the log buffer every 60 s by reposting itself; first posted in onCreate and stopped
     * only by the handler clear in releaseResources.
     */
    private final Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            TKLog.flush();
            if (mainHandler != null) {
                mainHandler.postDelayed(this, 60000);
            }
        }
    };

    /**
     * Posted 5 s after onCreate; onPageFinished and onPageError remove it, so it only runs if the
     * page has neither finished nor failed by then.
     */
    private BlueScreenMonitor blueScreenMonitor;

    /**
     * Posted 5 s after the app goes to background. It drops any other pending copy of itself,
     * moves the web view to background, logs the status change and turns off the local video
     * through enableVideo.
     */
    private final Runnable closeCameraTask = new Runnable() {
        @Override
        public void run() {
            if (mainHandler != null) {
                mainHandler.removeCallbacks(closeCameraTask);
            }
            if (webView != null) {
                webView.moveBackground(ClassRoomBaseActivity.this);
            }
            Param logParam = new Param();
            logParam.put("statusMsg", "关闭本地摄像头");
            logParam.put("position", "classroom");
            logParam.put("action", "client_set_video_status");
            TKLog.logEvent("classroom", logParam);
            enableVideo(userId, false);
        }
    };

    /**
     * Runs on resume and on return to foreground. Removing closeCameraTask first cancels a close
     * still pending from a short background trip: coming back after 3 s of the 5 s delay means the
     * camera is never closed.
     */
    private final Runnable openCameraTask = new Runnable() {
        @Override
        public void run() {
            Param logParam = new Param();
            logParam.put("statusMsg", "打开本地摄像头");
            logParam.put("position", "classroom");
            logParam.put("action", "client_set_video_status");
            TKLog.logEvent("classroom", logParam);
            if (mainHandler != null) {
                mainHandler.removeCallbacks(closeCameraTask);
                mainHandler.removeCallbacks(openCameraTask);
            }
            if (webView != null) {
                webView.moveForeground(ClassRoomBaseActivity.this);
            }
            enableVideo(userId, true);
        }
    };

    /**
     * Holds the type of the last startAudioMixing call so onAudioMixingFinished can report which
     * mixing ended.
     */
    private int videoQuality;

    /**
     * Latest CPU figure taken from RTC stats in onDataCollected; its scale depends on which event
     * supplied it.
     */
    protected double cpuUsage;

    @Override
    public void onLeaveRoom() {

    }

    @Override
    public void openRouteAndFinish(String resultCode) {
        // Opens the route for the given code with empty params, then finishes this classroom.
        RouterConstants.INSTANCE.openRoute(this, resultCode, new Param());
        finish();
    }

    @Override
    public void refreshUserStream(RtcCallback callback, long uid) {
        // Failure code -7 with domain classroom and message rtc invalid is the shared reply when
        // no engine exists; the callback may be null in either branch.
        if (rtcEngine != null) {
            rtcEngine.setRemoteMute(uid, true);
            if (callback != null) callback.onSuccess(null);
        } else if (callback != null) {
            callback.onFailure("classroom", "rtc invalid", -7);
        }
    }

    @Override
    public void refreshLocalStream(RtcCallback callback) {
        if (rtcEngine != null) {
            rtcEngine.setSpeakerOn(true);
            if (callback != null) callback.onSuccess(null);
        } else if (callback != null) {
            callback.onFailure("classroom", "rtc invalid", -7);
        }
    }

    @Override
    public void setAudioRoute(int roomId) {
        AudioRouteManager.setAudioRoute(this, roomId);
    }

    @Override
    public void bringUserViewToFront(long uid) {

    }

    public void onUserStreamChanged(long uid, boolean stream) {

    }

    @Override
    public void onJoinRoom() {

    }

    @Override
    public void onKeyboardStateChange(boolean show) {

    }

    @Override
    public int enableAudio(long uid, boolean enable) {
        // A uid equal to the local userId goes to setAudioMode, any other uid to setRemoteAudio;
        // -1 means no engine.
        if (rtcEngine != null) {
            if (userId == uid) {
                return rtcEngine.setAudioMode(enable);
            } else {
                return rtcEngine.setRemoteAudio(uid, enable);
            }
        }
        return -1;
    }

    @Override
    public int stopAudioMixing() {
        return NewClassRoomHelper.stopAudioMixing(rtcEngine);
    }

    @Override
    public boolean switchCamera(boolean camera) {
        // The argument is not read; the result is true only when the engine exists and
        // toggleEnabled returns 0.
        return rtcEngine != null && 0 == rtcEngine.toggleEnabled();
    }

    @Override
    public int setMirror(boolean mirror) {
        // The engine has no mirror switch.
        return -1;
    }

    public void onCameraOpened(String cameraName) {

    }

    @Override
    public void onLocalVideoStats(int wDev, int userID) {

    }

    @Override
    public void setBeautyEnabled(boolean enable) {

    }

    @Override
    public void reconnectRtc() {
        if (rtcEngine != null) {
            rtcEngine.resume2();
        }
    }

    public void onCameraChanged(String device) {

    }

    @Override
    public void printLog(String tag, String log) {
        // Writes to both the persistent log and logcat at error level.
        TKLog.log(tag, log);
        Log.e(tag, log);
    }

    public void showProgress(boolean show) {
        if (show) {
            XCProgressHUD.show(this);
        } else {
            XCProgressHUD.dismiss(this);
        }
    }

    @Override
    public void onOpenCameraFailure(Throwable throwable) {
        // Camera open failures from the video source reach the page through the web bridge.
        if (webBridgeRegister != null) {
            webBridgeRegister.notifyCameraError(throwable);
        }
    }

    @Override
    public void onFirstLocalVideoFrame() {

    }

    @Override
    public int pauseAudioMixing() {
        return NewClassRoomHelper.pauseAudioMixing(rtcEngine);
    }

    @Override
    public int setEffectsVolume(int volume) {
        if (rtcEngine != null) {
            return rtcEngine.setAudioRoute(volume);
        }
        return -1;
    }

    @Override
    public int setAudioMixingVolume(int bitrate) {
        if (rtcEngine != null) {
            return NewClassRoomHelper.setAudioMixingVolume(rtcEngine, bitrate);
        }
        return -1;
    }

    @Override
    public void stopMediaPlay() {
        MediaHelper.stop();
    }

    @Override
    public void onCameraError(String msg) {
    }

    @Override
    public void onFaceLog(int code, String dot) {
        NewClassRoomHelper.reportFaceLog(code, dot, webBridgeRegister);
    }

    @Override
    public long getAudioMixingDuration() {
        if (rtcEngine == null) {
            return -1L;
        }
        return NewClassRoomHelper.getAudioMixingDuration(rtcEngine);
    }

    @Override
    public long getAudioMixingPosition() {
        if (rtcEngine == null) {
            return -1L;
        }
        return NewClassRoomHelper.getAudioMixingPosition(rtcEngine);
    }

    @Override
    public long getServerTime() {
        return 0;
    }

    @Override
    public int resumeAudioMixing() {
        return NewClassRoomHelper.resumeAudioMixing(rtcEngine);
    }

    @Override
    public int seekAudioMixing(int position) {
        // A negative position and a missing engine both return -1 without calling the helper.
        if (rtcEngine != null && position >= 0) {
            return NewClassRoomHelper.seekAudioMixing(rtcEngine, position);
        }
        return -1;
    }

    @Override
    public void playMedia(String webPath, RtcCallback callback) {
        MediaHelper.play(webPath, callback);
    }

    @Override
    public void playStarMusic(JSONArray jsonArray, RtcCallback callback) {
        // The song list argument is not read; one bundled asset path is played, through
        // MediaHelper on the internal engine and as an engine effect otherwise.
        if (useInternalEngine) {
            playMedia("/assets/star_music.mp3", callback);
        } else {
            playEffectFile("/assets/star_music.mp3", callback);
        }
    }

    public void playEffectFile(String path, RtcCallback callback) {
        if (useInternalEngine) {
            playMedia(path, callback);
        } else {
            NewClassRoomHelper.playEffectFile(rtcEngine, path, callback, webBridgeRegister);
        }
    }

    @Override
    public void playEffect(int loop, String path, boolean shouldCache, RtcCallback callback) {
        if (useInternalEngine) {
            playMedia(path, callback);
        } else {
            NewClassRoomHelper.playEffect(loop, rtcEngine, path, shouldCache, callback, webBridgeRegister);
        }
    }

    @Override
    public int startAudioMixing(int type, String path, boolean shouldCache, boolean hide, RtcCallback callback) {
        // Keeps type for onAudioMixingFinished; the call returns 0 whatever the helper does.
        videoQuality = type;
        NewClassRoomHelper.startAudioMixing(type, rtcEngine, path, shouldCache, hide, callback, webBridgeRegister);
        return 0;
    }

    @Override
    public void onAudioMixingFinished() {
        // Reports mixing state 3 and the stored mixing type to the page.
        if (webBridgeRegister != null) {
            webBridgeRegister.notifyAudioMixingState(3);
            webBridgeRegister.notifyAudioMixingFinished(videoQuality, 3);
        }
    }

    @Override
    public int stopAllEffects() {
        // With the internal engine only MediaHelper playback is stopped, and 0 is returned.
        if (useInternalEngine) {
            stopMediaPlay();
            return 0;
        }
        return NewClassRoomHelper.stopAllEffects(rtcEngine);
    }

    @Override
    public void onRemoteVideoStarted(int quality) {

    }

    @Override
    public void onPeerEnter(int state) {

    }

    /**
     * With shouldCache and an existing video source the source's render is reused. Otherwise a new
     * render is built with beauty 0.8 and color 0.2 when the video definition level is 2 in the
     * English app, and 0 for both in every other case; its face detection results are routed to
     * onFaceDetectResult.
     */
    public IFaceRender createFaceRender(boolean shouldCache) {
        if (shouldCache && videoSource != null) {
            faceRender = videoSource.getFaceRender();
        } else {
            float beautyValue = 0.0F;
            float colorValue = 0.0F;
            if (KidDefinition.INSTANCE.getLevel(NewClassRoomHelper.videoDefinition) == 2 && AppInstanceHelper.isEnglishApp()) {
                beautyValue = 0.8F;
                colorValue = 0.2F;
            }
            faceRender = NewClassRoomHelper.createFaceRender(this, AppInstanceHelper.getInstance().getAppType(), shouldCache, this,
                    (type, data, width, height, isFrontCamera) -> ClassRoomBaseActivity.this.onFaceDetectResult(type, data,
                            width, height, isFrontCamera), this, beautyValue, colorValue);
        }
        // This activity becomes the render's listener, and an optional face control manager from
        // the subclass is pointed at the render; the base manager is null.
        if (faceRender != null) {
            faceRender.setListener(this);
        }

        OnFaceUnityControlManager mFaceUnityControlManager = getFaceUnityControlManager();
        if (mFaceUnityControlManager != null) {
            mFaceUnityControlManager.setOnFaceUnityControlListener(this.faceRender);
        }

        return faceRender;
    }

    @Nullable
    public OnFaceUnityControlManager getFaceUnityControlManager() {
        return null;
    }

    void checkCameraRotation(int width, int height) {
        // Only right-angle rotations are forwarded; width goes in as the stid argument and active
        // is false.
        int rotation = RTCHelper.getSelectedVideoRotation(width, height);
        if (RTCHelper.isRightAngle(rotation)) {
            updateCameraRotation(width, false, rotation);
        }
    }

    public boolean isMainRole() {
        // Role 1 counts as main; every other value does not.
        return roleType == 1;
    }

    private void saveSnapshot(byte[] data, boolean isFrontCamera, int width, int height) {
        // Only non-empty front-camera frames are saved. The file is a timestamped JPEG in the temp
        // dir, deleted in the upload callback whether or not the upload succeeded.
        if (data != null && data.length != 0 && isFrontCamera) {
            Bitmap bitmap = YuvConvertToBitmapUtil.convert(data, width, height);
            if (bitmap != null) {
                final String path = PathManager.getInstance().getTempDir() + System.currentTimeMillis() + ".jpg";
                File file = new File(path);
                FileEx.saveBitmap(bitmap, file);
                uploadSnapshot(path, (result) -> {
                    if (file.exists()) {
                        file.delete();
                    }
                    return null;
                });
            }
        }
    }

    /**
     * The base reports false at once, so the snapshot file is deleted straight away; subclasses
     * override this to upload.
     */
    public void uploadSnapshot(String imagePath, Function1<Boolean, Void> callback) {
        callback.invoke(false);
    }

    @Override
    public void updateCameraRotation(int stid, boolean active, int rotationDegree) {
        if (videoSource != null) {
            int rotationState = getWindowManager().getDefaultDisplay().getRotation();
            // Normalizes to 0..359 for inputs from -360 upward, e.g. -90 becomes 270 and 450
            // becomes 90.
            rotationDegree = (rotationDegree + 360) % 360;
            CameraLog.log("rotation " + stid + ", display " + rotationState + ", degree " + rotationDegree);
            videoSource.setRotation(active, rotationDegree);
        }
        // The rotation is logged even when no video source exists.
        Param param = NewClassRoomHelper.buildLogParam(null);
        param.put("screenRotate", "screen rotation = " + rotationDegree);
        TKLog.logEvent("classroom", param);
    }

    @Override
    public void setAudioScenario(int roleType, RtcCallback callback) {
        NewClassRoomHelper.setAudioScenario(roleType, rtcEngine, callback);
    }

    /**
     * Opens the route string stored under the route key of routeParam, if one is present, passing
     * routeParam along.
     */
    protected void openRouteParam() {
        if (routeParam != null) {
            JSONObject extras = routeParam.toJson();
            if (extras != null) {
                String route = extras.optString("route");
                if (!TextUtils.isEmpty(route)) {
                    Route.instance().openUrl(ClassRoomBaseActivity.this, route, routeParam);
                }
            }
        }
    }

    @Override
    public void onRemoteVideoStats(int retCode, int version, int numPlayTime, int id) {

    }

    private int applyRecordVolume(int value) {
        // Both volume helpers return -1 without an engine.
        return rtcEngine != null ? rtcEngine.setAudioOption(value) : -1;
    }

    private int applyPlaybackVolume(int value) {
        return rtcEngine != null ? rtcEngine.setVolume2(value) : -1;
    }

    protected void restoreVolume() {
        // Saved volumes are reapplied only when greater than 0, so the -1 default and a stored 0
        // both leave the engine's setting unchanged.
        int recordVolume = SPUtil.getInt("classroom_record_volume", -1);
        if (recordVolume > 0) {
            applyRecordVolume(recordVolume);
        }
        int playVolume = SPUtil.getInt("classroom_play_volume", -1);
        if (playVolume > 0) {
            applyPlaybackVolume(playVolume);
        }
    }

    protected boolean useExoPlayer() {
        // A stored preference wins; otherwise the default is true unless RomUtil.isMiui or the
        // low-performance device check holds.
        return SPUtil.getBoolean("play_media_use_exoplayer", !RomUtil.isMiui() && !DeviceUtils.INSTANCE.isLowPerformance());
    }

    @Override
    public void onJsShareConfigured() {

    }

    @Override
    public void showSlider(long uid, SliderInfo sliderInfo) {
        // An existing view for the uid is updated in place; otherwise a new one is created in
        // rootContainer, its click is reported to userViewRegister with the uid, and the raw Map
        // cast lets the created View go into the map.
        ClassRoomSliderView view = sliderViews.get(uid);
        if (view != null) {
            view.update(rootContainer, sliderInfo);
        } else {
            View sliderView = ClassRoomSliderView.create(rootContainer, sliderInfo);
            sliderView.setOnClickListener((View v) -> {
                if (userViewRegister != null) {
                    userViewRegister.onSliderClick(uid);
                }
            });
            ((Map) sliderViews).put(uid, sliderView);
        }
    }

    public void clearSliderViews() {
        // Views are detached from their parent before the map is emptied; userViews is cleared
        // here too but, unlike in releaseResources, not set to null.
        if (sliderViews != null && sliderViews.size() > 0) {
            for (Map.Entry<Long, ClassRoomSliderView> entry : sliderViews.entrySet()) {
                ViewUtils.removeFromParent(entry.getValue());
            }
            sliderViews.clear();
        }
        if (userViews != null) {
            userViews.clear();
        }
    }

    /**
     * Called with sureClose false and the detection type on each face detect result; the base does
     * nothing.
     */
    @CallSuper
    public synchronized void onFaceDetectStateChanged(boolean sureClose, int reason) {

    }

    private static void logCameraStopped(boolean stop) {
        CameraLog.log("classroom close, stop camera: " + stop);
    }

    private static void logCameraStarted(boolean start) {
        CameraLog.log("first start camera, result : " + start);
    }

    private void onFaceDetectResult(int type, byte[] jpegData, int width, int height, boolean isFrontCamera) {
        onFaceDetectStateChanged(false, type);
        // Snapshots are saved only when the subclass asks for them and the type is 1, on a new
        // thread so bitmap conversion and file writing stay off the calling thread.
        if (needSaveSnapshot() && type == 1) {
            new Thread(() -> saveSnapshot(jpegData, isFrontCamera, width, height)).start();
        }
    }

    public boolean needSaveSnapshot() {
        return false;
    }

    /**
     * The video source is created once. Later calls only rebind rtcEngine. faceRender must exist
     * before the first call to be attached. Options without the RendaVel camera engine stop and
     * drop any existing source.
     */
    public void setupVideoSource(RtcEngineOptions options) {
        if (options.useRendaVelCameraEngine()) {
            if (videoSource == null) {
                // The new source reports open failures and its first frame back to this activity,
                // uses the user's capture params and logs the start result.
                videoSource = new RendavelVideoSource(this, options.isComputerMode());
                videoSource.setOpenCameraFailureCallback(this);
                videoSource.setFirstFrameCallback(this);
                videoSource.setCaptureParams(buildCaptureParams());
                videoSource.setFaceRender(faceRender);
                videoSource.startCapture(start -> logCameraStarted(start));
            }
            // Rebinding on every call hands the existing capture to whatever engine is current.
            videoSource.setRtcEngine(rtcEngine);
        } else {
            releaseVideoSource();
        }
    }

    @Override
    public void onSystemError(boolean unfocus, int error, String reason) {
        // Every system error is logged with its reason; only code 1500 adds the exit action and a
        // non-dismissable dialog whose confirm restarts the app.
        Param param = NewClassRoomHelper.buildLogParam(null);
        param.put("reason", reason);
        if (error == 1500) {
            param.put("action", "exit_app");
            SDAlertDlg dialog = SDAlertDlg.showDlg(getString(R.string.classroom_exit_app_tip), this, this::onExitConfirmed);
            if (dialog != null) {
                dialog.setCancelOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.setConfirmText(getString(R.string.classroom_exit_app_confirm));
                dialog.refresh();
            }
        }
        TKLog.logEvent("classroom", param);
    }

    @Override
    public void onUserAction(long uid, long fromId, int error, int action) {

    }

    @Override
    public void playAudioClip(long f, int startSec, int endSec, String audioName, boolean play, boolean reset, long callId, IWebBridge.Callback callback) {

    }

    @Override
    public void onAudioRecordStateChanged(long userId, boolean start) {

    }

    @Override
    public void onEvaluationResult(long userId, String image, double score) {

    }

    @Override
    public void onEvaluationStateChanged(long userId, boolean start) {

    }

    @Override
    public void onAudioRecordScore(long userId, double score, double volume) {

    }

    @Override
    public void onSpeakingChanged(long userId, boolean isSpeaking) {

    }

    @Override
    public void setVideoViewMovable(long userId, boolean show) {

    }

    @Override
    public void loadOfflinePackage(int quality, IWebBridge.Callback callback) {
        // Success becomes a Param with projectPath and projectName; failure becomes an
        // offline_package error with code -1.
        OfflinePackageHelper.load(quality, new OfflinePackageHelper.OfflinePkgCallback() {
            @Override
            public void onSuccess(String path, String name) {
                Param param = new Param();
                param.put("projectPath", path);
                param.put("projectName", name);
                callback.onSuccess(param);
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure(new IWebBridge.Error("offline_package", msg, -1));
            }
        });
    }

    @Override
    public void showInteractiveWord(long userId, String interactiveWord) {

    }

    @Override
    public void setSliderVisible(long uid, boolean show) {
        // Looks up the slider by uid; a uid without a slider passes null to ViewUtil.
        ClassRoomSliderView view = sliderViews.get(uid);
        ViewUtil.setVisible(show, view);
    }

    @Override
    public void onDataCollected(String route, int event, Param extra) {
        Param param = NewClassRoomHelper.buildLogParam(extra);
        // Events 8028 and 8211 are flattened first. cpuUsage then comes from
        // rtcStats.cpuTotalUsage for 8028, cpuTotalUsage for 8108, or systemCpu divided by 100 for
        // 8211, e.g. 4500 gives 45.0.
        if (event == 8028 || event == 8211) {
            param = NewClassRoomHelper.flattenStats(param);
        }
        if (event == 8028) {
            Param status = (Param) param.get("rtcStats");
            cpuUsage = (Double) status.get("cpuTotalUsage");
        } else if (event == 8108) {
            cpuUsage = param.getInt("cpuTotalUsage");
        } else if (event == 8211) {
            cpuUsage = param.getInt("systemCpu") * 1.0 / 100;
        }
        // These six events also carry network data, parsed for the local userId and handed to
        // onUserNetworkChanged.
        if (event == 8010 || event == 8210 || event == 8110 || event == 8026 || event == 8113 || event == 8219) {
            ClassroomOperation.UserNetworkBean userNetworkBean = ClassroomOperation.parseUserNetwork(userId, event, param);
            onUserNetworkChanged(userNetworkBean);
        }
        // Every event, whichever branch it took, goes on to the page and to the RTC log.
        if (webBridgeRegister != null) {
            webBridgeRegister.dispatchRtcEvent(route, param);
        }
        TKLog.logRtcEvent(event, param);
    }

    protected void onUserNetworkChanged(ClassroomOperation.UserNetworkBean bean) {
    }

    @Override
    public void setUserPrivate(long uid, boolean isPrivate) {

    }

    @Override
    public void setBlurBackgroundHidden(long uid, boolean hideBlurBg) {

    }

    @Override
    public void setUserVolume(long uid, int volume) {

    }

    @Override
    public void showCaption(long uid, boolean isShowCaption) {

    }

    @Override
    public void setUserStatus(long uid, boolean status) {

    }

    @Override
    public void setLayoutMode(int value) {

    }

    @Override
    public void removeUserView(long uid) {

    }

    @Override
    public void updateUserInfo(long uid, JSONObject info) {

    }

    @Override
    public void onNetworkQuality(long uid, long d, int upstreamkBits, int downStream) {

    }

    @Override
    public void setUserViewStyle(long uid, UserViewStyle style) {

    }

    @Override
    public void setUserViewVisible(long uid, boolean canShow) {

    }

    @Override
    public void setUserMuted(long uid, boolean mute) {

    }

    @Override
    public void showAlertDialog(AlertDialogInfo alertDialogInfo) {
        ClassRoomDilaogHelper.INSTANCE.showAlert(this, alertDialogInfo, null, alertDialogRegister);
    }

    @Override
    public int setPlaybackVolume(int value) {
        // Values of 0 or more are saved for restoreVolume; negative values are applied but not
        // saved.
        if (value >= 0) {
            SPUtil.putInt("classroom_play_volume", value);
        }
        return applyPlaybackVolume(value);
    }

    @Override
    public int setRecordVolume(int value) {
        if (value >= 0) {
            SPUtil.putInt("classroom_record_volume", value);
        }
        return applyRecordVolume(value);
    }

    @Override
    public int enableVideo(long userId, boolean isCamera) {
        // The local uid goes to setSpeakerOn with isCamera and any other uid to setRemoteMute; -1
        // without an engine. closeCameraTask and openCameraTask call this for the local user.
        if (rtcEngine != null) {
            if (this.userId == userId) {
                return rtcEngine.setSpeakerOn(isCamera);
            } else {
                return rtcEngine.setRemoteMute(userId, isCamera);
            }
        }
        return -1;
    }

    private void cancelBlueScreenMonitor() {
        // Removing the monitor once the page finished or failed keeps it from running after its 5
        // s delay.
        if (mainHandler != null && blueScreenMonitor != null) {
            mainHandler.removeCallbacks(blueScreenMonitor);
        }
    }

    @CallSuper
    @Override
    public void onPageError(String webUrl, String webViewUrl, Param loadParam) {
        cancelBlueScreenMonitor();
    }

    @CallSuper
    @Override
    public void onPageFinished(String webUrl) {
        cancelBlueScreenMonitor();
    }

    @Override
    public void onReceivedTitle(String title) {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onEffectSelected(Effect effect) {
        // Before the render is ready the effect, even a null one, is only stored for
        // onFaceRenderInit.
        if (!effectReady) {
            currentEffect = effect;
            return;
        }
        if (effect == null || faceRender == null) {
            return;
        }
        // An effect with the same id as the current one is skipped.
        if (currentEffect != null && TextUtils.equals(currentEffect.getId(), effect.getId())) {
            return;
        }
        // The teacher app records the effect but does not apply it.
        if (!BaseApp.isTeacherApp()) {
            NewClassRoomHelper.applyEffect(faceRender, effect);
        }
        currentEffect = effect;
    }

    @Override
    public void onAudioQuality(int lastmileRTT, int lastmileDownlinkkbps, short lastmileUplinkkbps, short lastmileDownlinkkbps1) {

    }

    @Override
    public void onFaceRenderInit(int code, int noface) {

        // Applying the stored effect here covers a choice made before init; e.g. an effect picked
        // while loading is applied now, once.
        effectReady = true;

        if (currentEffect != null && faceRender != null) {
            NewClassRoomHelper.applyEffect(faceRender, currentEffect);
        }

        // Shows the local user's render view once the render is ready: always in the student app,
        // and in the teacher app only when screenMode is 1.
        if (userViews != null) {
            View view = userViews.get(userId);
            if (view instanceof FISORenderView) {
                if (BaseApp.isTeacherApp()) {
                    if (1 == screenMode) {
                        ViewUtil.setVisible(true, view);
                    }
                } else {
                    ViewUtil.setVisible(true, view);
                }
            }
        }
    }

    @Override
    public void onARSelected(Effect effect) {
        // AR effect picks go to the page tagged with the local userId.
        if (webBridgeRegister != null) {
            webBridgeRegister.notifyEffectSelected(userId, effect);
        }
    }

    protected void initViews() {
        // Builds the loading overlay: a looping animation filling a centered loading_width by
        // loading_height box, with the loading text at its bottom center. rootContainer must
        // already be set by getViews.
        int width = (int) getResources().getDimension(R.dimen.loading_width);
        int height = (int) getResources().getDimension(R.dimen.loading_height);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(width, height);
        containerParams.gravity = Gravity.CENTER;
        loadingLayout = new FrameLayout(this);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LottieAnimationView animationView = new LottieAnimationView(this);
        animationView.setAnimation(R.raw.classroom_loading);
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        animationView.playAnimation();
        loadingLayout.addView(animationView, params);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((FrameLayout.LayoutParams) params).bottomMargin = (int) getResources().getDimension(R.dimen.loading_text_margin_bottom);
        TextView textView = new TextView(this);
        textView.setText(this.getResources().getString(R.string.classroom_loading));
        textView.setTextColor(ResourcesUtils.getColor(this, R.color.loading_text));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesUtils.getDimension(this, R.dimen.loading_text_size));
        ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER | Gravity.BOTTOM;
        loadingLayout.addView(textView, params);
        rootContainer.addView(loadingLayout, containerParams);
    }

    protected boolean isScreenLandscape() {
        return false;
    }

    protected void registerListeners() {
        // webView must be set by getViews first. Each register receives its callbacks before
        // register binds it to the web bridge.
        webView.setAllowFileAccessFromFileURLs(true);
        webView.setOnNavCloseListener(this);
        webView.setWebInterceptor(this);
        webView.setOnJsShare(this);
        webView.getWebBridge().setNaClickListener(this);
        webView.setWebPageLoadingListener(this);
        if (webBridgeRegister != null) {
            webBridgeRegister.setAudioMixCallback(this);
            webBridgeRegister.setCameraCallback(this);
            webBridgeRegister.setPanelCallback(this);
            webBridgeRegister.setRoomCallback(this);
            webBridgeRegister.setOptionalFunctionCallback(this);
            webBridgeRegister.setAudioSwitchCallback(this);
            webBridgeRegister.setARSelectedCallback(this);
            webBridgeRegister.register(webView.getWebBridge());
        }
        if (userViewRegister != null) {
            userViewRegister.setUserViewCallback(this);
            userViewRegister.setSliderCallback(this);
            userViewRegister.register(webView.getWebBridge());
        }
        if (actionRegister != null) {
            actionRegister.setActionCallback(this);
            actionRegister.register(webView.getWebBridge());
        }
        if (alertDialogRegister != null) {
            alertDialogRegister.setCallback(this);
            alertDialogRegister.register(webView.getWebBridge());
        }
        if (aiClassRoomRegister != null) {
            aiClassRoomRegister.setAudioRecordCallback(this);
            aiClassRoomRegister.setMoveVideoViewCallback(this);
            aiClassRoomRegister.register(webView.getWebBridge());
        }
        // Push messages reach onMessage; phone-state monitoring starts only when the
        // listen_phone_state gray flag is on, default off.
        PushMessageHandler.register(this, this);
        if (FunctionGray.isEnabled("listen_phone_state", false)) {
            PhoneStateMonitor.getInstance().start(this);
        }
    }

    @Override
    public void setRouteParam(Param param) {
        this.routeParam = param;
    }

    protected boolean needMonitorKeyboard() {
        return false;
    }

    @CallSuper
    protected void getViews() {
        // Subclass overrides must call through so webView and rootContainer exist for initViews
        // and registerListeners.
        webView = findViewById(R.id.web_view);
        rootContainer = findViewById(R.id.root_container);
    }

    abstract public boolean initData();

    abstract public int getLayoutResId();

    public abstract int getRoomType();

    protected boolean hideStatusBar() {
        return false;
    }

    protected boolean showBlackStatusBar() {
        return true;
    }

    protected void applyImmersion() {
        // Immersive mode applies on pad builds or on devices without a navigation bar.
        if (BaseApp.isPadApp() || !AndroidPlatformUtil.hasNavigationBar(this)) {
            ImmersionUtil.INSTANCE.setImmersiveMode(this);
        }
    }

    /**
     * userId is read before super.onCreate so anything the superclass triggers already sees the
     * account. Routing stays disabled until onDestroy. If initData fails, the activity finishes
     * before EventBus, views and listeners are set up, and the blue-screen monitor, which needs the
     * ids initData reads, is never made. The posted heartbeat is still cleared in releaseResources.
     * getViews, initViews and registerListeners must run in that order.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Static classroom state is reset before anything else runs.
        NewClassRoomHelper.classroomFinished = false;
        ActivityProvider.getInstance().init(this.getApplication());
        // Status bar style is set before super.onCreate, from the subclass's two hooks.
        ImmersionUtil.INSTANCE.setStatusBarStyle(this, showBlackStatusBar(), hideStatusBar());
        userId = AccountHelper.INSTANCE.getAccount2().getUserId();
        RouterConstants.INSTANCE.setEnabled(false);
        super.onCreate(savedInstanceState);
        // The first log flush comes 60 s after create.
        if (mainHandler != null) {
            mainHandler.postDelayed(heartbeatTask, 60000);
        }
        if (logTag != null) {
            TKLog.log("classroom", logTag + " create");
        }
        setContentView(getLayoutResId());
        if (!initData()) {
            finish();
            return;
        }
        // The monitor takes the ids that initData filled in.
        blueScreenMonitor = new BlueScreenMonitor(this.classroomId, this.callId);
        if (mainHandler != null) {
            mainHandler.postDelayed(this.blueScreenMonitor, 5000);
        }
        // The keyboard observer exists only when the subclass opts in; releaseResources stops and
        // drops it.
        if (needMonitorKeyboard()) {
            keyboardObserver = new KeyboardObserver(this);
            keyboardObserver.start(this, isScreenLandscape());
        }
        EventBus.getDefault().register(this);
        // The teacher app marks the teacher busy here; releaseResources marks them free again.
        if (BaseApp.isTeacherApp()) {
            Param param = new Param();
            param.put("method", "setBusy");
            param.put("status", true);
            RouterConstants.INSTANCE.openRoute(this, "/teacher_home/service/teacher/status", param);
        }
        getViews();
        initViews();
        registerListeners();
        BackgroundObserver.getInstance().addListener(this);
        // The subclass's room type is stored in NewClassRoomHelper's static state.
        NewClassRoomHelper.roomType = getRoomType();
    }

    @CallSuper
    public void releaseResources() {
        // The video source is stopped first; the face render it was given is released, destroyed
        // and detached further down.
        releaseVideoSource();
        if (BaseApp.isTeacherApp()) {
            Param param = new Param();
            param.put("method", "setBusy");
            param.put("status", false);
            RouterConstants.INSTANCE.openRoute(this, "/teacher_home/service/teacher/status", param);
        }
        if (keyboardObserver != null) {
            keyboardObserver.stop();
            keyboardObserver = null;
        }
        if (faceRender != null) {
            faceRender.release();
            faceRender.destroy();
            faceRender.setListener(null);
            faceRender = null;
        }
        if (userViews != null) {
            userViews.clear();
            userViews = null;
        }
        // Clears every pending task on mainHandler: heartbeat, blue-screen monitor and camera open
        // or close.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (imageViews != null) {
            imageViews.clear();
            imageViews = null;
        }
        currentEffect = null;
        stopMediaPlay();
        // Registers are released and nulled; later callbacks see null and skip the bridge.
        if (alertDialogRegister != null) {
            alertDialogRegister.release();
            alertDialogRegister = null;
        }
        if (webBridgeRegister != null) {
            webBridgeRegister.release();
            webBridgeRegister = null;
        }
        if (userViewRegister != null) {
            userViewRegister.release();
            userViewRegister = null;
        }
        if (actionRegister != null) {
            actionRegister.release();
            actionRegister = null;
        }
        if (aiClassRoomRegister != null) {
            aiClassRoomRegister.release();
            aiClassRoomRegister = null;
        }
        PushMessageHandler.unregister(this);
        // Stopped even when the gray flag skipped the start.
        PhoneStateMonitor.getInstance().stop();
        BackgroundObserver.getInstance().removeListener(this);
    }

    void releaseVideoSource() {
        if (videoSource != null) {
            // The stop result goes to the camera log.
            videoSource.stopCapture(stop -> logCameraStopped(stop));
            videoSource = null;
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs before resources are released; routing is re-enabled afterwards,
        // undoing the disable from onCreate.
        super.onDestroy();
        SharePanelHelper.getInstance().dismissIfShowing(this);
        releaseResources();
        EventBus.getDefault().unregister(this);
        RouterConstants.INSTANCE.setEnabled(true);
        if (logTag != null) {
            TKLog.log("classroom", logTag + " destroy");
        }
        // Web view listeners set in registerListeners are detached before the reference is
        // dropped.
        if (webView != null) {
            webView.clear();
            webView.setOnNavCloseListener(null);
            webView.setWebInterceptor(null);
            webView.setOnJsShare(null);
            if (webView.getWebBridge() != null) {
                webView.getWebBridge().setNaClickListener(null);
            }
            webView = null;
        }
        // Static helper state is reset last.
        NewClassRoomHelper.reset();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The screen may sleep while paused; onResume sets keep-screen-on again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (webView != null) {
            webView.onResume();
        }
        if (mainHandler != null) {
            // Each resume reopens local video through openCameraTask and rechecks the device,
            // which the static flags limit to one completed check per account.
            mainHandler.post(openCameraTask);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        checkDeviceStatus(this);
    }

    @CallSuper
    public void onEventMainThread(@NotNull Event event) {
        // A global destroy-all event finishes this classroom.
        if (BaseEventType.DESTROY_ALL_ACTIVITIES == event.getType()) {
            finish();
        }
    }

    @Override
    public void onNavClose() {
        Param param = new Param();
        param.put("action", "classroom close");
        TKLog.logEvent("classroom", param);
        // Closing logs the action and stops the abnormality monitor before finishing.
        AbnormalityMonitor.INSTANCE.stop();
        finish();
    }

    @Override
    public void onNavBack() {

    }

    @Override
    public void onMessage(int code, JSONObject dataObj) {

    }

    @Override
    public void onProgressChanged(int progress) {
        // At 100 percent the loading overlay is removed; later calls find it already detached, and
        // removeView then does nothing.
        if (progress >= 100) {
            rootContainer.removeView(loadingLayout);
        }
    }

    @CallSuper
    @Override
    public void onAppTurnForeground() {
        if (mainHandler != null) {
            mainHandler.post(openCameraTask);
        }
    }

    @CallSuper
    @Override
    public void onAppTurnBackground() {
        if (mainHandler != null) {
            // Local video closes only after 5 s in background; returning earlier cancels it in
            // openCameraTask.
            mainHandler.postDelayed(closeCameraTask, 5000L);
        }
    }

    @NonNull
    @Override
    public Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
        // Network requests go through the shared HttpInterceptor.
        return HttpInterceptor.getInstance().intercept(chain);
    }

    @Override
    public void onShareToWeChat(String link, String title, String content, String des, String channelName, ViewModuleShare.WXMediaType mediaType, IWebBridge.OnShareReturnListener shareResultListener) {
        // Share requests from the page are handed to SharePanelHelper, whose panel onDestroy
        // dismisses if still showing.
        SharePanelHelper.getInstance().shareToWeChat(this, link, title, content, des, channelName, mediaType, shareResultListener);
    }

    @Override
    public void onShare(@NonNull WebViewShareParams shareParams, Bitmap iconBitmap, WXMiniProgramObject wxMiniProgramObject, String iconPath, IWebBridge.OnShareReturnListener shareResultListener, ViewModuleShare.WXMediaType mediaType) {
        SharePanelHelper.getInstance().share(this, shareParams, wxMiniProgramObject, iconPath, shareResultListener, mediaType);
    }

    private void openClassroom(Param param) {
        // classtype 0 opens a single class through the builder route with lesson, extra and parent
        // flag; 5 opens an open classroom from the top activity with the prepare id; any other
        // type opens nothing.
        int classType = param.getInt("classtype");
        Param extraParam = new Param();
        extraParam.put("lessonId", param.getLong("lessonid"));
        extraParam.put("extra", param.getString("extra", ""));
        if (classType == 0) {
            extraParam.put("courseType", CourseType.kSingleClass.getValue());
            extraParam.put("isParent", param.getBoolean("isparent", false));
            RouterConstants.INSTANCE.openRoute(this, "/classroom/service/classroom/builder", extraParam);
        } else if (classType == 5) {
            extraParam.put("previewId", param.getLong("prepareid"));
            extraParam.put("classroomType", 5);
            RouterConstants.INSTANCE.openRoute(getCurrentActivity(), "/classroom/service/open/classroom", extraParam);
        }
    }

    private void onExitConfirmed(boolean ok) {
        try {
            // Restarts from the splash route after 1500 ms; a missing class is only printed.
            AndroidPlatformUtil.restartApp(this, Class.forName(BaseAppHelper.INSTANCE.getSplashRoute()), 1500L);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public Activity getCurrentActivity() {
        // Top activity as tracked by ActivityProvider, which onCreate initialized.
        return ActivityProvider.getInstance().getTopActivity();
    }

    @Override
    public void switchClassroom(Param openRouteParams) {
        if (openRouteParams == null) {
            return;
        }
        // This classroom closes first and the next opens 1000 ms later on a Handler of its own,
        // which the mainHandler clear in releaseResources does not touch.
        onNavClose();
        new Handler(Looper.getMainLooper()).postDelayed(() -> openClassroom(openRouteParams), 1000L);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to both permission helpers and to the engine when one exists.
        PermissionHelper.getInstance().onRequestPermissionsResult(permissions, grantResults);
        PermissionUtil.INSTANCE.onRequestPermissionsResult(permissions, grantResults);
        if (rtcEngine != null) {
            rtcEngine.onPermissionsResult(permissions, grantResults);
        }
    }

    @Override
    public boolean isBaseOnWidth() {
        // Portrait screens scale by width, others by height, against the 375 dp design size.
        return this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public float getSizeInDp() {
        return 375.0F;
    }

    @Override
    public Resources getResources() {
        // Runs on every resource lookup. CancelAdapt subclasses get font scale forced to 1, so
        // text ignores the system font size; all others get the AutoSize density for the 375 dp
        // design.
        Resources resources = super.getResources();
        if (this instanceof CancelAdapt) {
            if (resources.getConfiguration().fontScale != 1) {//非默认值
                resources.getConfiguration().fontScale = 1;//设置默认
            }
            resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());
        } else {
            AutoSizeCompat.autoConvertDensityOfGlobal(resources);
            AutoSizeCompat.autoConvertDensity(resources, getSizeInDp(), isBaseOnWidth());
        }
        return resources;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersion is reapplied each time the window regains focus.
        if (hasFocus) {
            applyImmersion();
        }
    }
}
