package com.rendavel.classroom.newroom;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.classroom.base.player.MediaPlayer;
import com.rendavel.face.interfaces.IFaceRender;
import com.rendavel.onlineclass.router.ClassroomType;
import com.rendavel.onlineclass.widgets.ClassRoomUserView;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.constants.RotationDevice;
import com.rendavel.rtc.rtc.RTCEngineFactory;
import com.rendavel.rtc.rtc.RTCHelper;
import com.rendavel.rtc.rtc.model.RtcEngineOptions;
import com.rendavel.rtc.rtc.videosource.BaseVideoSource;
import com.obvalia.account.AccountImpl;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Classroom screen between the base and the lesson screen: it holds the lesson's intent values, the
 * video views and media players of the members, the camera rotation, and hands RTC events to the
 * base's hooks. The lesson screen (ClassRoomNewActivity) fills the views from the page.
 */
public abstract class ClassRoomMediaPlayerActivity extends ClassRoomBaseActivity {

    /**
     * 1 when the camera and microphone open as the class starts, 0 otherwise (the page's
     * openaudiovideo).
     */
    protected int videoDefaultOpen;
    protected String projectName;
    protected String projectPath;
    protected String extra;
    protected long lessonId;
    protected boolean playback;
    protected int classroomVersion;
    /**
     * The lesson page loaded in the web view.
     */
    protected String url;
    /**
     * The parent of the members' video, drag and user views (root_container).
     */
    protected FrameLayout userContainer;
    /**
     * Redeclared as a number: the lesson screen's room is the RTC room id.
     */
    protected long roomId;
    protected long selfUid;
    /**
     * This user's stream id in the RTC room, as the page reports it.
     */
    protected String streamId;
    /**
     * Keyed by the page's player id: the user view a recorded or watched video is shown in.
     */
    protected Map<Long, ClassRoomUserView> playerUserViews = new HashMap<>();
    protected Map<Long, MediaPlayer> mediaPlayers = new HashMap<>();
    /**
     * Keyed by user id: the video surface shown in that user's view.
     */
    protected Map<Long, View> videoViews = new HashMap<>();
    /**
     * The render view of the app's own camera, when it is used for this user.
     */
    protected View localVideoView;
    /**
     * Whether this user's video view was made for the app's own camera.
     */
    protected boolean usingEngineCamera;
    /**
     * Tells the page which button of the leave confirmation was pressed.
     */
    protected Function1<Integer, Unit> confirmCallback = this::onConfirmButton;

    /**
     * Degrees the camera frames are sent with; -1 until a rotation is set.
     */
    private int cameraRotation = -1;
    private int screenWidth;
    private int screenHeight;

