/*
 * Drives the teacher home tab and the screens it leads to, after @Before resets the server at
 * ServerStandIn.shared() and logs in for real. openHome gets the home fragment from its route and
 * attaches it to a blank FragmentActivity. Other screens are built from the intents the app
 * started, read from the application or host shadow. Results are checked both on screen, through
 * the recursive withText search, and on the server, through serverStatus, post and ServerStandIn
 * queries. The file's own waitFor idles the main looper on each round, since network answers
 * return there, and gives up after ten seconds.
 */
package com.rendavel.teacher;

import static com.obvalia.taskcenter.TaskTestSupport.classroomPage;
import static com.obvalia.taskcenter.TaskTestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.banner.Banner;
import com.obvalia.baselogic.banner.ShadowedBannerView;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.profile.profile.PriceType;
import com.obvalia.talk.profile.profile.UserInfo;
import com.rendavel.app.AppTestRunner;
import com.rendavel.chat.message.ChatActivity;
import com.rendavel.classroom.newroom.ClassRoomPrepareActivity;
import com.rendavel.teacher.students.RemindStudentActivity;
import com.rendavel.teacher.students.TalkedStudentListAdapter;
import com.rendavel.teacher.students.TalkedStudentsActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import server.ServerStandIn;

/** The teacher home tab, its online switch, its training's classroom, the talked students and the study reminder. */
@RunWith(AppTestRunner.class)
public class TeacherHomeTest {

    /**
     * The server is reset before each login, so follows, statuses and prices changed by one test
     * do not reach the next; waitFor then blocks until the login callback reports success.
     */
    @Before
    public void logIn() {
        ServerStandIn.shared().reset();
        // A one-element array lets the lambda set the flag, because a captured local must be
        // effectively final.
        boolean[] done = new boolean[1];
        AccountImpl.instance().getAccountTask().login("86", "13800138000", "teacher123", false,
                (success, code, message, data) -> done[0] = success);
        waitFor(() -> done[0]);
    }

    @Test
    public void homeTabShowsTheSeededTeacher() {
        Fragment home = openHome();
        TextView nickname = home.getView().findViewById(R.id.tvNickname);
        // startsWith leaves room for more text after the name in the same view.
        waitFor(() -> nickname.getText().toString().startsWith("Emma Wilson"));
        assertEquals("Certified teacher", ((TextView) home.getView().findViewById(R.id.tvLabel)).getText().toString());
        // Leo follows her
        assertEquals("1", ((TextView) home.getView().findViewById(R.id.tvFollowerCount)).getText().toString());
        // the talked-students entry of the main grid counts Leo and Kenji
        RecyclerView grid = home.getView().findViewById(R.id.rvMainFunctions);
        waitFor(() -> showsText(grid, "My students(2)"));
    }

    @Test
    public void onlineSwitchAndBusyChangeTheStatusTheServerKeeps() throws Exception {
        Fragment home = openHome();
        TextView onlineSwitch = home.getView().findViewById(R.id.online_status_switch);
        // The teacher starts offline, so the switch offers to start taking calls.
        waitFor(() -> "Start taking calls".contentEquals(onlineSwitch.getText()));

        onlineSwitch.performClick();
        // The click is checked on the server first, status 1, and then on the switch text.
        waitFor(() -> serverStatus() == 1);
        waitFor(() -> "Stop taking calls".contentEquals(onlineSwitch.getText()));

        // setBusy through the status service route moves the server status to 2 without touching
        // the switch.
        Param busy = new Param();
        busy.put("method", "setBusy");
        busy.put("status", true);
        RouterConstants.INSTANCE.openRoute(home.getActivity(), "/teacher_home/service/teacher/status", busy);
        waitFor(() -> serverStatus() == 2);
    }

    @Test
    public void theServiceManagerChatOfTheHomeReachesTheManager() {
        Fragment home = openHome();
        View serviceChat = home.getView().findViewById(R.id.vgServiceChat);
        waitFor(() -> serviceChat.getVisibility() == View.VISIBLE);
        serviceChat.performClick();
        // The chat is started from the application context, so its intent is read from the
        // application shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(com.rendavel.chat.R.id.m)).setText("Hello Anna, can I move Friday's lesson?");
        // Clicking d after filling m must deliver the text; the check reads the last message the
        // server stored for 1001 and 9001.
        chat.findViewById(com.rendavel.chat.R.id.d).performClick();
        waitFor(() -> "Hello Anna, can I move Friday's lesson?".equals(ServerStandIn.shared().lastMessage(1001, 9001)));
    }

