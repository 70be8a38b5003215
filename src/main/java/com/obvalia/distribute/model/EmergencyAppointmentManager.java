/*
 * Keeps one shared manager that listens for push messages, EventBus events and app
 * background/foreground changes. A three-hour order push or a busy-status event makes it fetch the
 * pending appointment from the server and pass it to every registered listener. Accept and reject
 * post the appointment id and may then fetch the next one. Shared flags link these calls: one
 * fetch runs at a time, a push received in the background arranges a toast for a later empty
 * result, and accepting a non-substitute order makes the next empty fetch call onFinishHandle.
 * Listeners are only called while the app is in the foreground.
 */
package com.obvalia.distribute.model;

import android.app.Activity;

import cn.ipalfish.im.util.NotifyUtils;
import cn.ipalfish.push.distribute.PushMessageHandler;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.TeacherStatusEventType;
import com.obvalia.distribute.R;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.BackgroundObserver;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyAppointmentManager implements PushMessageHandler.MessageHandler2, BackgroundObserver.Listener {

    /**
     * The push types are matched in onMessage; 11002 is also used as the id of the notification
     * that a fetch cancels.
     */
    private static final int MSG_DISTRIBUTE_CENTER = 30009;
    private static final int MSG_THREE_HOUR_APPOINTMENT_ORDER = 11002;
    private static EmergencyAppointmentManager sManager;
    private static final String ID = "id";

    /**
     * Set only when a 11002 push arrives in the background. Cleared after a fetch either shows the
     * toast or yields an appointment.
     */
    private boolean mNeedShowErr = false;
    /**
     * Set after accepting a non-substitute order and cleared by the next empty fetch.
     */
    private boolean mGotoAppointment = false;
    /**
     * Set before each fetch and reset first thing in its response listener; no other fetch starts
     * while it is set.
     */
    private boolean mIsRequesting = false;
    private boolean mIsShow = false;

    /**
     * Starts false, so the app counts as in the foreground until BackgroundObserver reports
     * otherwise.
     */
    private boolean mInBackground = false;
    private List<OnEmergencyAppointment> mOnEmergencyAppointments = new ArrayList<>();

    /**
     * Runs once from instance() and registers this object with all three event sources.
     */
    private EmergencyAppointmentManager() {
        PushMessageHandler.register(this, this);
        EventBus.getDefault().register(this);
        BackgroundObserver.getInstance().addListener(this);
    }

    /**
     * EventBus finds this method by its name and calls it on the main thread; a busy-status update
     * triggers a fetch.
     */
    public void onEventMainThread(Event event) {
        if (event.getType() == TeacherStatusEventType.kBusyStatusUpdateEvent) {
            handleUnhandledAppointment();
        }
    }

    private boolean isAppBackground() {
        return mInBackground;
    }

    @Override
    public void onAppTurnBackground() {
        mInBackground = true;
    }

    @Override
    public void onAppTurnForeground() {
        mInBackground = false;
    }

    /**
     * 拉取从来没有处理到的三小时预约课程。
     */
    public void handleUnhandledAppointment() {
        if (isAppBackground()) {
            return;
        }
        pullUnHandledAppointment(null, null);
    }

    @Override
    public void onMessage(int msgType, JSONObject body) {
        if (msgType == MSG_THREE_HOUR_APPOINTMENT_ORDER) {
            // The fetch below returns at once in the background, so the flag stays set until a
            // later foreground fetch uses it.
            if (isAppBackground()) {
                mNeedShowErr = true;
            }
            pullUnHandledAppointment(null, null);
        } else if (msgType == MSG_DISTRIBUTE_CENTER) {
            if (isAppBackground()) {
                return;
            }
            // Passes title, text and colortext in that order; optString gives an empty string for
            // a missing key.
            for(OnEmergencyAppointment listener : mOnEmergencyAppointments) {
                listener.onDistribute(body.optString("title"), body.optString("text"),
                        body.optString("colortext"));
            }
        }
    }

    public void show() {
        mIsShow = true;
    }

    public void hide() {
        mIsShow = false;
    }

    /**
     * An appointment that arrives while the app is in the background is dropped, not queued.
     */
    private void handleAppointment(EmergencyAppointment appointment) {
        if (isAppBackground()) {
            return;
        }
        for (OnEmergencyAppointment listener : mOnEmergencyAppointments) {
            listener.onThreeHourAppointment(appointment);
        }

    }

    /**
     * Ignores a listener that the list already contains, judged by the listener's equals.
     */
    public void registerOnEmergencyAppointment(OnEmergencyAppointment onEmergencyAppointment) {
        if (!mOnEmergencyAppointments.contains(onEmergencyAppointment)) {
            mOnEmergencyAppointments.add(onEmergencyAppointment);
        }
    }

    public void unregisterOnEmergencyAppointment(OnEmergencyAppointment onEmergencyAppointment) {
        mOnEmergencyAppointments.remove(onEmergencyAppointment);
    }

    /**
     * 拉去未处理的预约消息
     */
    private void pullUnHandledAppointment(Activity activity, OnEmergencyAction onEmergencyAction) {
        // A call made while a fetch is running returns with no callback. In the background the
        // action still gets onFinishHandle, so its caller is not left waiting.
        if (isAppBackground() || mIsRequesting) {
            if (isAppBackground() && onEmergencyAction != null) {
                onEmergencyAction.onFinishHandle();
            }
            return;
        }
        mIsRequesting = true;
        NotifyUtils.cancelNotification(BaseApp.getApplication(), MSG_THREE_HOUR_APPOINTMENT_ORDER);
        JSONObject postData = new JSONObject();
        new HttpTaskBuilder("/ugc/curriculum/disptrail/near/info").setParams(postData)
                .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity)).setListener(task -> {
                    mIsRequesting = false;
                    if (task.result.success) {
                        EmergencyAppointment appointment = EmergencyAppointment.parse(task.result.data);
                        // A null or zero-id result means nothing is pending.
                        if (appointment == null || appointment.getId() == 0) {
                            // onFinishHandle fires only here, after an accept; after a reject with
                            // nothing pending, the action gets no callback.
                            if (mGotoAppointment) {
                                if (onEmergencyAction != null) {
                                    onEmergencyAction.onFinishHandle();
                                }
                                mGotoAppointment = false;
                            }
                            if (mNeedShowErr) {
                                RendavelToastUtils.INSTANCE.showToast(BaseApp.getApplication().getString(R.string.j));
                                mNeedShowErr = false;
                            }
                            return;
                        }
                        // Error flag is cleared only after listeners were notified.
                        handleAppointment(appointment);
                        mNeedShowErr = false;
                    } else {
                        if (mNeedShowErr) {
                            RendavelToastUtils.INSTANCE.showToast(BaseApp.getApplication().getString(R.string.j));
                            mNeedShowErr = false;
                        }
                    }
                }).execute();
    }

    /**
     * 取消约课
     */
    public void rejectAppointment(Activity activity, EmergencyAppointment appointment,
                                  boolean pullOrderAfterRejectCompeleted, OnEmergencyAction action) {
        JSONObject object = new JSONObject();
        try {
            object.put(ID, appointment.getId());
            new HttpTaskBuilder("/ugc/curriculum/disptrail/cancel").setParams(object)
                    .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity)).setListener(task -> {
                        // Despite the name, this flag here controls fetching after a reject.
                        if (pullOrderAfterRejectCompeleted) {
                            // 拉取当前待处理的预约课程
                            pullUnHandledAppointment(activity, action);
                        } else if (action != null) {
                            action.onFinishHandle();
                        }
                    }).execute();
        } catch (JSONException e) {
        }
    }

    /**
     * 接单
     */
    public void acceptAppointment(Activity activity, EmergencyAppointment appointment,
                                  boolean pullOrderAfterRejectCompeleted, OnEmergencyAction action) {
        JSONObject object = new JSONObject();
        try {
            object.put(ID, appointment.getId());
            new HttpTaskBuilder("/ugc/curriculum/disptrail/accept").setParams(object)
                    .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity)).setListener(task -> {
                        // These defaults apply when the request fails: type stays K_DEFAULT, so a
                        // follow-up fetch still runs if requested.
                        long lessonId = 0;
                        int type = EmergencyAppointment.K_DEFAULT;
                        int dtype = appointment.getEmergencyType();
                        CourseType courseType = CourseType.kAll;
                        if (!task.result.success) {
                            action.onAcceptedErr(task.result.errorMessage());
                        }else {
                            JSONObject ent = task.result.data.optJSONObject("ent");
                            if (null != ent) {
                                JSONObject info = ent.optJSONObject("info");
                                if (null != info) {
                                    lessonId = info.optLong("lessonid");
                                    courseType = CourseType.fromValue(info.optInt("ctype"));
                                    // Overrides the appointment's own dtype; if info is absent,
                                    // that dtype is kept.
                                    dtype = info.optInt("dtype");
                                }
                            }
                            type = dtype;
                            // For a substitute order the flag is cleared and no fetch follows;
                            // otherwise the flag is set so an empty follow-up fetch calls
                            // onFinishHandle.
                            if (type == EmergencyAppointment.K_SUBSTITUTE) {
                                action.onAcceptedSucc(true,lessonId,courseType);
                                mGotoAppointment = false;
                            }else{
                                action.onAcceptedSucc(false,lessonId,courseType);
                                mGotoAppointment = true;
                            }
                        }

                        // Example: the accept fails and the flag is true, so type 0 is not 1 and a
                        // fetch runs.
                        if (pullOrderAfterRejectCompeleted && type != EmergencyAppointment.K_SUBSTITUTE) {
                            pullUnHandledAppointment(activity, action);
                        }

                    }).execute();
        } catch (JSONException e) {
        }
    }

    public interface OnEmergencyAppointment {
        /**
         * 三小时预约课接单
         */
        void onThreeHourAppointment(EmergencyAppointment emergencyAppointment);

        /**
         * 分单通知
         */
        void onDistribute(String title, String message0, String message1);
    }

    public interface OnEmergencyAction {
        /**
         * 点击了去预约回调
         */
        void onAcceptedSucc(boolean substitute,long lessonId,CourseType courseType);

        /**
         * 拒绝或者已经预约成功回调
         */
        void onFinishHandle();

        /**
         * 错误回调
         */
        void onAcceptedErr(String err);
    }

    /**
     * No-op implementation, so callers override only the callbacks they need.
     */
    public static class OnEmergencyActionStub implements OnEmergencyAction {

        @Override
        public void onAcceptedSucc(boolean substitute,long lessonId,CourseType courseType) {

        }

        @Override
        public void onFinishHandle() {

        }

        @Override
        public void onAcceptedErr(String err) {

        }
    }

    /**
     * Creates the manager on the first call; later calls return that same object.
     */
    public static EmergencyAppointmentManager instance() {
        if (sManager == null) {
            sManager = new EmergencyAppointmentManager();
        }
        return sManager;
    }
}
