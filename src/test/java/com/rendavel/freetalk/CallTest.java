/*
 * Drives the app's one-to-one calls end to end under Robolectric. Before each test the server data
 * goes back to its seed, the teacher logs in, and the app's delayed services start. A second login
 * gives a student token, so the test can act as the callee over HTTP. Outgoing calls go through
 * callLeoForHisCourse, which walks the appointment list and the course sheet to a started
 * CallNewActivity. answerAndJoin then answers on the server and joins the channel with a separate
 * RTC engine. waitFor polls room state and views, and leave() clears both sides so the shared
 * engines are idle for the next test.
 */
package com.rendavel.freetalk;

import static com.obvalia.taskcenter.TaskTestSupport.md5;
import static com.obvalia.taskcenter.TaskTestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import cn.cydevex.ui.widget.XCEditSheet;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.course.courseware.CourseWare;
import com.obvalia.course.courseware.SelectCourseWareActivity;
import com.obvalia.course.level.OfficialCourseLevelSelectActivity;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.teacher.appointment.AppointmentActivity;
import com.obvalia.utils.SPUtil;
import com.rendavel.app.AppTestRunner;
import com.rendavel.freetalk.interfaces.Session;
import com.rendavel.freetalk.model.SessionStatus;
import com.rendavel.freetalk.session.CallManagerImpl;
import com.rendavel.freetalk.widgets.SingleTalkWhiteBoardControllerView;
import com.rendavel.main.servicer.MainActivity;
import com.rendavel.rtc.rtc.JoinRoomState;
import com.rendavel.rtc.rtc.RTCEngineFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;
import server.ServerStandIn;

/**
 * 1-to-1 calls (C1-C3, C5, C7) against the server stand-in's seed: the teacher calls Leo Chen (2001)
 * from his free-talk appointment for his Everyday English purchase, Leo answers and joins the
 * call's channel as a second engine; Leo calls the teacher and the teacher declines; the main
 * screen's banner shows a call going on (C5).
 */
@RunWith(AppTestRunner.class)
public class CallTest {
    /**
     * User ids of the seeded teacher and student. The logged-in profile must report kTeacher, and
     * kStudent is also the uid the peer engine joins with.
     */
    private static final long kTeacher = 1001;
    private static final long kStudent = 2001;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Token from a direct login as the student, used for each request made on his side: calling,
     * answering and reading room state.
     */
    private String studentToken;
    /**
     * Second engine, joined as the student. It is kept so leave() can take it out of the channel,
     * and it stays null when a test never answered.
     */
    private RtcEngine peer;

    @Before
    public void logIn() throws Exception {
        // Server data goes back to its seed, so rooms, purchases and levels changed by one test
        // don't carry into the next.
        ServerStandIn.shared().reset();
        // Granted before any call so permission checks for audio, camera and phone state pass.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
        // result[0] marks that the callback ran and result[1] holds its success; an array is used
        // because the lambda can't assign locals.
        boolean[] result = new boolean[2];
        AccountHelper.instance.getAccountTask().login("86", "13800138000", "teacher123", false,
                (success, code, message, data) -> {
                    result[0] = true;
                    result[1] = success;
                });
        waitFor(() -> result[0]);
        assertTrue(result[1]);
        // The profile loads asynchronously; waiting for the teacher's id makes later screens see
        // the logged-in account.
        ServerAccountProfile.getInstance().refresh();
        waitFor(() -> ServerAccountProfile.getInstance().getId() == kTeacher);
        // consent given at the splash: the app starts its delayed services (the call manager among them)
        SPUtil.putInt("teacher_code_privacy_policy", 1);
        BaseApp.getInstance().initDelayedServices();
        // The password is sent as its MD5 hash and the token is read from the reply.
        studentToken = post("/base/account/login", new JSONObject().put("area", "86")
                .put("phone", "13900139001").put("pw", md5("student123"))).getString("token");
    }

