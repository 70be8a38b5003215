/*
 * Robolectric tests for live rooms that drive the app's real screens and mostly wait for their
 * state to change. A live is opened from its detail screen, the same way the lists open it, and
 * the started activity is built from the recorded start intent. The anchor and audience screens
 * share one singleton room manager, which is `DirectBroadcastingManagerNew`. Each test that
 * switches accounts destroys the first screen and waits until that manager reports no entered room
 * before it signs in again. A separate test starts a recorder on its own, and the last test
 * replays a finished live by advancing the main looper's clock.
 */
package com.obvalia.live;

import static com.obvalia.taskcenter.TaskTestSupport.nextStarted;
import static com.obvalia.taskcenter.TaskTestSupport.post;
import static com.obvalia.taskcenter.TaskTestSupport.settle;
import static com.obvalia.taskcenter.TaskTestSupport.signInTeacher;
import static com.obvalia.taskcenter.TaskTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.live.anchor.broadcast.DirectBroadcastingActivity;
import com.obvalia.live.anchor.broadcast.DirectBroadcastingRecorder;
import com.obvalia.live.anchor.broadcast.model.LiveSurfaceView;
import com.obvalia.live.anchor.broadcast.model.NERecorder;
import com.obvalia.live.audience.playback.DirectBroadcastingPlaybackActivity;
import com.obvalia.live.audience.player.DirectBroadcastingPlayerActivity;
import com.obvalia.live.common.detail.DirectBroadcastingDetailActivity;
import com.obvalia.live.common.roombase.message.DirectBroadcastingChatMessageList;
import com.obvalia.live.common.roombase.model.DirectBroadcastingManagerNew;
import com.rendavel.app.AppTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Live rooms: the anchor's room and the audience's.
 */
@RunWith(AppTestRunner.class)
public class LiveRoomTest {

    /** The detail of a live, opened as the lists open it, with its bottom button once loaded. */
    private static View actionButton(long roomId) throws Exception {
        // The detail screen is built with the same `room_id` extra that a list puts in its intent,
        // and `setup()` runs it through create, start and resume.
        DirectBroadcastingDetailActivity detail = Robolectric.buildActivity(DirectBroadcastingDetailActivity.class,
                new Intent(BaseApp.getApplication(), DirectBroadcastingDetailActivity.class).putExtra("room_id", roomId))
                .setup().get();
        TextView action = detail.findViewById(com.obvalia.livebroadcast.R.id.action_button);
        // The action text and the title both come in after loading, so the wait needs both to be
        // non-empty. The title view is checked for null before it is cast.
        waitFor(() -> action.getVisibility() == View.VISIBLE && action.getText().length() > 0
                && detail.findViewById(com.obvalia.livebroadcast.R.id.title_text) != null
                && ((TextView) detail.findViewById(com.obvalia.livebroadcast.R.id.title_text)).getText().length() > 0);
        // Clicking the returned view starts the room screen, and the callers pick up that start
        // with `nextStarted()`.
        return action;
    }

    /**
     * Searches the tree depth-first for a visible `TextView` whose whole text equals `text`. A
     * view that is not visible hides its entire subtree, because its children are never visited.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void signIn(String phone, String password) throws Exception {
        StringBuilder md5 = new StringBuilder();
        // The digest bytes are written as lowercase hex, two digits per byte. For example, byte
        // 0x0a becomes "0a", so the 16-byte digest becomes a 32-character string sent as `pw`.
        for (byte b : MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b));
        }
        JSONObject login = post("/base/account/login", new JSONObject().put("area", "86").put("phone", phone)
                .put("pw", md5.toString()));
        // The `token` and `uid` fields must be in the reply, but `secret` may be missing. Setting
        // the login info replaces whichever account was signed in before.
        AccountImpl.instance().setLoginInfo(false, login.getString("token"), login.optString("secret"),
                login.getLong("uid"));
    }

    /**
     * Reports the status of the first item whose id matches. A room that is not in the list counts
     * as not live.
     */
    private static boolean live(com.obvalia.live.common.model.RoomInfoList rooms, long roomId) {
        for (int i = 0; i < rooms.itemCount(); i++) {
            if (rooms.itemAt(i).getRoomId() == roomId) {
                return rooms.itemAt(i).getStatus() == com.obvalia.live.common.model.RoomInfo.Status.kLive;
            }
        }
        return false;
    }