    /**
     * Runs before the base's onCreate: the signed-in user and a window format that lets the video
     * surfaces show through.
     */
    protected void prepareBeforeCreate() {
        selfUid = AccountImpl.instance().getUserId();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * A watch-mode screen only looks on: the page loads in the student role, without media
     * controls, and the members' video comes from media players.
     */
    protected boolean isWatchMode() {
        return false;
    }

    public Activity getActivityContext() {
        return this;
    }

    @Override
    protected void getViews() {
        super.getViews();
        userContainer = rootContainer;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * release runs before the base lets go of the registers and the web view.
     */
    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        if (width != screenWidth || height != screenHeight) {
            screenWidth = width;
            screenHeight = height;
            onScreenSizeChanged(width, height);
        }
    }

    /**
     * The window was resized or turned: the camera follows the display's rotation again.
     */
    public void onScreenSizeChanged(int width, int height) {
        if (rtcEngine != null) {
            setCameraOrientation(RTCEngineFactory.getInstance().getEngineType(),
                    getWindowManager().getDefaultDisplay().getRotation());
        }
    }

    public void onAudioRouteChanged(int route) {
        Param param = NewClassRoomHelper.buildLogParam(null);
        param.put("audioRoute", route);
        TKLog.logEvent("classroom", param);
    }

    /**
     * Sends the camera frames with the given degrees (0..359); active marks the user's own choice,
     * which is kept for the capture size. With the SDK's camera the engine takes the rotation.
     */
    public void setCameraRotation(int vendor, boolean active, int degree) {
        cameraRotation = (degree + 360) % 360;
        if (videoSource != null) {
            updateCameraRotation(vendor, active, cameraRotation);
        } else if (rtcEngine != null) {
            rtcEngine.setOrientation(cameraRotation);
        }
    }

    /**
     * The camera rotation for a display rotation (a Surface rotation 0..3) on this device model.
     */
    public void setCameraOrientation(int vendor, int displayRotation) {
        int degree = RTCHelper.parseRightAngleRotation(displayRotation) * 90 + RotationDevice.INSTANCE.getRotationAngle();
        setCameraRotation(vendor, false, degree);
    }

    /**
     * The degrees the camera frames are sent with now, -1 before any rotation was set.
     */
    public int getCameraRotation(int vendor, int displayRotation) {
        return cameraRotation;
    }

    /**
     * The face render the frames go through: the app's camera source keeps its own, the SDK's
     * camera takes it from the engine. Returns the current camera source (null with the SDK's
     * camera or before applyOptions makes one).
     */
    protected BaseVideoSource createVideoSource(boolean useRendaVelCamera) {
        IFaceRender render = createFaceRender(true);
        if (!useRendaVelCamera && rtcEngine != null) {
            rtcEngine.setFaceRender(render);
        }
        return videoSource;
    }

    /**
     * Makes or drops the app's camera source as the options say, and applies the volumes saved
     * from earlier classes.
     */
    protected void applyOptions(RtcEngineOptions options) {
        setupVideoSource(options);
        restoreVolume();
    }

    /**
     * Last step before joining: sound through the speakerphone, and the volume keys adjust the
     * call stream the class is heard on.
     */
    protected void prepareRtc() {
        if (rtcEngine != null) {
            rtcEngine.setMute(true);
        }
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * Another classroom opens in this screen: the room is left and the views and players of the
     * old one are forgotten.
     */
    protected void resetClassroomState() {
        leaveRtcRoom(null);
        streamId = null;
        cameraRotation = -1;
        usingEngineCamera = false;
        localVideoView = null;
        videoViews.clear();
        mediaPlayers.clear();
        playerUserViews.clear();
    }

    /**
     * Called once as the screen is destroyed, before the base releases its resources.
     */
    public void release() {
        if (rtcEngine != null) {
            rtcEngine.removeEventHandler(this);
        }
        clearUserViews();
        mediaPlayers.clear();
        localVideoView = null;
    }

    /**
     * The photo is taken as it is.
     */
    public void pickPhoto(String photoPath, Function1<Boolean, Void> callback) {
        callback.invoke(true);
    }

    /**
     * Plays the star sound and counts the stars for the next face-state report.
     */
    @Override
    public void sendStars(JSONArray users, RtcCallback callback) {
        playStarMusic(users, callback);
        onReportTick(false, users == null ? 0 : users.length());
    }

    /**
     * A star count (report false) or a report tick (report true), logged.
     */
    public synchronized void onReportTick(boolean report, int count) {
        Param param = NewClassRoomHelper.buildLogParam(null);
        param.put("faceReport", report);
        param.put("starCount", count);
        TKLog.log("classroom", param);
    }

    /**
     * Removes the slider views and forgets the players' views and the video surfaces.
     */
    public void clearUserViews() {
        clearSliderViews();
        playerUserViews.clear();
        videoViews.clear();
        localVideoView = null;
    }

    /**
     * The page sent the members' video info; the user views are made in getUserVideoState.
     */
    public void onUserVideoInfo(JSONObject info) {
        Param param = NewClassRoomHelper.buildLogParam(null);
        param.put("userVideoInfo", String.valueOf(info));
        TKLog.log("classroom", param);
    }

    /**
     * The page tells the stream id of a member's video; this user's is kept for joining.
     */
    public void onUserViewUpdate(long sid, String streamId) {
        if (sid == selfUid) {
            this.streamId = streamId;
        }
    }

    private Unit onConfirmButton(Integer index) {
        if (alertDialogRegister != null) {
            alertDialogRegister.onButtonClick(index);
        }
        return Unit.INSTANCE;
    }

    /**
     * The page's requests go through the classroom's HTTP interceptor; each is logged.
     */
    @Override
    public void onRequest(String url) {
        TKLog.log("classroom", "web request: " + url);
    }

    /**
     * The page's bridge calls are handled by the registers; each is logged.
     */
    @Override
    public void onJsCall(String callback, String route, Param p) {
        TKLog.log("classroom", "js call: " + route);
    }

    /**
     * The plain 1-to-1 classroom; the routed screens give their own type.
     */
    @Override
    public int getRoomType() {
        return ClassroomType.kPortrait;
    }

    @Override
    public void onFirstLocalVideoFrame(int videoWidth, int videoHeight) {
        onFirstLocalVideoFrame();
    }

    /**
     * An engine error is logged with the classroom's ids.
     */
    @Override
    public void onError(boolean internalSDK, int errorCode, String message) {
        Param param = NewClassRoomHelper.buildLogParam(null);
        param.put("internal", internalSDK);
        param.put("code", errorCode);
        param.put("msg", message);
        TKLog.logEvent("classroom", param);
    }
}