    @Test
    public void talkedStudentsFilterByLevel() {
        // No context is passed to navigation(), so the intent is read from the application shadow.
        ARouter.getInstance().build("/teacher_home/activity/talked/students").withInt("student_count", 2).navigation();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        TalkedStudentsActivity activity =
                Robolectric.buildActivity(TalkedStudentsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        ((EditText) activity.findViewById(R.id.searchInput)).setText("B1");
        // Typing B1 narrows the two rows to one, Leo's, so the search matches on level.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        TalkedStudentListAdapter adapter = (TalkedStudentListAdapter) list.getAdapter();
        assertEquals("Leo Chen", adapter.getItem(0).getUserInfo().getDisplayName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aStudentsRowIsReloadedOnReturnFromItsAdjustLevelButton() throws Exception {
        ARouter.getInstance().build("/teacher_home/activity/talked/students").withInt("student_count", 2).navigation();
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<TalkedStudentsActivity> controller =
                Robolectric.buildActivity(TalkedStudentsActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        TalkedStudentListAdapter adapter = (TalkedStudentListAdapter) list.getAdapter();
        // Row order is not assumed; Kenji's index is 0 or 1, depending on which name comes first.
        int kenji = "Kenji Sato".equals(adapter.getItem(0).getUserInfo().getDisplayName()) ? 0 : 1;
        // Kenji starts with a special price.
        assertEquals(PriceType.kSpecPrice, adapter.getItem(kenji).getUserInfo().getPriceType());

        // the row's adjust-level button (the stand-in's rows carry no page for it to open)
        Field callback = TalkedStudentListAdapter.class.getDeclaredField("callback");
        // Reflection reaches the adapter's private callback, a Kotlin Function1 that takes the row
        // position, and runs it for Kenji.
        callback.setAccessible(true);
        ((Function1<Integer, Unit>) callback.get(adapter)).invoke(kenji);
        // meanwhile Kenji's special price is gone
        post("/price/canceluserspecprice", new JSONObject().put("token", AccountImpl.instance().getToken())
                .put("student_id", 2003));
        // Pausing then resuming acts as the return to the list; the row must reload and show the
        // assign price the server now holds.
        controller.pause().resume();
        waitFor(() -> adapter.getItem(kenji).getUserInfo().getPriceType() == PriceType.kAssignPrice);
    }

    @Test
    public void remindingAStudentWithoutLessonsShowsTheServerRefusal() {
        UserInfo mia = new UserInfo();
        // Mia, id 2002, is parsed from minimal JSON that has only an id and a name.
        mia.parse(json("{\"id\": 2002, \"name\": \"Mia Zhang\"}"));
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // 1001 is passed to open together with Mia; the started intent is read from the host's
        // shadow.
        RemindStudentActivity.Companion.open(host, mia, 1001);
        Intent intent = shadowOf(host).getNextStartedActivity();
        RemindStudentActivity remind = Robolectric.buildActivity(RemindStudentActivity.class, intent).setup().get();

        ((EditText) remind.findViewById(R.id.remind_input)).setText("Please review unit 2.");
        remind.findViewById(R.id.remind_send).performClick();
        // The server's refusal reaches the user as a toast, and the page stays open.
        waitFor(() -> "This is not your student".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(remind.isFinishing());
    }

    @Test
    public void aTrainingsPreparationOpensItsClassroomOnTheTrainingsPage() throws Exception {
        Fragment home = openHome();
        View[] button = new View[1];
        // The assignment inside the condition keeps the found view for use after the wait.
        waitFor(() -> (button[0] = withText(home.getView(), "Preparation")) != null);
        // The Preparation text itself may carry no listener, so the loop climbs through parents to
        // the first view that has one.
        while (!button[0].hasOnClickListeners()) {
            button[0] = (View) button[0].getParent();
        }
        button[0].performClick();
        ShadowLooper.idleMainLooper();
        Intent classroom = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClassRoomPrepareActivity.class.getName(), classroom.getComponent().getClassName());
        // The page that classroomPage returns for the classroom intent must contain the training
        // lesson title.
        assertTrue(classroomPage(classroom).contains("Training lesson: greetings"));
    }

    @Test
    public void aBonusBannerOpensTheBonusPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The banner view gets one type 2 banner and is laid out at 1080 by 608, so its child
        // views exist to click.
        ShadowedBannerView bannerView = new ShadowedBannerView(host);
        Banner bonus = new Banner();
        bonus.setType(2);
        ArrayList<Banner> banners = new ArrayList<>();
        banners.add(bonus);
        bannerView.setBanners(banners);
        host.setContentView(bannerView);
        // The width is exactly 1080; a height spec of 0 is UNSPECIFIED.
        bannerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        bannerView.layout(0, 0, 1080, 608);

        ((ViewGroup) bannerView.getChildAt(0)).getChildAt(0).performClick();
        Intent web = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The bonus page url must carry uid=1001 as its first query parameter; printing the intent
        // gives the failure message.
        assertTrue(String.valueOf(web), web != null && web.getStringExtra("url").contains("/main/activity/bonus?uid=1001&"));
    }

    /** The home tab, made through its route and shown in an activity. */
    private static Fragment openHome() {
        // The fragment is made through its route; commitNow and a looper idle give it a view and
        // run its first posted work.
        Fragment home = (Fragment) ARouter.getInstance().build("/teacher_home/fragment/homepage").navigation();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        ShadowLooper.idleMainLooper();
        return home;
    }

    private static boolean showsText(View view, String text) {
        return withText(view, text) != null;
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the string exactly,
     * unlike findViewsWithText's case-insensitive containment.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof check in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The teacher's status as the server keeps it. */
    private static int serverStatus() {
        try {
            // Posts the token and user id as JSON straight to the server and reads status, or -1
            // if it is absent; the tests expect 1 after the switch and 2 after setBusy.
            HttpURLConnection http = (HttpURLConnection) new URL(ServerStandIn.shared().url() + "/status/getuserstatus")
                    .openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = http.getOutputStream()) {
                out.write(new JSONObject().put("token", AccountImpl.instance().getToken())
                        .put("user_id", AccountImpl.instance().getUserId()).toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = http.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optInt("status", -1);
            }
        } catch (Exception e) {
            // I/O and JSON failures become unchecked, so the method can be called inside waitFor
            // lambdas.
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            // Made unchecked so literal JSON can be parsed inline.
            throw new IllegalArgumentException(e);
        }
    }

    /** Runs the main looper (network answers come back on it) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // The looper is idled before each check, so already posted work is done even on the first
        // round; after ten seconds an AssertionError ends the wait.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                // A short sleep lets network threads answer between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
