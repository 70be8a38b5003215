/*
 * Holds the single current call session and routes call traffic to it; register must be called
 * before push messages or token changes reach this class. Push types 1000–2000 arrive in
 * onMessage. Type 1001 may create a callee session after checks for SDK info, offline status,
 * duplicate or busy room, caller info and a supported RTC engine. Other types are passed to the
 * current session only when the room matches. startCall creates a caller session. Ending a session
 * goes through closeSession, which reports the room close to the server. The server's reply
 * refreshes the profile and may open a rating screen.
 */
package com.rendavel.freetalk.session;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.ipalfish.push.distribute.PushMessageHandler;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.freetalk.interfaces.CallManager;
import com.rendavel.freetalk.interfaces.Session;
import com.rendavel.freetalk.model.NetworkQuality;
import com.rendavel.freetalk.model.RoomInfo;
import com.rendavel.freetalk.model.SessionCloseInfo;
import com.rendavel.freetalk.model.SessionStatus;
import com.rendavel.freetalk.operation.CallOperation;
import com.rendavel.freetalk.utils.LogUtil;
import com.rendavel.freetalk.utils.RingUtils;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.RTCEngineDesc;
import com.rendavel.rtc.rtc.RTCEngineFactory;
import com.obvalia.account.Account;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.ActivityType;
import com.obvalia.baselogic.constants.CallEventType;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.utils.ActivityIntentUtil;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.route.RouteResult;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.OpenActivityService;
import com.obvalia.talk.baseservice.service.RatingHandleService;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.talk.profile.profile.ServicerStatus;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import kotlin.Unit;

import org.json.JSONObject;