    @After
    public void leave() {
        if (peer != null) {
            peer.leaveChannel();
        }
        // Hangs up any session still open, so the server closes the room and the call manager
        // holds no session into the next test.
        Session session = CallManagerImpl.getInstance().getSession();
        if (session != null) {
            CallManagerImpl.getInstance().onUserHangUp(session);
        }
        // the engines outlive a test: the next call joins once this one's room is left
        waitFor(() -> {
            JoinRoomState state = RTCEngineFactory.getInstance().getEngine(2).getJoinRoomState();
            // A null state counts as idle too, for an engine that never joined.
            return state == null || state == JoinRoomState.IDLE;
        });
    }

    @Test
    public void callingAStudentFromAnAppointmentConnectsWhenHeAnswersAndHangingUpClosesTheRoom() throws Exception {
        // Starting the call leaves the session waiting for an answer, so the status line shows the
        // calling text first.
        CallNewActivity call = callLeoForHisCourse();
        assertEquals("Calling, waiting for an answer…", text(call, R.id.startCallStatus));
        // Kept in a local because the check after hang-up asks the server by this id.
        long room = CallManagerImpl.getInstance().getSession().getRoomId();

        answerAndJoin(room);
        // Connection shows as the in-call fragment taking the container, after which the course
        // name is present in the call's views.
        waitFor(() -> shown(call) instanceof InCallFragment);
        assertEquals(SessionStatus.kConnected, CallManagerImpl.getInstance().getSession().getStatus());
        assertNotNull(viewWithText(call.getWindow().getDecorView(), "Everyday English", false));

        // the call time is the hang-up button; the confirm asks first
        call.findViewById(R.id.tvCallTime).performClick();
        call.findViewById(cn.cydevex.ui.R.id.baseui_alert_confirm).performClick();
        waitFor(call::isFinishing);
        // Both the screen finishing and the server's room reaching state 4 are awaited; the
        // decline test waits for the same state.
        waitFor(() -> roomState(room) == 4);
    }

    @Test
    public void anIncomingVideoCallRingsAndDecliningItClosesTheRoom() throws Exception {
        // The student calls the teacher straight through the server, with calltype 1 and video on.
        // The app learns of it and starts its call screen by itself.
        JSONObject started = post("/rtc/call", new JSONObject().put("token", studentToken)
                .put("callee", kTeacher).put("calltype", 1).put("openvideo", true));
        long room = started.getJSONObject("room").getLong("id");
        // The incoming screen is started from the application context, so the app shadow's queue
        // is polled.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CallNewActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the started intent so the screen reads the extras the app gave it.
        CallNewActivity call = Robolectric.buildActivity(CallNewActivity.class, intent).setup().get();
        // Room state 2 is awaited before the ringing text and the answer button are checked.
        waitFor(() -> roomState(room) == 2);
        assertEquals("Incoming video call", text(call, R.id.startCallStatus));
        assertTrue(call.findViewById(R.id.startCallAnswer).isShown());

        // Hanging up before answering declines the call.
        call.findViewById(R.id.startCallHangUp).performClick();
        waitFor(() -> roomState(room) == 4);
        waitFor(call::isFinishing);
    }