    /** The anchor's route asks for the camera and the microphone first; the teacher has allowed both. */
    private static void allowCameraAndMicrophone() {
        // These grants are made on the application, so they stay in place after the signed-in
        // account changes later in a test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void theAnchorStartsTheLiveAndAnEmptyMessageIsNotSent() throws Exception {
        signInTeacher();
        allowCameraAndMicrophone();
        actionButton(9101).performClick();
        // `nextStarted()` returns the intent recorded by the action button's click, so the room is
        // built exactly as the app would start it.
        ActivityController<DirectBroadcastingActivity> opened = Robolectric.buildActivity(DirectBroadcastingActivity.class,
                nextStarted()).setup();
        DirectBroadcastingActivity room = opened.get();
        View start = room.findViewById(com.obvalia.live.anchor.R.id.U);
        // The room finishes its setup work before the click. The view bound to `start` is expected
        // to turn `GONE` once the live has started.
        settle();
        start.performClick();
        waitFor(() -> start.getVisibility() == View.GONE);

        // an empty message is not sent
        ListView messages = room.findViewById(com.obvalia.livebroadcast.R.id.W);
        // The count is taken before the click, so the assertion shows that the click added no row
        // to the adapter.
        int before = messages.getAdapter().getCount();
        room.findViewById(com.obvalia.livebroadcast.R.id.a).performClick();
        settle();
        assertEquals(before, messages.getAdapter().getCount());

        // the server has the live on air
        com.obvalia.live.common.model.RoomInfoList mine = new com.obvalia.live.common.model.RoomInfoList(
                "/ugc/livecast/get/list");
        mine.setOwner(1001);
        mine.refresh();
        // The wait requires both the expected item count and room 9101 being live. A stale list,
        // or a room that has not yet gone on air, keeps the wait polling.
        waitFor(() -> mine.itemCount() == 2 && live(mine, 9101));
        opened.pause().stop().destroy();
    }

    @Test
    public void aStreamThatCannotStartTellsItsListenerTheError() throws Exception {
        // The recorder is tested without any activity, using only a surface view on the
        // application context.
        NERecorder recorder = new NERecorder(new LiveSurfaceView(RuntimeEnvironment.getApplication()));
        // The slot starts at -1, so the assertion would fail if the listener were never called.
        int[] shown = {-1};
        recorder.setOnStatusChangeListener((r, status) -> shown[0] = r.getError());
        // An empty URL makes `start()` end in the error status checked below.
        recorder.setUrl("");
        recorder.start();
        waitFor(() -> recorder.getStatus() == DirectBroadcastingRecorder.Status.error);
        assertEquals(DirectBroadcastingRecorder.ERROR_START, shown[0]);
    }

    @Test
    public void aQuestionAskedByTheAudienceShowsInTheAnchorsQuestionList() throws Exception {
        signInTeacher();
        allowCameraAndMicrophone();
        // This switches to the student account after the teacher's sign-in. The camera and
        // microphone grants made above still hold.
        signIn("13900139001", "student123");
        actionButton(9101).performClick();
        ActivityController<DirectBroadcastingPlayerActivity> watching = Robolectric.buildActivity(
                DirectBroadcastingPlayerActivity.class, nextStarted()).setup();
        DirectBroadcastingPlayerActivity player = watching.get();
        // The question is typed only after the shared manager reports an entered room.
        waitFor(() -> DirectBroadcastingManagerNew.getInstance().isEnteredSomeRoom());
        EditText question = player.findViewById(com.obvalia.live.audience.R.id.d);
        question.setText("How do I use 'put up with'?");
        player.findViewById(com.obvalia.live.audience.R.id.R).performClick();
        // the box empties once the server has the question
        waitFor(() -> question.getText().length() == 0);
        watching.pause().stop().destroy();
        // This waits until the manager has left the room, so the anchor's entry below does not
        // overlap the audience's session.
        waitFor(() -> !DirectBroadcastingManagerNew.getInstance().isEnteredSomeRoom());

        signIn("13800138000", "teacher123");
        actionButton(9101).performClick();
        ActivityController<DirectBroadcastingActivity> hosting = Robolectric.buildActivity(
                DirectBroadcastingActivity.class, nextStarted()).setup();
        // After the click, the view with id `X` is searched for the question text, word for word.
        hosting.get().findViewById(com.obvalia.livebroadcast.R.id.o).performClick();
        View questions = hosting.get().findViewById(com.obvalia.livebroadcast.R.id.X);
        waitFor(() -> shows(questions, "How do I use 'put up with'?"));
        hosting.pause().stop().destroy();
    }

