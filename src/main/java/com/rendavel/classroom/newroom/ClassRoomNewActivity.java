/*
 * Hosts a web classroom page and lays native video, drag and user views over it, driven by calls
 * from the page through the web bridge registers. initData reads intent extras and builds the page
 * URL, which onCreate then loads. The page later sends lesson info, drag areas and user-view
 * layouts, and asks initRtc or initSuperviseRtc to start the real-time engine; that engine binds
 * each user's video view and joins the room. Per-user state lives in uid-keyed maps shared by the
 * layout, drag and visibility handlers. release and onDestroy leave the room and free pings,
 * helpers and maps.
 */
package com.rendavel.classroom.newroom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.gray.FunctionGray;
import cn.cydevex.offlinepackage.OfflinePkgManager;
import cn.cydevex.ui.ViewUtil;
import cn.cydevex.ui.widget.CornerFrameLayout;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.web.IWebBridge;
import cn.ipalfish.im.chat.Chat;
import cn.ipalfish.im.chat.ChatEventType;
import cn.ipalfish.im.chat.ChatManager;
import cn.ipalfish.im.chat.ChatMessageType;
import cn.obvalia.picture.local.SelectLocalCallback;
import cn.obvalia.picture.remote.SelectRemotePicturesFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.classroom.R;
import com.rendavel.classroom.base.bridge.ClassRoomActionRegister;
import com.rendavel.classroom.base.bridge.UserViewRegister;
import com.rendavel.classroom.base.bridge.WebBridgeRegister;
import com.rendavel.classroom.base.bridge.callback.AfterClassInfoCallback;
import com.rendavel.classroom.base.bridge.callback.InitClassLessonInfoCallback;
import com.rendavel.classroom.base.bridge.callback.InitDragVideoCallback;
import com.rendavel.classroom.base.bridge.callback.InitUserVideoCallback;
import com.rendavel.classroom.base.bridge.callback.InitUserViewCallback;
import com.rendavel.classroom.base.bridge.callback.OpenHelpDialogCallback;
import com.rendavel.classroom.base.bridge.callback.OpenReportDialogCallback;
import com.rendavel.classroom.base.bridge.callback.RemindClassCallback;
import com.rendavel.classroom.base.bridge.callback.SelectImageCallback;
import com.rendavel.classroom.base.helper.MediaHelper;
import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.classroom.base.helper.NewClassRoomLargeHelper;
import com.rendavel.classroom.base.model.AlertDialogInfo;
import com.rendavel.classroom.base.model.DragAreaInfo;
import com.rendavel.classroom.base.model.UserViewStyle;
import com.rendavel.classroom.base.player.MediaPlayer;
import com.rendavel.classroom.base.utils.ViewUtils;
import com.rendavel.classroom.builder.ClassroomOperation;
import com.rendavel.classroom.faceunity.ar.ARControlView;
import com.rendavel.classroom.faceunity.manager.OnFaceUnityControlManager;
import com.rendavel.classroom.helper.SharePanelHelper;
import com.rendavel.classroom.level.SelectClassCourseLevelDialog;
import com.rendavel.classroom.newroom.calback.ClassRoomCallback;
import com.rendavel.classroom.newroom.calback.SelectLocalImageCallback;
import com.rendavel.classroom.newroom.helper.SendStarHelper;
import com.rendavel.classroom.newroom.helper.SystemMemoryHelper;
import com.rendavel.classroom.newroom.model.Abnormal;
import com.rendavel.classroom.newroom.model.FaceTestConfig;
import com.rendavel.classroom.newroom.operation.ClassRoomHelpOperation;
import com.rendavel.classroom.newroom.utils.FragmentUtils;
import com.rendavel.classroom.newroom.viewmodel.ClassroomViewModel;
import com.rendavel.classroom.performance.AbnormalityMonitor;
import com.rendavel.classroom.performance.PingHelper;
import com.rendavel.onlineclass.classroom.listener.IUserInfoView;
import com.rendavel.onlineclass.classroom.listener.ViewClickListener;
import com.rendavel.onlineclass.classroom.listener.ViewTouchListener;
import com.rendavel.onlineclass.classroom.model.LessonInfo;
import com.rendavel.onlineclass.classroom.model.NetWorkStatus;
import com.rendavel.onlineclass.classroom.model.VirtualBackground;
import com.rendavel.onlineclass.classroom.presenter.ClassroomContract;
import com.rendavel.onlineclass.classroom.presenter.ClassroomPresenter;
import com.rendavel.onlineclass.dialog.AbsentDialog;
import com.rendavel.onlineclass.dialog.AttentionDialog;
import com.rendavel.onlineclass.dialog.ClassroomHelpDialog;
import com.rendavel.onlineclass.dialog.SetLevelDialog;
import com.rendavel.onlineclass.dialog.TeacherAbnormalDialog;
import com.rendavel.onlineclass.dialog.VirtualBackgroundSelectDialog;
import com.rendavel.onlineclass.dialog.WarningListDialog;
import com.rendavel.onlineclass.helper.ClassRoomDilaogHelper;
import com.rendavel.onlineclass.helper.HttpInterceptor;
import com.rendavel.onlineclass.helper.ScreenCaptureHelper;
import com.rendavel.onlineclass.helper.VideoLogHelper;
import com.rendavel.onlineclass.resourcemanage.ClassCourseLevelDataManager;
import com.rendavel.onlineclass.utils.HashMap;
import com.rendavel.onlineclass.widgets.ClassRoomDragView;
import com.rendavel.onlineclass.widgets.ClassRoomUserView;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.camerakit.render.FISORenderView;
import com.rendavel.rtc.constants.RotationDevice;
import com.rendavel.rtc.rtc.JoinRoomState;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.RTCEngineFactory;
import com.rendavel.rtc.rtc.RTCHelper;
import com.rendavel.rtc.rtc.model.JoinRoomOptions;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.rtc.rtc.model.VideoProfile;
import com.rendavel.rtc.rtc.videosource.BaseVideoSource;
import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.fragment.FragmentTransactor;
import com.obvalia.baselogic.fragment.FragmentTransactorOwner;
import com.obvalia.baselogic.popup.IPopupTypeJudge;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.baselogic.utils.ping.Ping;
import com.obvalia.baselogic.utils.ping.PingResult;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.InnerPhoto;
import com.obvalia.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.course.ClassCourseLevel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.ClassRoomService;
import com.obvalia.talk.baseservice.service.HighLightService;
import com.obvalia.talk.baseservice.service.PictureService;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.SPUtil;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassRoomNewActivity extends ClassRoomMediaPlayerActivity implements RemindClassCallback, SelectImageCallback, OpenHelpDialogCallback, OpenReportDialogCallback, AfterClassInfoCallback,
        ClassRoomDragView.Callback, ClassRoomUserView.OnChangeLevelClick, ClassroomContract.View, IPopupTypeJudge, InitClassLessonInfoCallback, InitDragVideoCallback, InitUserVideoCallback,
        InitUserViewCallback, FragmentTransactorOwner, SelectRemotePicturesFragment.OnPhotoSelected, SelectLocalImageCallback, SelectLocalCallback {

    /**
     * Kept so dismissTeacherAbnormalDialog can close the dialog that showTeacherAbnormalDialog
     * opened; set to null after dismissal.
     */
    private TeacherAbnormalDialog teacherAbnormalDialog;

    /**
     * Fraction of the drag area width used as a user view's diameter when userScales has no entry
     * for the uid. onDragVideoPosition replaces it when called with a uid of 0 or less.
     */
    private float defaultScale = 0.2f;
    /**
     * Shape used when userSquareStates has no entry for a uid; onUserViewShapeChanged updates it
     * for uids of 0 or less.
     */
    private boolean defaultSquare;
    protected ViewTouchListener touchListener;
    protected boolean isParent;
    /**
     * Set to true by the supervise join path and to false by the normal one. While true,
     * setUpVideoViews binds no local view and attaches every video view, the own one included, as
     * a remote view.
     */
    private boolean rtcPreviewing;

    /**
     * Last network status reported for a user with a view in onUserNetworkChanged; updateAbnormal
     * reads it to flag a lost connection.
     */
    private NetWorkStatus networkStatus;
    private DragAreaInfo dragAreaInfo;
    private LessonInfo lessonInfo;
    private RtcEngineOptions engineOptions;
    /**
     * Room and lesson ids captured by showLeaveConfirm and passed to the report dialogs once the
     * screen capture finishes.
     */
    private long captureRoomId;
    private long captureLessonId;
    private ClassroomViewModel classroomViewModel;
    /**
     * Created lazily by getHelpOperation with double-checked locking, which is why the field is
     * volatile; releaseHelpOperation frees it and sets it to null.
     */
    private volatile ClassRoomHelpOperation helpOperation;
    protected long replayId;
    private long previewId;
    private String lessonTitle;
    private long purchaseId;
    private int purchaseType;
    /**
     * Per-user views keyed by uid. release clears both maps and sets them to null, so several
     * handlers check them for null before use.
     */
    protected Map<Long, ClassRoomDragView> dragViews = new HashMap<>();
    protected Map<Long, ClassRoomUserView> userViews = new HashMap<>();
    /**
     * Per-uid drag size fraction and square flag; a missing entry falls back to defaultScale or
     * defaultSquare.
     */
    private final Map<Long, Float> userScales = new HashMap<>();
    private final Map<Long, Boolean> userSquareStates = new HashMap<>();
    protected ViewClickListener viewClickListener = new ViewClickListener();
    private AudioManager audioManager;
    /**
     * Ping probes created only outside playback. registerListeners gives a listener to the first
     * one only, so updateAbnormal runs from its results alone.
     */
    private Ping baiduPing;
    private Ping googlePing;
    ListView userListView;
    /**
     * Uid of the teacher, found while installing user views; it stays 0 when no entry matches,
     * which installUserViews logs.
     */
    private long teacherUid;
    private ClassroomPresenter presenter;
    private String countryEnglish;
    /**
     * True while the chat fragment opened by getDialogId is shown. It blocks reopening the
     * fragment and suppresses chat notifications to the page.
     */
    private boolean fragmentShown;
    private long orderId;
    /**
     * Lazily created record of detected problems; updateAbnormal refills it and getAbnormalInfo
     * hands it to the page as a Param.
     */
    private Abnormal abnormal;
    /**
     * Created on the first showWarningList call to post the auto-dismiss timeout; onWarningConfirm
     * removes all its pending posts and sets it to null.
     */
    private Handler handler;
    /**
     * Restarts the classroom when the offline package manager signals an emergency for the project
     * registered in buildUrl.
     */
    private final OfflinePkgManager.OPEmergencyListener emergencyListener = this::onEmergencyPackage;
    /**
     * Count pushed by the help operation's observer. While it is above 0, pickPhoto uploads and
     * checks images, and each passing check decrements it.
     */
    private volatile int pendingCount = 0;
    /**
     * Ensures onNavClose sends the exit notification to the classroom service only once.
     */
    private boolean purchaseRequested;
    /**
     * Timer for the periodic face-state reports set up by scheduleReport. It is cancelled on
     * leaving the room, on destroy, or once the report window has passed.
     */
    private Timer reportTimer = null;
    private final ScreenCaptureHelper.ScreenCaptureCompletionCallback screenCaptureCallback = this::handleScreenCapture;
    /**
     * True while a single photo is expected from the local picker; handleSelectedPictures then
     * sends only the first picture and clears the flag.
     */
    private boolean awaitingPhoto = false;

    /**
     * Star counts fed by onReportTick: lastStarCount is the latest tick's count, and starSum is
     * the running total since the last report.
     */
    private volatile int lastStarCount = 0;
    private volatile int starSum = 0;

    /**
     * Native views bound in getViews; installUserViews and getUserViewState insert user views just
     * below actionView so it stays on top.
     */
    View actionView;
    ARControlView arControlView;
    FrameLayout contentFrame;

    /**
     * Reads the launch extras into fields, creates the presenter and the pings, and builds the
     * page URL; it returns false when no page can be shown. With a positive previewId it only
     * records the id and returns prepareUrl's result, skipping class mode, the parent flag and the
     * order id. Otherwise a true from buildUrl, meaning a missing path or project name, becomes
     * false here. Junior builds also preload help info.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public boolean initData() {
        // Stored as 1 or 0 because buildUrl writes it straight into the openaudiovideo query
        // value.
        videoDefaultOpen = SPUtil.getBoolean("class_room_video_default_open", true) ? 1 : 0;

        projectName = getIntent().getStringExtra("project_name");
        projectPath = getIntent().getStringExtra("project_path");
        extra = getIntent().getStringExtra("extra");
        roomId = getIntent().getLongExtra("roomId", -1);
        lessonId = getIntent().getLongExtra("lessonId", -1);
        previewId = getIntent().getLongExtra("previewId", 0);
        playback = getIntent().getBooleanExtra("playback", false);

        presenter = new ClassroomPresenter(this);
        // Only the teacher build starts the presenter, but every build asks it for lesson info.
        if (BaseApp.isTeacherApp()) {
            presenter.start();
        }
        presenter.loadLessonInfo(lessonId);

        if (!playback) {
            PingHelper.Companion pingHelper = PingHelper.Companion;
            baiduPing = pingHelper.createPing("www.baidu.com", 0, webBridgeRegister);
            googlePing = pingHelper.createPing("www.google.com", 0, webBridgeRegister);
        }
        touchListener = new ViewTouchListener(ClassRoomNewActivity.this, viewClickListener);
        viewClickListener.setUserViewRegister(userViewRegister);
        viewClickListener.setWebBridgeRegister(webBridgeRegister);

        if (previewId > 0) {
            NewClassRoomHelper.previewId = previewId;
            return prepareUrl();
        }

        NewClassRoomHelper.classMode = getClassMode();
        isParent = getIntent().getBooleanExtra("parent", false);
        classroomVersion = getIntent().getIntExtra("classroomVersion", 0);
        orderId = getIntent().getLongExtra("orderid", 0);
        int isFromHighLightPage = getIntent().getBooleanExtra("popup_highlight", false) ? 1 : 0;

        NewClassRoomHelper.roomId = roomId;
        NewClassRoomHelper.lessonId = lessonId;
        ClassRoomDilaogHelper.instance.reset();

        // buildUrl returns true on failure, so its result is inverted to fit initData's contract.
        if (buildUrl(videoDefaultOpen, isFromHighLightPage)) return false;

        if (BaseApp.isJuniorApp()) {
            getHelpOperation().init();
            getHelpOperation().loadHelpInfo(lessonId);
        }
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.c;
    }

    /**
     * Junior builds run in landscape; initRtc and initSuperviseRtc pass engine orientation 1 when
     * this is true and 2 otherwise.
     */
    @Override
    protected boolean isScreenLandscape() {
        return BaseApp.isJuniorApp();
    }

    /**
     * The web view background color differs in prepare mode, when previewId is above 0.
     */
    @Override
    protected void initViews() {
        super.initViews();
        webView.disableLongClick();
        webView.setBackgroundColor(ResourcesUtils.getColor(this, previewId > 0
                ? R.color.d : R.color.e));
    }

    /**
     * prepareBeforeCreate runs before super.onCreate. Non-playback sessions enable the HTTP
     * interceptor, which release turns off again. Students in class mode 0 outside playback
     * observe the face-test config to schedule reports, and the same condition
     * (isUserViewsEnabled) also observes the help operation's pending count. Device models listed
     * in the online rotation config get angles 90 and 270 registered. The URL built in initData is
     * loaded last, once the web view exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        prepareBeforeCreate();
        super.onCreate(savedInstanceState);

        if (!playback) HttpInterceptor.getInstance().setEnabled(true);

        AbnormalityMonitor.instance.refresh();

        TKLog.info("device_config", String.valueOf(getResources().getConfiguration()));

        if (!BaseApp.isTeacherApp() && getClassMode() == 0 && !playback) {
            getClassroomViewModel().getFaceTestConfig().observe(this, this::scheduleReport);
        }
        if (isUserViewsEnabled()) {
            getHelpOperation().observePendingCount(this, this::setPendingCount);
        }

        String ratationDevice = OnlineConfig.getInstance().getConfig().optString("camera_device_rotation_90_degree");

        if (ratationDevice.contains(Build.MODEL)) {
            RotationDevice.INSTANCE.putDeviceAngle(Build.MODEL, 90, 270);
        }
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl(webView, url);
    }

    /**
     * Releases the pings (release only stops them), the help operation, the shared helper state,
     * offline packages, media and cached fragments. It then leaves the RTC room, which
     * leaveRtcRoom does only while still joined, and finally cancels the report timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != baiduPing) {
            baiduPing.release();
        }
        if (null != googlePing) {
            googlePing.release();
        }
        baiduPing = null;
        googlePing = null;

        releaseHelpOperation();

        NewClassRoomHelper.reset();

        OfflinePkgManager.releaseAll();
        MediaHelper.release();
        FragmentUtils.INSTANCE.clearFragments();
        leaveRtcRoom(null);
        if (null != reportTimer) {
            reportTimer.cancel();
            reportTimer = null;
        }
    }

    /**
     * Handles results by request code. With RESULT_OK, 1000 carries the level chosen in the dialog
     * that showLevelDialog opens with that code; 1001 is the screen-capture grant from
     * requestScreenCapture; 2 is forwarded to every attached fragment. A cancelled 1001 falls back
     * to capturing the web view and user views directly. Only result codes other than OK and
     * CANCELED reach super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1000: {
                    ClassCourseLevel level = (ClassCourseLevel) data.getSerializableExtra("selected_course_level");
                    // A missing level ends handling. Applying a level also needs lessonInfo, whose
                    // user id showLevelDialog set.
                    if (null == level) {
                        return;
                    }
                    if (null != lessonInfo) {
                        presenter.setUserLevel(lessonInfo.userId, lessonId, level.getLevelNumber());
                    }
                    break;
                }
                case 1001:
                    ScreenCaptureHelper.onCaptureResult(this, data, screenCaptureCallback);
                    break;
                case 2:
                    getSupportFragmentManager().getFragments().forEach((fragment -> dispatchActivityResult(requestCode, resultCode, data, fragment)));
                    break;
                default:
                    break;
            }
        } else if (Activity.RESULT_CANCELED == resultCode) {
            if (requestCode == 1001) {
                ScreenCaptureHelper.captureViews(webView, userViews, screenCaptureCallback);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds url from projectPath and returns true on failure (null path or name) and false on
     * success, the reverse of prepareUrl. A test_url extra replaces everything. Local paths become
     * file URIs, while paths already starting with http or file are used as they are.
     */
    @SuppressLint("DefaultLocale")
    protected boolean buildUrl(int openCamera, int isFromHighlightPage) {

        if (getIntent().hasExtra("test_url")) {
            url = getIntent().getStringExtra("test_url");
            return false;
        }

        if (null == projectPath || null == projectName) {
            TKLog.error("ClassRoomNewActivity", "params invalid ---> path = " + projectPath + ", project = " + projectName);
            return true;
        }

        String u;
        if (projectPath.startsWith("http") || projectPath.startsWith("file")) {
            u = projectPath;
        } else {
            File file = new File(projectPath);
            u = Uri.fromFile(file).toString();
            TKLog.info("ClassRoomNewActivity", "project file " + projectPath + " exists = " + file.exists());
        }

        if (!TextUtils.isEmpty(extra)) {
            if (extra.contains("?")) {
                url = u + extra;
            } else {
                url = u + "?" + extra;
            }
        } else {
            int statusBarHeight = AndroidPlatformUtil.getStatusBarHeight(this);

            // Playback adds the order id and the highlight flag and routes to replay.
            if (playback) {
                url = String.format("%s?roomid=%d&lessonid=%d&openaudiovideo=%d" + "&orderid=%d" + "&popuphighlight=%d" + "&width=%d&height=%d&statusBarHeight=%d#/%s", u, roomId, lessonId, openCamera, orderId, isFromHighlightPage, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, statusBarHeight, "replay");
            } else {
                // Watch mode always routes as student. Otherwise the teacher build routes as
                // teacher, and the parent extra picks parent over student.
                String role = !isWatchMode() ? (BaseApp.isTeacherApp() ? "teacher"
                        : (isParent ? "parent" : "student")) : "student";

                url = String.format("%s?roomid=%d&lessonid=%d&openaudiovideo=%d" + "&width=%d&height=%d&statusBarHeight=%d#/%s", u, roomId, lessonId, openCamera, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, statusBarHeight, role);
            }
        }
        TKLog.info("ClassRoomNewActivity", "classroom url = " + url);

        // Emergency package updates matter only to live sessions, so playback registers no
        // listener.
        if (!playback) {
            OfflinePkgManager.registerEmergencyListener(projectName, emergencyListener);
        }

        return false;
    }

    private boolean prepareUrl() {
        if (getIntent().hasExtra("test_url")) {
            url = getIntent().getStringExtra("test_url");
            return true;
        }
        if (TextUtils.isEmpty(projectPath)) {
            return false;
        }
        String path = !projectPath.startsWith("http") && !projectPath.startsWith("file") ? Uri.fromFile(new File(projectPath)).toString() : projectPath;
        // extra is appended after formatting so that '%' in it is not read as a format specifier
        String suffix = !TextUtils.isEmpty(extra) ? "&" + extra : "";
        url = String.format(Locale.getDefault(), "%s?type=prepare&lessonid=%d&prepareid=%d", path, lessonId, previewId) + suffix;
        return true;
    }

    /**
     * Logs and reopens the same lesson through the builder route; restartClassroom calls it after
     * finishing.
     */
    private void reenterClassroom() {
        TKLog.log("webView_terminate_auto_reenter", NewClassRoomHelper.buildLogParam(null));
        openClassroomBuilder(lessonId, CourseType.kSingleClass, isParent);
    }


    /**
     * Adds a rotate button to the own user view in two cases: the teacher build with the gray
     * switch on, or a student on a listed model or a pad. Nothing happens when the own view isn't
     * installed yet.
     */
    private void setupCameraRotation(int vendor) {

        boolean showRotation = BaseApp.isTeacherApp() && FunctionGray.isEnabled(AppInstanceHelper.getInstance().getAppKey() + "_show_rotation", false);

        boolean ratateDevice = !BaseApp.isTeacherApp() && (OnlineConfig.getInstance().getString("junior_classroom_needrotate_device").contains(Build.MODEL) || AndroidPlatformUtil.isPad(this));
        if (ratateDevice || showRotation) {
            ClassRoomUserView view = userViews.get(selfUid);
            if (null == view) {
                return;
            }

            view.setRotateCameraView((v) -> rotateCamera(vendor, v));
        }
    }

    /**
     * Steps the camera rotation 90 degrees past the current value, so 90 becomes 180; a negative
     * current value restarts at 0.
     */
    @SensorsDataInstrumented
    private void rotateCamera(int vendor, View v) {
        int defaultR = getWindowManager().getDefaultDisplay().getRotation();
        int angle = getCameraRotation(vendor, defaultR);

        if (angle < 0) {
            angle = 0;
        } else {
            angle = angle + 90;
        }
        setCameraRotation(vendor, false, angle);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Returns class mode 0. onCreate, isUserViewsEnabled and initData compare against it, and it
     * is also passed to NewClassRoomHelper and ClassRoomCallback.
     */
    @Override
    public int getClassMode() {
        return 0;
    }

    /**
     * A size change rechecks the volume with the low-volume toast. In the teacher build it also
     * reapplies the saved virtual background to the face renderer.
     */
    @Override
    public void onScreenSizeChanged(int width, int height) {
        super.onScreenSizeChanged(width, height);
        checkVolume(true);

        if (BaseApp.isTeacherApp() && null != faceRender) {
            Bitmap bitmap = VirtualBackground.Companion.getSaveVirtualBackground(this);
            if (null != bitmap) {
                faceRender.setVirtualBackground(bitmap, bitmap.getWidth(), bitmap.getHeight());
            }
        }

    }

    /**
     * Audio route changes also recheck the volume and may show the low-volume toast.
     */
    @Override
    public void onAudioRouteChanged(int route) {
        super.onAudioRouteChanged(route);
        checkVolume(true);
    }

    /**
     * A uid above 0 stores a per-user scale; 0 or less changes the default used for users without
     * one.
     */
    @Override
    public void onDragVideoPosition(long uid, float scale) {
        if (uid > 0) {
            userScales.put(uid, scale);
        } else {
            defaultScale = scale;
        }
    }

    /**
     * Returns -1 for a null config, else 0 after parsing the drag area and handing it to the touch
     * listener.
     */
    @Override
    public int getDragVideoState(JSONObject jsonObject) {
        if (null == jsonObject) {
            return -1;
        }

        dragAreaInfo = DragAreaInfo.parse(jsonObject);
        touchListener.setDragArea(dragAreaInfo);
        return 0;
    }

    /**
     * Parses the nested drag area like getDragVideoState, then installs the userView array and
     * returns installUserViews' result (-1 for a null or empty array).
     */
    @Override
    public int getUserVideoState(JSONObject config) {
        if (null == config) {
            return -1;
        }

        dragAreaInfo = DragAreaInfo.parse(config.optJSONObject("dragArea"));
        touchListener.setDragArea(dragAreaInfo);
        boolean isRecord = config.optBoolean("isRecord");
        return installUserViews(config.optJSONArray("userView"), isRecord);
    }

    /**
     * For each entry with both user and location objects, creates three children of userContainer:
     * a rounded video frame, a drag view and a user view. All are inserted at the index actionView
     * held before the loop, so the native views stay below actionView, and later users land
     * beneath earlier ones. Entries missing either object are skipped silently. Returns -1 only
     * for a null or empty array, else 0, even if every entry was skipped.
     */
    private int installUserViews(JSONArray users, boolean isRecord) {
        if (null == users || users.length() < 1) {
            LogEx.warn("json array is null or empty");
            return -1;
        }
        int contentIndex = userContainer.indexOfChild(actionView);
        int length = users.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = users.optJSONObject(i);
            if (null == item) {
                continue;
            }
            JSONObject user = item.optJSONObject("user");
            JSONObject location = item.optJSONObject("location");
            if (null == user || null == location) {
                continue;
            }
            MemberInfo userInfo = new MemberInfo().parse(user);
            // The own entry supplies the stream id used later when joining the RTC room.
            if (userInfo.getId() == selfUid) {
                streamId = item.optString("streamID");
            }
            // && binds tighter than ||, so the teacher build takes its own id, and any member with
            // role 2 is also taken; with several matches the last one wins.
            if (BaseApp.isTeacherApp() && selfUid == userInfo.getId() || userInfo.hasRole(2)) {
                teacherUid = userInfo.getId();
            }
            String nickName = item.optString("nickName");
            boolean showName = item.optBoolean("showName");
            long playerId = item.optLong("playerId", -1L);

            VideoLogHelper.instance.log("ClassroomNewActivity: create user view, installUserViews#array&isRecord");
            CornerFrameLayout videoLayout = new CornerFrameLayout(this);
            userContainer.addView(videoLayout, contentIndex);

            ClassRoomDragView dragView = ClassRoomDragView.create(userContainer, userInfo);
            dragView.setCallback(this);
            dragView.setDragMode(true, false);
            userContainer.addView(dragView, contentIndex + 1);
            dragViews.put(userInfo.getId(), dragView);

            ClassRoomUserView userView = ClassRoomUserView.createUserView(this, userInfo, userContainer, videoLayout, dragView);
            userView.setLocationInfo(location);
            userView.setChangeLevelClick(this);
            userView.setShowStarCount(!userView.isSelfUser());
            userView.setUserNameVisibility(showName);
            userView.setUserNickName(nickName);
            userView.setAutoPlayEnabled(!isWatchMode() && !playback);
            // Shows the country beside the name on overseas builds for other users without role 2.
            // The assignment inside the condition runs only when the earlier checks pass, and
            // leaves the last country read in countryEnglish, which showLevelDialog later passes
            // on.
            if (AppInstanceHelper.isOverseas() && userInfo.getId() != AccountImpl.instance().getUserId() && !userInfo.hasRole(2)
                    && !TextUtils.equals(countryEnglish = user.optString("countryEnglish"), "China")
                    && !TextUtils.isEmpty(countryEnglish)) {
                userView.showNameWithSource(nickName, countryEnglish);
            }
            // Only a positive player id links this view to a media player.
            if (playerId > 0L) {
                playerUserViews.put(playerId, userView);
            }
            userViews.put(userInfo.getId(), userView);
            // Recorded sessions and watch mode reuse an existing media player's surface as the
            // user's video.
            installMediaViewIfNecessary(userInfo.getId(), playerId, isRecord || isWatchMode());
            userContainer.addView(userView, contentIndex + 2);
        }
        if (0L == teacherUid) {
            TKLog.info("teacheruid", "can't find teacheruid: " + users);
        }
        return 0;
    }

    /**
     * Acts only when install is set, a player with a surface exists for playerId, and a user view
     * exists for uid. The surface then becomes that user's video view and is cached in videoViews.
     */
    private void installMediaViewIfNecessary(long uid, long playerId, boolean install) {
        if (install) {
            MediaPlayer player = mediaPlayers.get(playerId);
            if (null != player) {
                SurfaceView surfaceView = player.getSurfaceView();
                if (null != surfaceView) {
                    VideoLogHelper.instance.log("ClassroomNewActivity installMediaViewIfNecessary");
                    ClassRoomUserView userView = userViews.get(uid);
                    if (null != userView) {
                        userView.setUpVideoView(surfaceView);
                        videoViews.put(uid, surfaceView);
                    }
                }
            }
        }
    }

    /**
     * Resolves the highlight service by route and opens it with the lesson, the time range and the
     * record id.
     */
    @Override
    public void openHighlightPage(long classRecordId, long classLessonId, long startTime, long endTime) {
        HighLightService highLightService = (HighLightService) ARouter.getInstance().build("/junior_afterclass/service/hightlight").navigation();
        highLightService.openHighlight(this, classLessonId, startTime, endTime, classRecordId);
    }

    /**
     * Converts the drop point into fractions of the drag area and reports them to both registers,
     * then clears the event interceptor that onDragMove set. Example: area left 100 and width 1000
     * with point x 600 gives x 0.5. When both fractions are under 0.002, x is raised to 0.002.
     * This keeps the pair distinct from (0, 0), which onUserRemoved sends and setUserViewPosition
     * treats as a reset.
     */
    @Override
    public void onDragPosition(long uid, Point point) {
        float x = (point.x - dragAreaInfo.left) * 1.0f / dragAreaInfo.width;
        float y = (point.y - dragAreaInfo.top) * 1.0f / dragAreaInfo.height;
        if (x < 0.002f && y < 0.002f) {
            x = 0.002f;
        }
        if (null != webBridgeRegister) {
            webBridgeRegister.sendDragPosition(uid, false, x, y);
        }
        if (null != userViewRegister) {
            userViewRegister.sendDragPosition(uid, x, y);
        }
        ClassRoomUserView view = userViews.get(uid);
        if (null != view) {
            view.setEventInterceptor(null);
        }
    }

    @Override
    public void onDraggableChanged(long uid, boolean draggable) {
        ClassRoomDragView view = dragViews.get(uid);
        if (null != view) {
            view.setDraggable(draggable);
        }
    }

    /**
     * Falls back to the base implementation when nothing is pending or the picture service can't
     * be resolved. Otherwise the photo is uploaded, its URL is checked through the help operation,
     * and the callback gets the check result; a passing check decrements pendingCount. An upload
     * failure reports false.
     */
    @Override
    public void pickPhoto(String photoPath, Function1<Boolean, Void> callback) {

        PictureService pictureService = (PictureService) ARouter.getInstance().build("/image_select/service/picture/operation").navigation();
        if (pendingCount <= 0 || null == pictureService) {
            super.pickPhoto(photoPath, callback);
            return;
        }
        pictureService.uploadPhoto(this, new InnerPhoto(photoPath, photoPath), (code, photo) -> pickPhotoAndCheck(callback, code, photo),
                (code, error) -> onPhotoCancelled(callback, code, error));
    }

    /**
     * Any emergency for the registered project restarts the classroom; the project name argument
     * isn't compared.
     */
    private void onEmergencyPackage(String projectName) {
        restartClassroom();
    }

    /**
     * The action register is released first, then the base release runs, and the HTTP interceptor
     * enabled in onCreate is turned off. The project is unloaded together with the large resource
     * path when one exists, or an empty path otherwise. The presenter is stopped and set to null,
     * and both view maps are cleared and set to null, so handlers reached afterwards must check
     * them. The pings are only stopped here; onDestroy releases them.
     */
    @Override
    public void release() {
        if (null != actionRegister) {
            actionRegister.release();
        }
        super.release();
        if (!playback) HttpInterceptor.getInstance().setEnabled(false);
        TKLog.flush();
        OfflinePkgManager.setClassroomExited(true);
        String resourcePath = NewClassRoomLargeHelper.hasLargeResource(ContextUtil.getContext()) ? NewClassRoomLargeHelper.getLargeResourcePath(ContextUtil.getContext()) : "";

        OfflinePkgManager.unloadProject(projectName, resourcePath);
        leaveRtcRoom(null);

        if (null != presenter) {
            presenter.stop();
            presenter = null;
        }

        if (null != dragViews) {
            dragViews.clear();
            dragViews = null;
        }

        if (null != userViews) {
            userViews.clear();
            userViews = null;
        }

        if (null != baiduPing) {
            baiduPing.stop();
        }
        if (null != googlePing) {
            googlePing.stop();
        }

        NewClassRoomHelper.reset();
    }

    /**
     * True only for a student build in class mode 0 outside playback; onCreate uses it to decide
     * whether to observe the pending count.
     */
    @Override
    public boolean isUserViewsEnabled() {
        return !BaseApp.isTeacherApp() && getClassMode() == 0 && !playback;
    }

    /**
     * For a math trial in the teacher build, opens the level dialog for the first non-teacher uid
     * in map order and then stops. A non-teacher uid without a view also ends the loop.
     */
    @Override
    public void onClassLessonInfo(JSONObject jsonObject) {
        lessonInfo = LessonInfo.parse(jsonObject);
        if (lessonInfo.ismathtrail && BaseApp.isTeacherApp()) {
            for (Long uid : userViews.keySet()) {
                if (uid == teacherUid) continue;
                ClassRoomUserView userView = userViews.get(uid);
                if (null != userView) {
                    showLevelDialog(userView.getUserInfo());
                }
                break;
            }
        }
    }

    /**
     * Reports to the page with a status code: 2 with the photo when one was picked at index 0 or
     * above, 1 without a photo for a negative index, and 0 when photo is null. The remote picture
     * fragment is removed in every case.
     */
    @Override
    public void onPhotoSelected(InnerPhoto photo, int index) {
        if (null != photo) {
            if (0 <= index) {
                if (null != webBridgeRegister) {
                    webBridgeRegister.sendSelectedPhoto(photo, 2);
                }
            } else {
                if (null != webBridgeRegister) {
                    webBridgeRegister.sendSelectedPhoto(null, 1);
                }
            }
        } else {
            if (null != webBridgeRegister) {
                webBridgeRegister.sendSelectedPhoto(null, 0);
            }
        }
        FragmentUtils.INSTANCE.removeRemotePictureFragment(getSupportFragmentManager());
    }

    @Override
    public void onCameraSelected() {
        FragmentUtils.INSTANCE.removeLocalPictureFragment(getSupportFragmentManager());
    }

    @Override
    protected void getViews() {
        super.getViews();

        actionView = findViewById(R.id.p1);
        userListView = findViewById(R.id.k0);
        arControlView = findViewById(R.id.q);
        contentFrame = findViewById(R.id.s);
    }

    /**
     * Registers this activity as the callback for the page's requests. It also gives the action
     * register an abnormal-tip handler, which shows teacher-abnormal, warning-list and absence
     * dialogs and supplies abnormal info.
     */
    @Override
    protected void registerListeners() {
        super.registerListeners();
        if (null != webBridgeRegister) {
            webBridgeRegister.setRemindClassCallback(this);
            webBridgeRegister.setSelectImageCallback(this);
            webBridgeRegister.setOpenHelpDialogCallback(this);
            webBridgeRegister.setOpenReportDialogCallback(this);
            webBridgeRegister.setAfterClassInfoCallback(this);
            webBridgeRegister.setInitClassLessonInfoCallback(this);
            webBridgeRegister.setInitDragVideoCallback(this);
            webBridgeRegister.setInitUserVideoCallback(this);
            webBridgeRegister.setInitUserViewCallback(this);
        }

        if (null != baiduPing) {
            baiduPing.setPingListener(this::updateAbnormal);
        }

        if (null != actionRegister) {
            actionRegister.setAbnormalTipCallback(new ClassRoomActionRegister.AbnormalTipCallback() {
                @Override
                public void showTeacherAbnormalDialog(Param param, Function1<Param, Unit> callback) {
                    // The chosen index is wrapped in a Param under index before it reaches the
                    // page's callback.
                    teacherAbnormalDialog = new TeacherAbnormalDialog(ClassRoomNewActivity.this, param, (index) -> {
                        Param p = new Param();
                        p.put("index", index);
                        callback.invoke(p);
                        return null;
                    });
                    teacherAbnormalDialog.show();
                }

                @Override
                public void dismissTeacherAbnormalDialog() {
                    if (null != teacherAbnormalDialog) {
                        teacherAbnormalDialog.dismissDialog();
                        teacherAbnormalDialog = null;
                    }
                }

                @Override
                public void getAbnormalInfo(Function1<Param, Unit> callback) {
                    if (null == abnormal) {
                        abnormal = new Abnormal();
                    }
                    Param p = abnormal.toParam();
                    callback.invoke(p);
                }

                // Shows the list. When showtime (in seconds) is positive, it posts a timeout that
                // answers false and dismisses the dialog; showtime 5 posts after 5000 ms.
                // Confirming answers true and removes every pending post on the handler, so the
                // timeout can no longer fire.
                @Override
                public void showWarningList(Param param, Function1<Boolean, Unit> callback) {
                    if (null == handler) {
                        handler = new Handler();
                    }
                    WarningListDialog warningListDialog = new WarningListDialog(ClassRoomNewActivity.this, param, () -> {
                        onWarningConfirm(callback);
                        return null;
                    });

                    warningListDialog.show();
                    int time = (Integer) param.get("showtime");
                    if (time > 0) {
                        handler.postDelayed(() -> onWarningTimeout(callback, warningListDialog), time * 1000L);
                    }
                }

                // Answers go back to the page only while the action register still exists.
                private Unit onWarningConfirm(Function1<Boolean, Unit> callback) {
                    if (null != actionRegister) {
                        callback.invoke(true);
                    }

                    if (null != handler) {
                        handler.removeCallbacksAndMessages(null);
                        handler = null;
                    }
                    return null;
                }

                private void onWarningTimeout(Function1<Boolean, Unit> callback, WarningListDialog warningListDialog) {
                    if (null != actionRegister) {
                        callback.invoke(false);
                    }
                    warningListDialog.dismissDialog();
                }

                @Override
                public void showAbsentDialog(Param param) {
                    AbsentDialog absentDialog = new AbsentDialog(ClassRoomNewActivity.this, param, () -> {
                        onAbsentConfirm();
                        return null;
                    });
                    absentDialog.showDialog();
                }

                // Confirming the absence dialog reports the lesson as absent through the
                // presenter's static call.
                private Unit onAbsentConfirm() {
                    ClassroomPresenter.reportAbsent(lessonId);
                    return null;
                }
            });
        }
    }

    /**
     * The flag is inverted: true hides every user view and drag view and turns off their video,
     * while false shows them.
     */
    @Override
    public void setAvatarVisible(boolean visible) {
        if (null != userViews) {
            for (Map.Entry<Long, ClassRoomUserView> entry : userViews.entrySet()) {
                ViewUtil.setVisible(!visible, entry.getValue());
                entry.getValue().setShowVideo(!visible);
            }
        }

        if (null != dragViews) {
            for (Map.Entry<Long, ClassRoomDragView> entry : dragViews.entrySet()) {
                ViewUtil.setVisible(!visible, entry.getValue());
            }
        }
    }

    /**
     * Creates hidden views for one uid from the page's info. Returns 0 when a view already exists
     * or was created, and -1 only for null info. The own uid takes the stream id and, in the
     * teacher build, user type 2; everyone else gets 3. The three views go below actionView as in
     * installUserViews, but start invisible, take their style from the JSON and send clicks to the
     * user view register. Here playerUserViews is keyed by uid rather than by player id.
     */
    @Override
    public int getUserViewState(JSONObject userViewInfo) {
        if (null == userViewInfo) {
            return -1;
        }
        long uid = userViewInfo.optLong("uid");
        ClassRoomUserView view = userViews.get(uid);
        if (view != null) {
            return 0;
        }

        int userType;
        if (uid == selfUid) {
            streamId = userViewInfo.optString("streamID");
            userType = BaseApp.isTeacherApp() ? 2 : 3;
        } else {
            userType = 3;
        }
        MemberInfo userInfo = new MemberInfo(uid, userType);

        int contentIndex = userContainer.indexOfChild(actionView);

        VideoLogHelper.instance.log("ClassroomNewActivity: create user view, installUserView#info");
        CornerFrameLayout videoLayout = new CornerFrameLayout(this);
        ViewUtil.setVisible(false, videoLayout);
        userContainer.addView(videoLayout, contentIndex);

        ClassRoomDragView dragView = ClassRoomDragView.create(userContainer, userInfo);
        dragView.setCallback(this);
        dragView.setDragMode(true, false);
        ViewUtil.setVisible(false, dragView);

        userContainer.addView(dragView, contentIndex + 1);
        dragViews.put(userInfo.getId(), dragView);

        ClassRoomUserView userView = ClassRoomUserView.createUserView(this, userInfo, userContainer, videoLayout, dragView);
        userView.setStyleFromJson(this, userViewInfo);
        userView.setLocationInfo(userViewInfo.optJSONObject("location"));
        userView.setShowVideo(true);
        userView.setOnClickListener((v) -> onUserViewClick(uid, v));
        ViewUtil.setVisible(false, userView);

        userContainer.addView(userView, contentIndex + 2);

        userViews.put(uid, userView);

        playerUserViews.put(uid, userView);
        return 0;
    }

    @SensorsDataInstrumented
    private void onUserViewClick(long uid, View view) {
        if (null != userViewRegister) {
            userViewRegister.onUserViewClick(uid);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Lets NewClassRoomHelper decide from the vendor and the device score whether the RendaVel
     * camera engine is used.
     */
    protected boolean isRendaVelCameraEnabled(int vendor) {
        return NewClassRoomHelper.shouldUseRendaVelCamera(vendor, AndroidPlatformUtil.getDeviceScore(this));
    }

    /**
     * Starts the engine in supervise mode. A positive defaultRoomId replaces roomId, level data is
     * loaded, and the vendor picks the engine. The options use videoUid as the user, delay as the
     * bitrate and url as the vendor key, and turn the RendaVel camera engine off. Joining happens
     * in the init callback, using the value that callback delivers.
     */
    @Override
    public void initSuperviseRtc(long defaultRoomId, int vendor, int delay, String url, boolean restorePlay, boolean initSuccess, long videoUid, IWebBridge.Callback callback) {
        if (defaultRoomId > 0) {
            this.roomId = defaultRoomId;
        }
        ClassCourseLevelDataManager.instance.loadLevels(NewClassRoomHelper.levelGroup);
        RTCEngineFactory.getInstance().setEngineType(vendor);

        int orientation = isScreenLandscape() ? 1 : 2;
        rtcEngine = RTCEngineFactory.getInstance().getCurrentEngine();
        engineOptions = new RtcEngineOptions.Builder(this, vendor).setBitrate(delay).setOrientation(orientation).setUserId(videoUid).setRoomId(roomId).setUserName(String.valueOf(videoUid)).setCameraRotated(OnlineConfig.getInstance().getCameraRotateDevices().contains(Build.MODEL)).setSuperviseMode(true).setUseRendaVelCameraEngine(false)
                .setDataCollectedCallback(this).setVendorKey(url)
                .build();

        rtcEngine.initSdk(engineOptions, (inited) -> {
            joinRtcRoomWithDefaults(videoUid, url, restorePlay, callback, vendor, inited);
        });
    }

    /**
     * On a successful init, enables audio and the speaker and marks previewing, so setUpVideoViews
     * binds every view as remote. It turns audio mode off in watch mode, uses a 240x240 profile,
     * and joins with uid, the saved streamId and roomKey. On failure the web callback, when
     * present, gets an rtc error that carries the vendor.
     */
    private void joinRtcRoomWithDefaults(long uid, String roomKey, boolean preview, IWebBridge.Callback callback, int vendor, boolean initSuccess) {
        if (initSuccess) {
            rtcEngine.setEnabled(true);
            rtcEngine.addEventHandler(this);
            rtcEngine.setAudioMode(true);
            rtcEngine.setSpeakerOn(true);
            rtcPreviewing = true;
            setUpVideoViews(rtcEngine, engineOptions);

            if (isWatchMode()) {
                rtcEngine.setAudioMode(false);
            }
            rtcEngine.setVideoProfile(VideoProfile.Companion.getVIDEO_PROFILE_240X240());
            prepareRtc();

            final JoinRoomOptions options = new JoinRoomOptions.Builder().setRoomId(roomId).setUserId(uid).setStreamId(streamId).setRoomKey(roomKey).setPreview(preview).build();

            rtcEngine.joinRoomWithOptions(options, new ClassRoomCallback(this, uid, roomId, rtcEngine.getLogPath(), false, getClassMode(), callback));
        } else if (null != callback) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("vendor", vendor);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            callback.onFailure(new IWebBridge.Error("rtc", "Fail to init sdk.", ret, -1));

        }
    }

    /**
     * Normal join path with the same engine setup as the supervise path, but as selfUid. It adds
     * the RendaVel camera engine when isRendaVelCameraEnabled allows it, computer mode for the
     * teacher build in a freeform window, and the surface-reset gray switches. The join runs in
     * joinRtcRoom once the SDK reports its init result.
     */
    @Override
    public void initRtc(long roomId, int type, int test, String url, boolean b, IWebBridge.Callback callback) {
        if (roomId > 0) {
            this.roomId = roomId;
        }
        ClassCourseLevelDataManager.instance.loadLevels(NewClassRoomHelper.levelGroup);
        RTCEngineFactory.getInstance().setEngineType(type);

        int orientation = isScreenLandscape() ? 1 : 2;
        rtcEngine = RTCEngineFactory.getInstance().getCurrentEngine();

        engineOptions = new RtcEngineOptions.Builder(this, type).setBitrate(test).setOrientation(orientation).setUserId(selfUid).setRoomId(this.roomId).setUserName(String.valueOf(selfUid)).setCameraRotated(OnlineConfig.getInstance().getCameraRotateDevices().contains(Build.MODEL)).setUseRendaVelCameraEngine(isRendaVelCameraEnabled(type))
                .setComputerMode(RTCHelper.isHuaweiFreeform(this) && BaseApp.isTeacherApp()).setDataCollectedCallback(this).setSuperviseMode(false).resetLocalSurface(FunctionGray.isEnabled("classroom_reset_local_surface", false)).resetRemoteSurface(FunctionGray.isEnabled("classroom_reset_remote_surface", false)).setVendorKey(url)
                .build();

        rtcEngine.initSdk(engineOptions, (initSuccess) -> joinRtcRoom(type, url, b, callback, initSuccess));
    }

    /**
     * Creates the video source and applies the options, then sets the camera orientation from the
     * display rotation, and only then binds views. This order lets the own engine view attach to
     * the video source in getUserVideoView. Teacher builds use a 480x480 profile and others
     * 240x240. Failure reporting matches joinRtcRoomWithDefaults.
     */
    private void joinRtcRoom(int vendor, String url, boolean preview, IWebBridge.Callback callback, boolean initSuccess) {
        if (initSuccess) {
            rtcEngine.setEnabled(true);
            rtcEngine.addEventHandler(this);
            rtcEngine.setAudioMode(true);
            rtcEngine.setSpeakerOn(true);

            createVideoSource(engineOptions.useRendaVelCameraEngine());
            applyOptions(engineOptions);

            int defaultR = getWindowManager().getDefaultDisplay().getRotation();
            setCameraOrientation(vendor, defaultR);

            // Cleared before setUpVideoViews so the own video becomes the local view and only the
            // other users are bound as remote.
            rtcPreviewing = false;
            setUpVirtualBackgroundEntries();
            setUpVideoViews(rtcEngine, engineOptions);
            setupCameraRotation(vendor);

            if (isWatchMode()) {
                rtcEngine.setAudioMode(false);
            }
            rtcEngine.setVideoProfile(BaseApp.isTeacherApp() ? VideoProfile.Companion.getVIDEO_PROFILE_480X480() : VideoProfile.Companion.getVIDEO_PROFILE_240X240());
            prepareRtc();

            final JoinRoomOptions options = new JoinRoomOptions.Builder().setRoomId(roomId).setUserId(selfUid).setStreamId(streamId).setRoomKey(url).setPreview(preview).setIgnoredFocus(FunctionGray.isEnabled("ignore_audio_focus", false)).build();
            rtcEngine.joinRoomWithOptions(options, new ClassRoomCallback(this, selfUid, roomId, rtcEngine.getLogPath(), false, getClassMode(), callback));
        } else if (null != callback) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("vendor", vendor);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            callback.onFailure(new IWebBridge.Error("rtc", "Fail to init sdk.", ret, -1));
        }
    }

    /**
     * Enables the virtual background button only on the own view in the teacher build with an
     * enabled face renderer; every other view gets it disabled.
     */
    private void setUpVirtualBackgroundEntries() {
        if (null != userViews) {
            for (Map.Entry<Long, ClassRoomUserView> entry : userViews.entrySet()) {
                long uid = entry.getKey();
                ClassRoomUserView userView = entry.getValue();
                boolean enabled = BaseApp.isTeacherApp() && uid == selfUid && null != faceRender && faceRender.isEnabled();
                userView.setActionButton(enabled, () -> showVirtualBackgroundDialog());
            }
        }
    }

    private Object showVirtualBackgroundDialog() {
        new VirtualBackgroundSelectDialog(this, VirtualBackground.Companion.getVirtualBackgroundList(this),
                this::onVirtualBackgroundSelected).show();
        return null;
    }

    /**
     * Does nothing when cancelled or without a renderer. A null bitmap clears the background at
     * size 0x0; otherwise the bitmap is set at its own size. Both cases are logged with the action
     * and any non-empty name.
     */
    private Unit onVirtualBackgroundSelected(String name, Bitmap bitmap, Boolean canceled) {
        if (!canceled && null != faceRender) {
            int width = bitmap == null ? 0 : bitmap.getWidth();
            int height = bitmap != null ? bitmap.getHeight() : 0;
            faceRender.setVirtualBackground(bitmap, width, height);
            Param param = NewClassRoomHelper.buildLogParam(null);
            param.put("action", bitmap != null ? "set_background" : "clear_background");
            if (!TextUtils.isEmpty(name)) {
                param.put("name", name);
            }
            TKLog.log("virtual_background", param);
        }
        return null;
    }

    /**
     * Acts only while the engine reports JOINED, so the calls from release and onDestroy leave
     * only once. It also stops the face reports and zeroes the shared room and lesson ids.
     */
    @Override
    public void leaveRtcRoom(IWebBridge.Callback callback) {
        if (null != rtcEngine && rtcEngine.getJoinRoomState() == JoinRoomState.JOINED) {
            rtcEngine.leaveRoom(roomId, new ClassRoomCallback(this, selfUid, roomId, rtcEngine.getLogPath(), true, getClassMode(), callback));
            if (null != reportTimer) {
                reportTimer.cancel();
                reportTimer = null;
            }
            NewClassRoomHelper.roomId = 0L;
            NewClassRoomHelper.lessonId = 0L;
            onLeaveRoom();
        }
    }

    @Override
    public void updateVolume(long uid, String volumeTag, double volume) {
        ClassRoomUserView view = userViews.get(uid);
        if (null != view) {
        }
    }

    @Override
    public void updateUserViewStyle(long uid, UserViewStyle style) {
        ClassRoomUserView view = userViews.get(uid);
        if (null != view) {
            view.setUserViewStyle(style);
        }
    }

    @Override
    public void setUserAvatar(long uid, String avatar) {
        if (null != userViews) {
            ClassRoomUserView userView = userViews.get(uid);
            if (null != userView) {
                userView.setUserAvatar(avatar);
            }
        }
    }

    /**
     * x and y are fractions of the drag area that give the view's center. (0, 0) resets the view:
     * square shape, restored layout and a reset drag view. Otherwise the diameter is scale times
     * area width. Example: width 1000, left 100, scale 0.2 and x 0.5 give diameter 200 and left
     * 500 + 100 - 100 = 500. The corner radius is half the diameter, and the shape comes from
     * userSquareStates or defaultSquare.
     */
    @Override
    public void setUserViewPosition(long uid, double x, double y) {
        ClassRoomUserView view = userViews.get(uid);
        ClassRoomDragView dragView = dragViews.get(uid);

        if (null != view) {
            if (0 == x && 0 == y) {
                view.setUserViewSquare(true);
                view.restoreLayout();
                if (dragView != null) {
                    dragView.resetPosition();
                }
            } else {
                try {
                    Float scale = userScales.get(uid);
                    if (null == scale) {
                        scale = defaultScale;
                    }
                    int diameter = (int) (scale * dragAreaInfo.width);

                    int left = (int) ((x * dragAreaInfo.width) + dragAreaInfo.left - diameter / 2);
                    int top = (int) ((y * dragAreaInfo.height) + dragAreaInfo.top - diameter / 2);

                    final JSONObject location = new JSONObject();
                    location.put("width", diameter);
                    location.put("height", diameter);
                    location.put("left", left);
                    location.put("top", top);
                    view.applyLocationStyle(location, new UserViewStyle(0, 0, diameter / 2));

                    Boolean square = userSquareStates.get(uid);
                    if (null == square) {
                        square = defaultSquare;
                    }

                    view.setUserViewSquare(square);

                } catch (JSONException e) {
                }
            }
        }
    }

    /**
     * Stores the shape per uid, or as the default for a uid of 0 or less, then restyles an active
     * drag view. A square uses the user view's border radius in dp, or 10 px when there is no
     * view; a circle uses half the drag view's width.
     */
    @Override
    public void onUserViewShapeChanged(long uid, boolean square) {
        if (uid > 0) {
            userSquareStates.put(uid, square);
        } else {
            defaultSquare = square;
        }
        ClassRoomDragView dragView = dragViews.get(uid);
        if (null != dragView && dragView.isActive()) {
            ClassRoomUserView userView = userViews.get(uid);
            dragView.setCornerRadius(square ? (null == userView ? 10 : (int) AndroidPlatformUtil.dpToPx(userView.getUserViewStyle().borderRadius, this))
                    : dragView.getWidth() / 2);
        }
    }

    /**
     * In the teacher build, a removed user is reported to both registers at (0, 0), the pair
     * setUserViewPosition treats as a reset.
     */
    @Override
    public void onUserRemoved(MemberInfo userInfo) {
        if (BaseApp.isTeacherApp()) {
            if (null != webBridgeRegister) {
                webBridgeRegister.sendDragPosition(userInfo.getId(), false, 0, 0);
            }
            if (null != userViewRegister) {
                userViewRegister.sendDragPosition(userInfo.getId(), 0, 0);
            }
        }
    }

    /**
     * When showArPermissionDialog returns false, the AR control resets at once; otherwise
     * resetArControl runs on the answer.
     */
    @Override
    public void onArControlClick() {
        if (!ClassRoomDilaogHelper.instance.showArPermissionDialog(this, (granted -> resetArControl(granted)))) {
            if (null != arControlView) {
                arControlView.reset();
            }
        }
    }

    /**
     * Loads help info first if none is cached; the dialog is shown in either case without waiting
     * for the load.
     */
    @Override
    public void openHelpDialog() {
        if (null == getHelpOperation().getHelpInfo()) {
            getHelpOperation().init();
            getHelpOperation().loadHelpInfo(lessonId);
        }
        showHelpDialog();
    }

    private void showHelpDialog() {
        UMAnalyticsHelper.reportEvent(this, "ketang_help", "课堂帮助按钮的点击");

        ClassroomHelpDialog classroomHelpDialog = new ClassroomHelpDialog(this, this::onHelpItemSelected);
        classroomHelpDialog.show();
    }

    /**
     * Each chosen label becomes a help report that includes the teacher uid and the room and
     * lesson ids.
     */
    private Unit onHelpItemSelected(String label) {
        presenter.reportHelp(selfUid, roomId, lessonId, teacherUid, label, null);
        return null;
    }

    @Override
    public void onUserClicked(long uid) {
        if (null != presenter) {
            presenter.requestUserInfo(uid, lessonId);
        }
    }

    /**
     * When the sender is this user, the sender's local status goes to the own view. A uid of -1
     * stops there. Other negative uids are read as unsigned 32-bit values: -2 becomes fffffffe,
     * which parses to 4294967294. Only a uid with a view updates networkStatus, which
     * updateAbnormal checks.
     */
    @Override
    protected void onUserNetworkChanged(ClassroomOperation.UserNetworkBean bean) {
        long uid = bean.getUid();
        long sendUid = bean.getSenderUid();
        if (null == userViews) {
            return;
        }
        if (sendUid == selfUid) {
            ClassRoomUserView userView = userViews.get(sendUid);
            if (null != userView) {
                userView.setNetworkStatus(bean.getLocalStatus());
            }
        }

        if (-1 == uid) {
            return;
        }

        long correctUid = uid >= 0 ? uid : Long.parseLong(Integer.toHexString((int) uid), 16);
        ClassRoomUserView userView = userViews.get(correctUid);
        if (null == userView) {
            return;
        }
        networkStatus = bean.getStatus();
        userView.setNetworkStatus(bean.getStatus());
    }

    /**
     * Rebuilds the abnormal record from scratch on each ping result. It calls setType in this
     * order: low memory (3), ping time or loss rate at or over the record's thresholds (1), CPU
     * usage at or over its threshold (4), and a lost network (5).
     */
    private void updateAbnormal(PingResult result) {
        if (null == abnormal) {
            abnormal = new Abnormal();
        }

        abnormal.clear();

        if (SystemMemoryHelper.instance.isLowMemory(this)) {
            abnormal.setType(3);
        }

        if (result.pingTime >= abnormal.getPingTime() || result.lossRate >= abnormal.getLostRate()) {
            abnormal.setType(1);
        }

        if (cpuUsage >= abnormal.getCpuRate()) {
            abnormal.setType(4);
        }

        if (null != networkStatus && networkStatus == NetWorkStatus.lost) {
            abnormal.setType(5);
        }
    }

    /**
     * Returns the lesson's chat dialog id, or 0 without lesson info. The first time a non-zero id
     * is requested, it also opens the chat fragment.
     */
    @Override
    public long getDialogId() {

        long dialogId = null == lessonInfo ? 0 : lessonInfo.dialogId;

        if (0 != dialogId && !fragmentShown) {
            FragmentUtils.INSTANCE.showChatFragment(getSupportFragmentManager(), dialogId, lessonInfo.lessonTitle);
            fragmentShown = true;
        }

        return dialogId;
    }

    /**
     * Null info or a missing location changes nothing. With animation data, the user view applies
     * the location itself; without it, both views get fixed layout params with the same size and
     * margins. The shape is square for any type other than circle, an empty type included.
     */
    @Override
    public void setUserViewFrame(long uid, JSONObject info) {

        ClassRoomUserView view = userViews.get(uid);
        ClassRoomDragView dragView = dragViews.get(uid);

        if (null != info) {
            JSONObject location = info.optJSONObject("location");
            if (null == location) return;

            LogEx.d("setUserViewFrame(" + uid + ")(" + location + ")");
            JSONObject animation = info.optJSONObject("animation");
            int w = location.optInt("width");
            int h = location.optInt("height");
            int left = location.optInt("left");
            int top = location.optInt("top");

            if (null != view) {
                if (null != animation) {
                    view.setLocationInfo(location);
                } else {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
                    lp.leftMargin = left;
                    lp.topMargin = top;
                    view.setLayoutParams(lp);
                }
                String shape = info.optString("type");
                view.setUserViewSquare(TextUtils.isEmpty(shape) || !TextUtils.equals("circle", shape));
            }

            if (null != dragView) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
                lp.leftMargin = left;
                lp.topMargin = top;
                dragView.setLayoutParams(lp);
            }
        }
    }

    /**
     * Creates or reuses a video view for each user view, then binds them. Teacher builds attach
     * the drag touch listener to the view and its surface; other builds attach a click listener.
     * Without previewing, the own view becomes the local view and the rest are remote; while
     * previewing, all of them, the own included, are remote.
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void setUpVideoViews(RTCEngine rtcEngine, RtcEngineOptions engineOptions) {
        if (null == rtcEngine || null == userViews) {
            TKLog.info("classroom", "rtcEngine or mUserViews invalid");
            return;
        }
        for (Map.Entry<Long, ClassRoomUserView> entry : userViews.entrySet()) {
            long uid = entry.getKey();
            ClassRoomUserView userView = entry.getValue();

            boolean useEngine = selfUid == uid && engineOptions.useRendaVelCameraEngine();

            View videoSurface = getUserVideoView(userView, rtcEngine, uid);

            if (useEngine) {
                if (localVideoView == null) {
                    VideoLogHelper.instance.log("ClassroomNewActivity setUpVideoViews: useEngine");
                }
            } else {
                VideoLogHelper.instance.log("ClassroomNewActivity setUpVideoViews: !useEngine");
            }

            if (BaseApp.isTeacherApp()) {
                userView.setOnTouchListener(touchListener);
                videoSurface.setOnTouchListener(touchListener);
            } else {
                userView.setOnClickListener(viewClickListener);
            }
        }
        if (!rtcPreviewing) {
            this.rtcEngine.setLocalView(videoViews.get(selfUid));
        }

        for (Map.Entry<Long, View> entry : videoViews.entrySet()) {
            if (rtcPreviewing || selfUid != entry.getKey()) {
                this.rtcEngine.setRemoteViewById(entry.getValue(), entry.getKey());
            }
        }
    }

    /**
     * Reuses the cached own view while the camera-engine choice is unchanged, re-pointing the
     * video source at localVideoView when the engine is in use. Otherwise it creates a new view
     * and records the choice for the own uid. The first engine view is kept as localVideoView, and
     * the new view is cached by uid and installed in the user view. Views for other users are
     * recreated on every call.
     */
    private View getUserVideoView(ClassRoomUserView userView, RTCEngine rtcEngine, long uid) {
        boolean textureView = NewClassRoomHelper.useTextureView();
        boolean isSelf = selfUid == uid;
        boolean useEngine = isSelf && engineOptions.useRendaVelCameraEngine();

        View cachedView = videoViews.get(uid);
        if (selfUid == uid && null != cachedView && usingEngineCamera == useEngine) {
            if (useEngine) {
                BaseVideoSource source = videoSource;
                if (null != source) {
                    source.setRenderView((FISORenderView) localVideoView);
                }
            }
            return cachedView;
        }

        View videoView = rtcEngine.createView(useEngine, textureView);
        if (isSelf) {
            usingEngineCamera = useEngine;
        }
        if (useEngine && null == localVideoView) {
            localVideoView = videoView;
            videoSource.setRenderView((FISORenderView) videoView);
        }
        videoViews.put(uid, videoView);
        userView.setUpVideoView(videoView);
        return videoView;
    }

    /**
     * Hook for the teacher's video visibility, empty here; it receives true when the video becomes
     * invisible.
     */
    protected void onUserViewVisibilityChanged(long uid, boolean visible) {
    }

    /**
     * The drag view and the video surface follow visible; for the teacher uid, the hook receives
     * the inverse.
     */
    @Override
    public void onUserVideoVisibility(long uid, boolean visible) {
        ViewUtil.setVisible(visible, dragViews.get(uid));

        ClassRoomUserView userView = userViews.get(uid);
        if (null != userView) {
            View surface = userView.getVideoView();

            if (null != surface) {
                ViewUtil.setVisible(visible, surface);
            }
        }

        if (isTeacherUid(uid)) {
            onUserViewVisibilityChanged(uid, !visible);
        }
    }

    private boolean isTeacherUid(long uid) {
        return uid == teacherUid;
    }

    /**
     * After the base class clears its own views, removes every user view and drag view from its
     * parent and empties both maps.
     */
    @Override
    public void clearUserViews() {
        super.clearUserViews();

        if (null != userViews && userViews.size() > 0) {
            for (Map.Entry<Long, ClassRoomUserView> entry : userViews.entrySet()) {
                ViewUtils.removeFromParent(entry.getValue());
            }
            userViews.clear();
        }

        if (null != dragViews && dragViews.size() > 0) {
            for (Map.Entry<Long, ClassRoomDragView> entry : dragViews.entrySet()) {
                ViewUtils.removeFromParent(entry.getValue());
            }
            dragViews.clear();
        }
    }

    /**
     * Sizes and moves the drag view while it is dragged. The width comes from the drag area and
     * scale, the height from NewClassRoomHelper. The margins place the point half a width above
     * the bottom edge: width 200, height 260 and point (500, 500) give left 400 and top 340, so
     * the bottom is at 600. The teacher build sends the user view's events to the drag view until
     * onDragPosition clears this.
     */
    @Override
    public void onDragMove(MemberInfo userInfo, int x, int y) {
        if (null == userInfo || null == dragViews) {
            return;
        }

        ClassRoomDragView dragView = dragViews.get(userInfo.getId());
        ClassRoomUserView userView = userViews.get(userInfo.getId());

        Float scale = userScales.get(userInfo.getId());
        if (null == scale) {
            scale = defaultScale;
        }
        int diameter = NewClassRoomHelper.getDragViewWidth(dragAreaInfo, scale);
        int height = NewClassRoomHelper.getDragViewHeight(this, dragAreaInfo, scale);

        if (null != dragView && null != userView) {
            Boolean square = userSquareStates.get(userInfo.getId());
            if (null == square) {
                square = defaultSquare;
            }

            dragView.setCornerRadius(square ? (int) AndroidPlatformUtil.dpToPx(userView.getUserViewStyle().borderRadius, this) : diameter >> 1);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(diameter, height);
            lp.leftMargin = x - (diameter / 2);
            lp.topMargin = y - (height - (diameter / 2));
            dragView.setLayoutParams(lp);

            if (BaseApp.isTeacherApp()) {
                userView.setEventInterceptor(dragView);
            }
        }
    }

    @Override
    public void setLessonTitle(String lessonTitle) {
        this.lessonTitle = lessonTitle;
    }

    /**
     * Finishes first, then reopens the lesson through the builder after 2000 ms on the main
     * looper.
     */
    @Override
    public void restartClassroom() {
        finish();
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> reenterClassroom(), 2000);
    }

    @Override
    public void switchClassroom(Param param) {
        if (null == param) {
            return;
        }
        int classType = param.getInt("classtype");
        projectName = param.getString("project_name");
        projectPath = param.getString("project_path");
        url = param.getString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (classType == 0) {
            clearUserViews();
            resetClassroomState();
            lessonId = param.getLong("lessonid");
            roomId = param.getLong("roomid");
            isParent = false;
            playback = false;
            orderId = 0L;
            NewClassRoomHelper.roomId = roomId;
            NewClassRoomHelper.lessonId = lessonId;
            ClassRoomDilaogHelper.instance.reset();
            if (!url.startsWith("http") && !url.startsWith("file")) {
                url = "file://" + url;
            }
            webView.loadUrl(url);
            SensorsDataAutoTrackHelper.loadUrl(webView, url);
        } else if (classType == 5) {
            previewId = param.getLong("prepareid");
            lessonId = param.getLong("lessonid");
            clearUserViews();
            resetClassroomState();
            if (!url.startsWith("http") && !url.startsWith("file")) {
                url = "file://" + url;
            }
            webView.loadUrl(url);
            SensorsDataAutoTrackHelper.loadUrl(webView, url);
        }
    }

    /**
     * The teacher's view is never toggled here.
     */
    @Override
    public void onShowAvatarChanged(long uid, boolean showAvatar) {
        if (isTeacherUid(uid)) {
            return;
        }
        ClassRoomUserView userView = userViews.get(uid);
        if (null != userView) {
            ViewUtil.setVisible(showAvatar, userView);
            userView.setShowVideo(showAvatar);
        }
    }

    @Override
    public void onShowInfoChanged(long uid, boolean showInfo) {
        ClassRoomUserView userView = userViews.get(uid);
        if (null != userView) {
            userView.setShowInfoView(showInfo);
        }
    }

    @Override
    public void onForbidOperateChanged(long uid, boolean isForbidOperate) {
        if (null != userViews) {
            ClassRoomUserView userView = userViews.get(uid);
            if (null != userView) {
                userView.setShowForbidOperate(isForbidOperate);
            }
        }
    }

    @Override
    public void onDismissHelp() {
        if (null != webBridgeRegister) {
            webBridgeRegister.dismissHelp();
        }
    }

    @Override
    public void showLevelDialog(MemberInfo memberInfo) {
        if (null != memberInfo && null != lessonInfo) {
            lessonInfo.userId = memberInfo.getId();
            ClassCourseLevelDataManager dataManager = ClassCourseLevelDataManager.instance;
            ClassCourseLevel courseLevel = dataManager.findLevel(NewClassRoomHelper.levelGroup, lessonInfo.userLevel);
            new SelectClassCourseLevelDialog(memberInfo, lessonTitle, dataManager.getLevels(NewClassRoomHelper.levelGroup), courseLevel, this, 1000, lessonInfo, countryEnglish).show();
        }
    }

    /**
     * Only attention changes aimed at this user show the dialog.
     */
    @Override
    public void onAttentionChanged(long enableUid, int enableState, boolean restore, long version) {
        if (enableUid == selfUid) {
            if (null != userViews) {
                ClassRoomUserView userView = userViews.get(enableUid);
                if (null != userView) {
                    AttentionDialog.show(this, userView.getUserInfo(), restore);
                }
            }
        }
    }

    /**
     * In a junior session, a positive star count is returned as the activity result under
     * starCount.
     */
    @Override
    public void onStarCountChanged(int count) {
        if (BaseApp.isJuniorApp() && count > 0) {
            Intent intent = new Intent();
            intent.putExtra("starCount", count);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void updateUserView(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }

        long uid = jsonObject.optLong(("uid"));
        ClassRoomUserView userView = userViews.get(uid);
        if (null != userView) {
            userView.updateStatus(jsonObject, dragAreaInfo, lessonInfo, playback);
        }
    }

    /**
     * Type 30002 for this room runs the star animation for the payload's uid. Type 11001 finishes
     * the activity and, after 1500 ms, opens the lesson id from the payload. Other types are
     * ignored.
     */
    @Override
    public void onMessage(int type, JSONObject payload) {
        if (30002 == type) {
            long tmpRoomId = payload.optLong("roomid");
            if (tmpRoomId == roomId) {
                long uid = payload.optLong("uid");
                SendStarHelper.sendStar(this, userViews, actionView, userListView, uid, null, ClassCourseLevelDataManager.instance.getLevels(NewClassRoomHelper.levelGroup));
            }
        } else if (11001 == type) {
            finish();

            new Handler().postDelayed(() -> reenterLesson(payload), 1500);
        }
    }

    private void reenterLesson(JSONObject payload) {
        long newLessonId = payload.optLong("lessonid");
        openClassroomBuilder(newLessonId, CourseType.kSingleClass, isParent);
    }

    /**
     * Saves the ids for the report dialogs; the dialog's callback starts requestScreenCapture.
     */
    @Override
    public void showLeaveConfirm(long roomId, long lessonId) {
        captureRoomId = roomId;
        captureLessonId = lessonId;

        AlertDialogInfo info = new AlertDialogInfo();
        info.buttons = new String[]{getResources().getString(R.string.a0)};
        info.content = getResources().getString(R.string.Z);
        ClassRoomDilaogHelper.instance.showAlertDialog(this, info, (granted -> requestScreenCapture(granted)), confirmCallback);
    }

    private void openClassroomBuilder(long newLessonId, CourseType kSingleClass, boolean isParent) {
        final Param param = new Param();
        param.put("lessonId", newLessonId);
        param.put("courseType", kSingleClass.getValue());
        param.put("isParent", isParent);
        RouterConstants.INSTANCE.openRoute(getActivityContext(), "/classroom/service/classroom/builder", param);
    }

    /**
     * Live sessions outside prepare and replay notify the classroom service once about the exit,
     * with the purchase data from setPurchaseInfo, before the base handling.
     */
    @Override
    public void onNavClose() {
        if (!playback && !purchaseRequested && previewId <= 0 && replayId <= 0) {
            purchaseRequested = true;
            ClassRoomService classRoomService = (ClassRoomService) ARouter.getInstance().build("/classroom/service/classroom").navigation();
            if (null != classRoomService)
                classRoomService.onClassroomExit(lessonId, roomId, teacherUid, purchaseType, purchaseId, new CoursePurchase(0, CourseType.kSingleClass));
        }

        super.onNavClose();
    }

    @Override
    public void setPurchaseInfo(int type, long itemId) {
        purchaseType = type;
        purchaseId = itemId;
    }

    @Override
    public OnFaceUnityControlManager getFaceUnityControlManager() {
        return arControlView;
    }

    /**
     * Only transactBack does anything: it closes the chat fragment if it is shown.
     */
    @Nullable
    @Override
    public FragmentTransactor getFragmentTransactor() {
        return new FragmentTransactor() {
            @Override
            public boolean transactActivity(@NonNull String url, @NonNull Param param) {
                return false;
            }

            @Override
            public void transactFragment(@NonNull Fragment fragment, @NonNull Param param) {
            }

            @Override
            public void transactBack(int levels, @Nullable Param param) {
                dismissFragmentIfShown();
            }
        };
    }

    @Override
    public void showRemotePictures(JSONArray pictures) {
        FragmentUtils.INSTANCE.showRemotePictureSelector(getSupportFragmentManager(), pictures, this, this);
    }

    /**
     * Marks a single photo as expected, removes the remote picker and opens the local one at index
     * 1.
     */
    @Override
    public void showPictureSelector() {
        awaitingPhoto = true;

        FragmentUtils.INSTANCE.removeRemotePictureFragment(getSupportFragmentManager());
        FragmentUtils.INSTANCE.showLocalPictureSelector(getSupportFragmentManager(), 1, !awaitingPhoto, this);
    }

    @Override
    public void onBlankSelected() {
        FragmentUtils.INSTANCE.removeLocalPictureFragment(getSupportFragmentManager());
    }

    @Override
    protected boolean needMonitorKeyboard() {
        return BaseApp.isJuniorApp();
    }

    /**
     * Only popup type 201 may show over the classroom.
     */
    @Override
    public boolean canShowPopup(int type) {
        return 201 == type;
    }

    /**
     * The base class gets no callback; the caller's callback goes to the star animation instead.
     */
    @Override
    public void sendStars(JSONArray users, RtcCallback callback) {
        super.sendStars(users, null);
        SendStarHelper.showStars(userViews, userContainer, users, callback, R.id.A0);
    }

    /**
     * Cancelling clears the single-photo wait and reopens the local picker at the given index.
     */
    @Override
    public void onPictureCancelled(int index) {
        awaitingPhoto = false;
        FragmentUtils.INSTANCE.showLocalPictureSelector(getSupportFragmentManager(), index, !awaitingPhoto, this);
    }

    /**
     * The shared background flag is updated before the monitor refresh and the base call.
     */
    @Override
    public void onAppTurnBackground() {
        NewClassRoomHelper.inBackground = true;
        AbnormalityMonitor.instance.refresh();
        super.onAppTurnBackground();
    }

    @Override
    public void onAppTurnForeground() {
        NewClassRoomHelper.inBackground = false;
        AbnormalityMonitor.instance.refresh();
        super.onAppTurnForeground();
    }

    /**
     * Chat messages for the lesson's dialog reach the page only while the chat fragment is hidden;
     * the ids are compared as strings.
     */
    @Override
    public void onEventMainThread(@NotNull Event event) {
        super.onEventMainThread(event);

        if (event.getType() == ChatEventType.kReceiveClassRoomChatMessage) {
            if (fragmentShown) {
                return;
            }
            if (null != lessonInfo && TextUtils.equals(String.valueOf(lessonInfo.dialogId), String.valueOf(event.getData())) && null != webBridgeRegister) {
                webBridgeRegister.notifyChatMessage();
            }
        }
    }

    /**
     * Returns true only when the chat fragment was shown and its removal succeeded; onKeyDown and
     * transactBack rely on this.
     */
    private boolean dismissFragmentIfShown() {
        if (fragmentShown) {
            if (FragmentUtils.INSTANCE.removeChatFragment(getSupportFragmentManager())) {
                fragmentShown = false;
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a large image card linking to this lesson into the chat with the given user, shows a
     * toast and reports action 51. Returns false when there is no view, user info or chat.
     */
    @Override
    public boolean sendCardToChat(long uid, String title, String label, String coverUrl) {

        ChatManager chatManager = ChatManager.getInstance();

        IUserInfoView memberInfo = userViews.get(uid);
        if (null != memberInfo) {
            MemberInfo userInfo = memberInfo.getUserInfo();

            if (null != userInfo) {
                Chat chat = chatManager.getChat(userInfo);

                if (null != chat) {
                    String url = "/onlineclass/enter/" + lessonId;

                    url = NewClassRoomHelper.buildCardContent(url, title, label, coverUrl);

                    chat.sendMessage(ChatMessageType.kLargeImageCard, true, url, 1);

                    RendavelToastUtils.instance.showToast(getString(R.string.w));

                    ClassroomPresenter.reportAction(selfUid, lessonId, roomId, "老师", 51, null);

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Back closes one thing per press, in order: the share panel, the action view, a level or
     * alert dialog, then the chat fragment. After that, prepare and replay sessions close through
     * onNavClose; otherwise the page handles back, or the base class does when there is no bridge.
     * Key code 25 and volume up log the current volumes without a toast.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (SharePanelHelper.getInstance().dismissIfShowing(this)) {
                return true;
            } else if (actionView.getVisibility() == View.VISIBLE) {
                ViewUtil.setVisible(false, actionView);
                return true;
            } else if (SetLevelDialog.dismissIfShowing(this) || (SDAlertDlg.dismissIfShowing(this))) {
                return true;
            } else if (dismissFragmentIfShown()) {
                return true;
            } else {
                if (previewId > 0 || replayId > 0) onNavClose();
                else if (null != webBridgeRegister) return webBridgeRegister.handleBack();
                else return super.onKeyDown(keyCode, event);
                return true;
            }
        } else if (25 == keyCode || KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
            checkVolume(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When isVolumeChanged is true, shows a toast if the volume that matters for the engine is 2
     * or lower: the call volume for engine type 2, the media volume otherwise. When it is false,
     * only both volumes are logged.
     */
    private void checkVolume(boolean isVolumeChanged) {
        if (null == audioManager) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        int callVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        String tag = String.format(Locale.getDefault(), "当前通话音量：%d, 媒体音量: %d", callVolume, streamVolume);
        if (isVolumeChanged) {
            int checkVolume = RTCEngineFactory.getInstance().getEngineType() == 2 ? callVolume : streamVolume;
            if (checkVolume <= 2) {
                ToastUtil.showToast(R.string.u0);
            }
        } else {
            Param param = NewClassRoomHelper.buildLogParam(null);
            param.put("volume", tag);
            TKLog.log("classroom", param);
        }
    }

    /**
     * A passing check uses up one pending item before the callback hears the result.
     */
    private Unit onPermissionResult(Function1<Boolean, Void> callback, Boolean result) {
        if (result) decrementPendingCount();
        callback.invoke(result);
        return null;
    }

    private Unit pickPhotoAndCheck(Function1<Boolean, Void> callback, Integer code, InnerPhoto photo) {
        getHelpOperation().checkImage(ClassRoomNewActivity.this, photo.getUrl(), aBoolean -> onPermissionResult(callback, aBoolean));
        return null;
    }

    private static Unit onPhotoCancelled(Function1<Boolean, Void> callback, Integer code, String error) {
        callback.invoke(false);
        return null;
    }

    /**
     * Double-checked locking on the volatile field yields a single instance even when called from
     * several threads.
     */
    private ClassRoomHelpOperation getHelpOperation() {
        if (null == helpOperation) {
            synchronized (this) {
                if (null == helpOperation) {
                    helpOperation = new ClassRoomHelpOperation();
                }
            }
        }
        return helpOperation;
    }

    private void releaseHelpOperation() {
        if (null != helpOperation) {
            helpOperation.release();
            helpOperation = null;
        }
    }

    private ClassroomViewModel getClassroomViewModel() {
        if (null == classroomViewModel) {
            classroomViewModel = RendaVelViewModel.Companion.getViewModel(getApplication(), this, ClassroomViewModel.class, this);
        }
        return classroomViewModel;
    }

    /**
     * Reports only when enabled and only within 1500 seconds after the start time. The first tick
     * aligns to the interval grid counted from the start: start 1000, now 1100 and interval 60
     * give a wait of 60 - 40 = 20 seconds. Before the start, at now 950, it waits 50 + 60 = 110
     * seconds. Any previous timer is cancelled first.
     */
    private void scheduleReport(FaceTestConfig config) {
        if (!config.getReport()) {
            return;
        }
        int intervalSeconds = config.getTimeInterValSeconds();

        long startSeconds = config.getStartTime();

        long currentSeconds = System.currentTimeMillis() / 1000;
        long elapsed = currentSeconds - startSeconds;
        if (elapsed > 1500) {
            return;
        }
        long delaySeconds;
        if (elapsed < 0) {
            delaySeconds = elapsed * -1 + intervalSeconds;
        } else {
            delaySeconds = intervalSeconds - (elapsed % intervalSeconds);
        }
        if (null != reportTimer) {
            reportTimer.cancel();
        }
        reportTimer = new Timer();
        reportTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; once past the window, the timer cancels itself.
                long currentSeconds = System.currentTimeMillis() / 1000;
                if ((currentSeconds - config.getStartTime()) > 1500) {
                    reportTimer.cancel();
                    reportTimer = null;
                    return;
                }
                onReportTick(true, 0);
            }
        }, delaySeconds * 1000, intervalSeconds * 1000L);
    }

    /**
     * A report tick sends 1 when any stars were counted since the last report, else 0, and then
     * seeds the next sum with the last count. Other ticks record the count and add it to the sum.
     * Example: counts 2, 0 and 3 give sum 5 and last 3; the report sends 1 and the sum becomes 3.
     * The method is synchronized because report ticks arrive from the timer thread.
     */
    @Override
    public synchronized void onReportTick(boolean report, int count) {
        super.onReportTick(report, count);

        if (report) {
            int value = starSum > 0 ? 1 : 0;
            getClassroomViewModel().reportFaceState(value);
            starSum = lastStarCount;
            return;
        }

        lastStarCount = count;
        starSum += count;
    }

    /**
     * Hides the progress, logs the uploaded URL and opens the report dialog with the image; a
     * presenter is recreated if release set it to null.
     */
    private Unit onScreenCaptureUploaded(Integer code, InnerPhoto photo) {
        showProgress(false);

        Param param = NewClassRoomHelper.buildLogParam(null);
        param.put("screenCapture", "upload screen capture success: " + photo.getUrl());
        TKLog.log("classroom", param);

        if (null == presenter) {
            presenter = new ClassroomPresenter(this);
            presenter.start();
        }

        ClassRoomDilaogHelper.instance.showReportDialogWithImage(this, presenter, lessonId, selfUid, captureRoomId, captureLessonId, photo.getUrl(), roomId);
        return null;
    }

    /**
     * The failure path opens the report dialog without an image, recreating the presenter the same
     * way.
     */
    private Unit onScreenCaptureUploadFailed(Integer errorCode, String error) {
        showProgress(false);

        Param param = NewClassRoomHelper.buildLogParam(null);
        param.put("screenCapture", "upload screen capture failure: " + error);
        TKLog.log("classroom", param);
        if (null == presenter) {
            presenter = new ClassroomPresenter(this);
            presenter.start();
        }

        ClassRoomDilaogHelper.instance.showReportDialog(this, presenter, lessonId, selfUid, captureRoomId, captureLessonId, roomId);
        return null;
    }

    /**
     * A successful capture is uploaded with progress shown, and the upload's outcome picks which
     * report dialog opens. A failed capture is logged, and the plain report dialog opens at once.
     */
    private void handleScreenCapture(boolean success, String outputPath) {
        if (success) {
            showProgress(true);

            PictureService pictureService = (PictureService) ARouter.getInstance().build("/image_select/service/picture/operation").navigation();
            pictureService.uploadPhoto(outputPath, new InnerPhoto(outputPath, outputPath), (code, photo) -> ClassRoomNewActivity.this.onScreenCaptureUploaded(code, photo), ClassRoomNewActivity.this::onScreenCaptureUploadFailed);
        } else {
            Param param = NewClassRoomHelper.buildLogParam(null);
            param.put("screenCapture", "screen capture error");
            TKLog.log("classroom", param);
            ClassRoomDilaogHelper.instance.showReportDialog(this, presenter, lessonId, selfUid, captureRoomId, captureLessonId, roomId);
        }
    }

    private static void dispatchActivityResult(int requestCode, int resultCode, Intent data, Fragment fragment) {
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    private synchronized void decrementPendingCount() {
        pendingCount--;
    }

    /**
     * Observer callback registered in onCreate; it replaces the count outright.
     */
    private Unit setPendingCount(Integer count) {
        pendingCount = count;
        return null;
    }

    /**
     * When requestCapturePermission returns false, the web view and user views are captured
     * directly; otherwise the outcome arrives in onActivityResult under 1001. The dialog's answer
     * isn't checked.
     */
    private void requestScreenCapture(boolean success) {
        int requestCode = 1001;
        if (!ScreenCaptureHelper.requestCapturePermission(this, requestCode)) {
            ScreenCaptureHelper.captureViews(webView, userViews, screenCaptureCallback);
        }
    }

    /**
     * While a single photo is awaited, the first uploaded picture goes to the page with its origin
     * and tiny URLs and code 3, or a cancel is sent when none came back, and the wait ends.
     * Otherwise the whole array is forwarded.
     */
    private Unit handleSelectedPictures(JSONArray pictures) {

        if (null == webBridgeRegister) {
            return null;
        }

        if (awaitingPhoto) {
            if (pictures.length() > 0) {
                final JSONObject photo = pictures.optJSONObject(0);
                webBridgeRegister.sendSelectedPhoto(new InnerPhoto(photo.optString("origin"), photo.optString("tiny"), false), 3);
            } else {
                webBridgeRegister.sendPhotoCancelled();
            }
            awaitingPhoto = false;
        } else {
            webBridgeRegister.sendPictures(pictures);
        }
        return null;
    }

    /**
     * Uploads the chosen local pictures behind a progress HUD and passes the result to
     * handleSelectedPictures. The local picker is removed even when the list is empty or the
     * service can't be resolved.
     */
    @Override
    public void onPicturesSelected(@NonNull ArrayList<Picture> list) {
        if (!list.isEmpty()) {
            ArrayList<InnerPhoto> innerPhotos = new ArrayList<>();
            for (Picture photo : list) {
                innerPhotos.add(new InnerPhoto(photo.getPath(), photo.getPath()));
            }
            PictureService service = (PictureService) ARouter.getInstance().build("/image_select/service/picture/operation").navigation();
            if (null != service) {
                XCProgressHUD.show(this);
                service.uploadPhotos(this, innerPhotos, this, null, this::handleSelectedPictures);
            }
        }
        FragmentUtils.INSTANCE.removeLocalPictureFragment(getSupportFragmentManager());

    }

    /**
     * Resets the AR control whatever the permission answer was.
     */
    private void resetArControl(boolean toggle) {
        if (null != arControlView) {
            arControlView.reset();
        }
    }

}