    @Test
    public void theStudentsLevelChangedInALessonCallIsStored() throws Exception {
        CallNewActivity call = callLeoForHisCourse();
        answerAndJoin(CallManagerImpl.getInstance().getSession().getRoomId());
        waitFor(() -> shown(call) instanceof InCallFragment);
        // The purchase's course arrives after connecting; waiting for it keeps the level check
        // from racing that load.
        waitFor(() -> CallManagerImpl.getInstance().getSession().getPurchase().getCourse() != null);

        // the student button of the video tiles opens his card, whose level opens the picker
        View student = call.findViewById(R.id.k);
        assertTrue(student.isShown());
        student.performClick();
        // Runs the posted work so the student card is the latest dialog.
        ShadowLooper.idleMainLooper();
        TextView level = ShadowDialog.getLatestDialog().findViewById(R.id.tvLevel);
        assertNotNull(level);
        assertEquals("Level 1", level.getText().toString());
        level.performClick();

        Intent pick = shadowOf(call).getNextStartedActivity();
        assertEquals(OfficialCourseLevelSelectActivity.class.getName(), pick.getComponent().getClassName());
        OfficialCourseLevelSelectActivity picker =
                Robolectric.buildActivity(OfficialCourseLevelSelectActivity.class, pick).setup().get();
        ListView levels = picker.findViewById(com.obvalia.course.R.id.course_level_list);
        // Position 1 is the second row of the list; clicking it finishes the picker with a result.
        levels.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        // Robolectric delivers no result between activities built on their own, so the picker's
        // result is handed back to the call screen here.
        shadowOf(call).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The level is checked on the server: the purchase detail for sid 301 and the student must
        // report clid 12 after position 1 was picked. Exceptions become AssertionError because a
        // BooleanSupplier can't throw checked ones.
        waitFor(() -> {
            try {
                return post("/ugc/curriculum/buy/detail/get", new JSONObject().put("token", studentToken)
                        .put("sid", 301).put("kid", kStudent)).getJSONObject("ent").getJSONObject("buyinfo")
                        .getLong("clid") == 12;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aLessonCallsPhotoListOffersTheCoursesPages() throws Exception {
        CallNewActivity call = callLeoForHisCourse();
        answerAndJoin(CallManagerImpl.getInstance().getSession().getRoomId());
        waitFor(() -> shown(call) instanceof InCallFragment);
        // The whiteboard controller is found by type in the call's view tree; its photos load
        // later, hence the wait on canShowPhotos.
        SingleTalkWhiteBoardControllerView board = find(call.getWindow().getDecorView(), SingleTalkWhiteBoardControllerView.class);
        waitFor(board::canShowPhotos);
        assertEquals(3, board.getPhotos().size());

        // the course has two coursewares and the call is on the first (601): the list offers them
        board.findViewById(R.id.i).performClick();
        Intent picker = shadowOf(call).getNextStartedActivity();
        assertEquals(SelectCourseWareActivity.class.getName(), picker.getComponent().getClassName());
        // The picker gets the current courseware as a Serializable extra, so its chapter id shows
        // which one the call is on.
        assertEquals(601, ((CourseWare) picker.getSerializableExtra("course_ware")).getChapterId());
    }

    @Test
    public void theMainScreensBannerShowsTheCallAndOpensItsPage() {
        callLeoForHisCourse();
        // Built after the session exists, so the banner shows from its first layout.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView banner = main.findViewById(com.rendavel.main.servicer.R.id.main_call_status);
        assertTrue(banner.isShown());
        assertEquals(main.getString(com.rendavel.main.servicer.R.string.a), banner.getText().toString());
        banner.performClick();
        assertEquals(CallNewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** From the appointment list: Leo's call button, then his course in the course sheet. */
    private CallNewActivity callLeoForHisCourse() {
        // Opens the teacher's appointment list by route from the application context, so the
        // started intent lands in the app shadow's queue.
        ARouter.getInstance().build("/teacher_appointment/list/teacher").navigation(app);
        // what an earlier call left opening (its after-call advice) comes first
        Intent list;
        // Each pass takes one started intent and drops it unless it is the appointment list,
        // waiting again when the queue is empty.
        do {
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            list = shadowOf(app).getNextStartedActivity();
        } while (!AppointmentActivity.class.getName().equals(list.getComponent().getClassName()));
        AppointmentActivity appointments = Robolectric.buildActivity(AppointmentActivity.class, list).setup().get();
        View button = callButtonOf(appointments, "Leo Chen");
        button.performClick();
        // The call button opens a sheet of the student's courses, and the course row is clicked by
        // its shown text.
        waitFor(() -> XCEditSheet.isShowing(appointments));
        viewWithText(find(appointments.getWindow().getDecorView(), XCEditSheet.class), "Everyday English", false)
                .performClick();

        // The call screen may be started from the appointment activity or from the application
        // context. Both queues are watched, and the activity's queue is read first.
        waitFor(() -> shadowOf(appointments).peekNextStartedActivity() != null
                || shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(appointments).peekNextStartedActivity() != null
                ? shadowOf(appointments).getNextStartedActivity() : shadowOf(app).getNextStartedActivity();
        assertEquals(CallNewActivity.class.getName(), intent.getComponent().getClassName());
        CallNewActivity call = Robolectric.buildActivity(CallNewActivity.class, intent).setup().get();
        // Returns only once the call manager holds a session waiting for an answer, so callers can
        // read its room id.
        waitFor(() -> CallManagerImpl.getInstance().getSession() != null
                && SessionStatus.kWaitingCallAnswer == CallManagerImpl.getInstance().getSession().getStatus());
        return call;
    }

    /** Leo answers on the server and his engine joins the call's channel. */
    private void answerAndJoin(long room) throws Exception {
        // Answers as the callee with video off, before his engine joins.
        post("/rtc/answer", new JSONObject().put("token", studentToken).put("roomid", room).put("openvideo", false));
        RtcEngineConfig config = new RtcEngineConfig();
        config.mContext = app;
        config.mAppId = "student";
        // Empty handler: the peer's events are not checked.
        config.mEventHandler = new IRtcEngineEventHandler() {
        };
        peer = RtcEngine.create(config);
        // 0 is the engine's success code. Channel name and token are built from the room id, and
        // the uid is the student's id.
        assertEquals(0, peer.joinChannel("room-" + room, Long.toString(room), "", (int) kStudent));
    }

    /**
     * Returns the room's state code as the student's token sees it; errors become AssertionError
     * so it can sit inside waitFor.
     */
    private int roomState(long room) {
        try {
            return post("/rtc/roomstate", new JSONObject().put("token", studentToken).put("roomid", room))
                    .getJSONObject("info").getInt("state");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The fragment in the call screen's container R.id.f; which one it is tells the call's stage.
     */
    private static Fragment shown(CallNewActivity call) {
        return call.getSupportFragmentManager().findFragmentById(R.id.f);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View callButtonOf(AppointmentActivity activity, String student) {
        RecyclerView[] list = new RecyclerView[1];
        // Polls until the appointment list exists with an adapter and, after a forced layout,
        // holds a view with the student's name.
        waitFor(() -> {
            list[0] = find(activity.findViewById(com.obvalia.teacher.appointment.R.id.vpContent), RecyclerView.class);
            if (list[0] == null || list[0].getAdapter() == null) {
                return false;
            }
            // Robolectric gives the list no real size, so it is measured and laid out at 960 by
            // 20000 pixels to bind enough rows for the name to appear.
            list[0].measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list[0].layout(0, 0, 960, 20000);
            return viewWithText(list[0], student, true) != null;
        });
        // the row of the student's name holds the call button
        String call = activity.getString(com.obvalia.teacher.appointment.R.string.appointment_call);
        View row = viewWithText(list[0], student, true);
        assertNotNull(row);
        // Climbs from the name's view to the first ancestor that also contains the call label.
        while (viewWithText(row, call, true) == null) {
            row = (View) row.getParent();
        }
        return viewWithText(row, call, true);
    }

    /**
     * Depth-first search, root included, returning the first view of the type or null if there is
     * none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for a TextView whose characters equal text; with any false, only views
     * shown on screen count. Returns null if none matches.
     */
    private static View viewWithText(View view, String text, boolean any) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && (any || view.isShown())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text, any);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper and its clock until the condition holds; fails after 20 s. */
    private static void waitFor(BooleanSupplier condition) {
        // Each pass advances the main looper's clock by 50 ms so delayed posts run, then sleeps 10
        // ms of real time for the HTTP thread. The condition is tested before the deadline, so a
        // condition that holds never fails.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