public class CallManagerImpl extends CallManager implements Session.SessionListener,
        Account.OnTokenChangedListener, PushMessageHandler.MessageHandler2 {

    /**
     * Null when there is no call; set by handleIncomingCall or startCall, and cleared only by
     * closeSession.
     */
    Session session;

    private CallManagerImpl() {
    }

    /**
     * Does nothing when there is no session. The server is told about the close only when the
     * session has room info. The listener is removed before close(), so callbacks fired during
     * closing do not reach this manager. The update event is posted after the field is cleared, so
     * subscribers see no session.
     */
    private void closeSession(SessionCloseInfo closeInfo) {
        if (session != null) {
            if (session.getRoomInfo() != null) {
                closeRoomOnServer(session, session.getRoomInfo(), closeInfo);
            }
            session.removeSessionListener(this);
            session.close();
            session = null;

            postSessionUpdateEvent();
        }
    }

    /**
     * Always refreshes the profile first, even on failure. It then stops if a newer session
     * already exists, so no rating screen opens over a new call. On success it opens student
     * rating on the caller side and teacher advice on the callee side, passing the server data.
     */
    private void onOrderInfoReceived(final Session session, HttpEngine.Result result) {
        {
            ProfileService profileService = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
            if (profileService != null) {
                profileService.refreshProfile();
            }
        }

        if (CallManagerImpl.getInstance().getSession() != null) {
            LogEx.d("has new session when got order info");
            return;
        }

        if (result.success) {
            RatingHandleService ratingService = (RatingHandleService)ARouter.getInstance().build("/rating/service/start").navigation();
            if (ratingService != null) {
                // Defaults used when there is no purchase: id 0, ordinary type and empty name.
                long courseId = 0;
                CourseType courseType = CourseType.kOrdinary;
                String courseName = "";

                CoursePurchase purchase = session.getPurchase();
                boolean hasPurchase = purchase != null;
                if (hasPurchase) {
                    if (purchase.getCourse() != null) {
                        courseId = purchase.getCourse().courseId();
                    }

                    // Type precedence is the purchase's own type, then the course's type, then
                    // kOrdinary; for example, a purchase with no type whose course reports a type
                    // uses the course's type.
                    courseType = purchase.getCourseType() != null ? purchase.getCourseType() :
                            (purchase.getCourse() != null ? (purchase.getCourse().getType() != null ? purchase.getCourse().getType() :
                                            courseType) :
                                    courseType);

                    if (purchase.getCourse() != null) {
                        courseName = purchase.getCourse().getName();
                    }
                }

                if (session.isCaller()) {
                    ratingService.openStudentRating(result.data, hasPurchase, courseId, courseType, courseName);
                }
                else {
                    ratingService.openTeacherAdvice(result.data, hasPurchase, courseId, courseType, courseName);
                }
            }
        }
    }

    /**
     * Checks run in order, and each rejection tells the server to close the room with a null
     * session, then returns. The order is: missing SDK info, offline status, duplicate or busy
     * room, missing caller info, unsupported engine.
     */
    private void handleIncomingCall(RoomInfo roomInfo, JSONObject msg) {
        JSONObject sdkInfo = msg.optJSONObject("sdk");
        if (sdkInfo == null) {
            closeRoomOnServer(null, roomInfo,
                    new SessionCloseInfo(SessionCloseInfo.kCodeReceivedCallNoSDKInfo, null,
                            SessionCloseInfo.kCateSession));
            return;
        }

        {
            // If the status route fails, the status stays online; only global builds reject calls
            // while offline.
            ServicerStatus servicerStatus = ServicerStatus.kOnline;
            Param param = new Param();
            param.put("method", "getStatus");
            RouteResult result = RouterConstants.instance.openRoute(BaseApp.currentActivity,
                    "/teacher_home/service/teacher/status", param);
            if (result.isSuccess()) {
                servicerStatus = ServicerStatus.fromValue(result.getJsonData().optInt("status"));
            }

            if (BaseApp.isGlobalBuild() && ServicerStatus.kOffline == servicerStatus) {
                closeRoomOnServer(null, roomInfo,
                        new SessionCloseInfo(
                                SessionCloseInfo.kCodeReceivedCallInOfflineStatus,
                                null,
                                SessionCloseInfo.kCateSession));
                return;
            }
        }

        // With a session already active: the same room is a repeated push and is ignored. A
        // different caller gets a busy rejection. The same caller closes the old session and goes
        // on to accept the new call.
        if (session != null) {
            if (roomInfo.equals(session.getRoomInfo())) {
                LogUtil.instance.logDebug("ignore repeat call from same room");
                return;
            }
            else {
                if (roomInfo.caller != session.getPeer().getId()) {
                    LogUtil.instance.logDebug("received call when busy");
                    closeRoomOnServer(null, roomInfo,
                            new SessionCloseInfo(SessionCloseInfo.kCodeClientBusy, null,
                                    SessionCloseInfo.kCateSession));
                    return;
                }
                else {
                    LogUtil.instance.logDebug("received same peer call, maybe peer session has closed, peerId: " + roomInfo.caller);
                    closeSession(new SessionCloseInfo(SessionCloseInfo.kCodeReceivedNewCallBySamePeer, null,
                            SessionCloseInfo.kCateSession));
                }
            }
        }

        JSONObject jsonCallerInfo = msg.optJSONObject("caller");
        if (jsonCallerInfo == null) {
            closeRoomOnServer(null, roomInfo,
                    new SessionCloseInfo(SessionCloseInfo.kCodeReceivedCallNoCallerInfo, null,
                            SessionCloseInfo.kCateSession));
            return;
        }

        MemberInfo caller = (new MemberInfo()).parse(jsonCallerInfo);
        RTCEngineDesc engineDesc = new RTCEngineDesc(sdkInfo);
        // The engine is chosen from the SDK description in the message; null means this client
        // cannot handle it.
        RTCEngine engine = RTCEngineFactory.getInstance().findEngine(engineDesc);
        if (engine == null) {
            closeRoomOnServer(null, roomInfo,
                    new SessionCloseInfo(SessionCloseInfo.kCodeClientNotSupport, null,
                            SessionCloseInfo.kCateSession));
            return;
        }

        session = new CalleeTeacher(caller, roomInfo, engine, msg);
        session.addSessionListener(this);
        // The status is set before the ring ack, so onUserHangUp during ringing counts as a
        // refusal.
        session.setStatus(SessionStatus.kReceivedCall);

        // The ack result reaches onRingAck, which opens the call screen only on success.
        CallOperation.INSTANCE.ackRing(session, roomInfo, (b, integer, s) -> onRingAck(b, integer, s));
    }

    private void openCallActivity() {
        Intent intent = ActivityIntentUtil.INSTANCE.getIntent(ActivityType.kCallActivity, null);
        OpenActivityService openActivityService = (OpenActivityService) ARouter.getInstance().build("/app_common/service/open/activity").navigation();
        if (openActivityService != null) {
            openActivityService.openActivity(BaseApp.currentActivity, intent);
        }
    }

    public static CallManagerImpl getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final CallManagerImpl instance = new CallManagerImpl();
    }

    /**
     * Static so the close callback can reach the manager through the singleton; the session passed
     * in may be null for rejected incoming calls.
     */
    private static void handleCloseResult(Session session, HttpTask task) {
        CallManagerImpl.getInstance().onOrderInfoReceived(session, task.result);
    }

    /**
     * Acks for a session that is no longer current are ignored. Success opens the call activity
     * and posts the received-call event. Any failure, with either sign of the code, closes the
     * session with the ring-ack failure code. Returns null as the Unit result the Kotlin callback
     * expects.
     */
    private Unit onRingAck(Boolean b, Integer integer, Session session) {
        if (session == this.session) {
            if (b) {
                openCallActivity();
                postReceivedCallEvent();
            } else {
                if (integer < 0) {
                    closeSession(new SessionCloseInfo(SessionCloseInfo.kCodeRingAckFail, null, SessionCloseInfo.kCateSession));
                } else {
                    closeSession(new SessionCloseInfo(SessionCloseInfo.kCodeRingAckFail, null, SessionCloseInfo.kCateSession));
                }
            }
        }

        return null;
    }

    private void postReceivedCallEvent() {
        Event event = new Event(CallEventType.kReceivedCall);
        EventBus.getDefault().post(event);
    }

    private void postSessionUpdateEvent() {
        Event event = new Event(CallEventType.kSessionUpdate);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onSessionReady() {

    }

    @Override
    public void onSessionUpdated() {
        postSessionUpdateEvent();
    }

    @Override
    public void onNetworkQualityChanged(NetworkQuality networkQuality) {

    }

    @Override
    public void onError(int frameworkCode, String msg, int category) {
        // Stops ringing before closing, so a failed incoming call does not keep ringing.
        LogUtil.instance.logInfo("errCode: " + frameworkCode + ", errMsg: " + msg + ", errCate: " + category);
        RingUtils.instance.stopRing();
        closeSession(new SessionCloseInfo(frameworkCode, msg, category));
    }

    @Override
    public void onTokenChanged() {
        String token = AccountImpl.instance().getToken();
        // Client support is reported only while a non-empty token is present.
        if (!TextUtils.isEmpty(token)) {
            CallOperation.INSTANCE.reportClientSupport();
        }
    }

    /**
     * The server's reply goes to handleCloseResult with the same session argument, which
     * closeSession passes as non-null and the rejection paths pass as null.
     */
    public void closeRoomOnServer(Session session, RoomInfo roomInfo, SessionCloseInfo closeInfo) {
        CallOperation.INSTANCE.closeRoom(session, roomInfo, closeInfo,
                (task) -> CallManagerImpl.handleCloseResult(session, task));
    }

    public void onUserHangUp(Session session) {
        // Hang-ups from a stale session are ignored. While an incoming call is still ringing
        // (kReceivedCall), a hang-up is recorded as a refusal; otherwise as a user hang-up.
        if (session == this.session) {
            if (SessionStatus.kReceivedCall == this.session.getStatus()) {
                closeSession(new SessionCloseInfo(SessionCloseInfo.kCodeRefuseByUser, null, SessionCloseInfo.kCateSession));
            } else {
                closeSession(new SessionCloseInfo(SessionCloseInfo.kCodeHungUpByUser, null, SessionCloseInfo.kCateSession));
            }
        }
    }

    public Session getSession() {
        return session;
    }

    public void register() {
        AccountImpl.instance().addOnTokenChangedListener(this);
        PushMessageHandler.register(this, this);
    }

    @Override
    public void onMessage(int type, JSONObject msg) {
        // The range is inclusive on both ends; messages without a "room" object are dropped before
        // any dispatch.
        if (type >= 1000 && type <= 2000) {
            JSONObject roomInfo = msg.optJSONObject("room");
            if (roomInfo == null) {
                return;
            }

            RoomInfo room = new RoomInfo(roomInfo);
            if (1001 == type) {
                handleIncomingCall(room, msg);
            } else {
                if (session == null) {
                    LogUtil.instance.logInfo(String.format(Locale.getDefault(),"recv msg: %d, room: %d when no session", type, room.id));
                    return;
                }

                if (room.equals(session.getRoomInfo())) {
                    session.handleMessage(type, msg);
                } else {
                    LogUtil.instance.logInfo(String.format(Locale.getDefault(),"recv msg: %d, room: %d when has session with different room", type, room.id));
                }
            }
        }
    }

    public void startCall(Activity activity, ServicerProfile servicer, CoursePurchase coursePurchase,
                          String peerName, String peerAvatar, long peerId,int callDirection,
                          boolean bVideo, int source) {
        // Only one session at a time: an outgoing call is ignored while any call, incoming or
        // outgoing, is active.
        if (session != null) {
            LogUtil.instance.logDebug("start call when has session");
            return;
        }

        session = new CallerStudent(servicer, coursePurchase, peerName, peerAvatar, peerId,
                callDirection, source);
        // The listener is attached before startCall, so events raised while starting reach this
        // manager.
        session.addSessionListener(this);
        session.startCall(activity, bVideo);
    }
}