    @Test
    public void aChatMessageOfTheAnchorIsShownToTheAudience() throws Exception {
        signInTeacher();
        allowCameraAndMicrophone();
        actionButton(9101).performClick();
        ActivityController<DirectBroadcastingActivity> anchor = Robolectric.buildActivity(
                DirectBroadcastingActivity.class, nextStarted()).setup();
        DirectBroadcastingActivity room = anchor.get();
        // The room settles before it is clicked, as in the first test.
        settle();
        room.findViewById(com.obvalia.livebroadcast.R.id.z).performClick();
        ((EditText) room.findViewById(com.obvalia.livebroadcast.R.id.h)).setText("Welcome, everyone!");
        room.findViewById(com.obvalia.livebroadcast.R.id.a).performClick();
        ListView sent = room.findViewById(com.obvalia.livebroadcast.R.id.W);
        waitFor(() -> shows(sent, "Welcome, everyone!"));
        anchor.pause().stop().destroy();
        // The room must be left before the account changes, just as in the question test.
        waitFor(() -> !DirectBroadcastingManagerNew.getInstance().isEnteredSomeRoom());

        signIn("13900139001", "student123");
        actionButton(9101).performClick();
        ActivityController<DirectBroadcastingPlayerActivity> watching = Robolectric.buildActivity(
                DirectBroadcastingPlayerActivity.class, nextStarted()).setup();
        ListView messages = watching.get().findViewById(com.obvalia.livebroadcast.R.id.W);
        // The audience screen is a different activity that uses the same layout id for its list,
        // so the message has to come from the server for this wait to succeed.
        waitFor(() -> shows(messages, "Welcome, everyone!"));
        watching.pause().stop().destroy();
    }

    @Test
    public void aFinishedLiveReplaysItsMessagesInOrder() throws Exception {
        signInTeacher();
        // the replay's video plays as a 45-minute file would
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2_700_000, 0));
        actionButton(9102).performClick();
        DirectBroadcastingPlaybackActivity replay = Robolectric.buildActivity(DirectBroadcastingPlaybackActivity.class,
                nextStarted()).setup().get();
        ListView messages = replay.findViewById(com.obvalia.live.audience.R.id.v);
        // the seek bar takes touches once the video plays
        waitFor(() -> replay.findViewById(com.obvalia.live.audience.R.id.z).isEnabled());
        settle();
        // Nothing said in the live is shown at time zero.
        assertEquals(0, messages.getAdapter().getCount());

        // said 100, 200 and 300 s into the live
        playFor(150);
        waitFor(() -> shows(messages, "Welcome to tea time!"));
        assertEquals(List.of("Welcome to tea time!"), said(messages));
        playFor(160);
        assertEquals(List.of("Welcome to tea time!", "Milk first or tea first?", "Tea first, then milk."),
                said(messages));
        waitFor(() -> shows(messages, "Tea first, then milk."));
    }

    /** Lets the replay run on for the given seconds, a second at a time. */
    private static void playFor(int seconds) throws InterruptedException {
        // Each step moves the main looper's clock forward one second. The short real sleep gives
        // background threads a chance to deliver their work before the next step.
        for (int i = 0; i < seconds; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(5);
        }
        settle();
    }

    /**
     * Reads the contents back from the adapter's items, in list order. This is independent of what
     * has been drawn, and every item must be a `MessageItem`.
     */
    private static List<String> said(ListView messages) {
        List<String> said = new ArrayList<>();
        for (int i = 0; i < messages.getAdapter().getCount(); i++) {
            said.add(((DirectBroadcastingChatMessageList.MessageItem) messages.getAdapter().getItem(i))
                    .message.getContent());
        }
        return said;
    }
}
