/*
 * Drives the classroom screen through its web page's bridge. enterMiasLesson signs in and taps the
 * lesson's call button on the appointments list. It keeps the classroom's controller in a field so
 * that leave can destroy the classroom and wait until the RTC engine is idle again. pageCalls
 * fetches the lesson page and pulls out the JSON that each RendavelBridge.call passes. Tests hand
 * that JSON to the registered interface, and answered waits for the matching onCallback script.
 * Dialogs built with Compose are reached through their semantics trees (clickable, collect, roots,
 * tap). Plain views are reached with find, all and viewWithText.
 */
package com.rendavel.classroom;

import static com.obvalia.taskcenter.TaskTestSupport.follow;
import static com.obvalia.taskcenter.TaskTestSupport.settle;
import static com.obvalia.taskcenter.TaskTestSupport.signInTeacher;
import static com.obvalia.taskcenter.TaskTestSupport.texts;
import static com.obvalia.taskcenter.TaskTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.web.IWebBridge;
import cn.cydevex.web.RendavelWebView;

import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.teacher.appointment.AppointmentActivity;
import com.obvalia.utils.SPUtil;
import com.obvalia.web.activity.WebViewActivity;
import com.rendavel.classroom.old.classroomtasks.ClassroomBackgroundObserver;
import com.rendavel.classroom.old.manager.ClassRoom;
import com.rendavel.classroom.old.model.ClassroomAction;
import com.rendavel.classroom.level.ClassCourseLevelSelectActivity;
import com.rendavel.classroom.newroom.ClassRoomNewActivity;
import com.rendavel.app.AppTestRunner;
import com.rendavel.onlineclass.classroom.model.VirtualBackground;
import com.rendavel.onlineclass.dialog.VirtualBackgroundSelectDialog;
import com.rendavel.onlineclass.resourcemanage.ClassCourseLevelDataManager;
import com.rendavel.onlineclass.widgets.ClassRoomUserView;
import com.rendavel.rtc.rtc.JoinRoomState;
import com.rendavel.rtc.rtc.RTCEngineFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kotlin.jvm.functions.Function0;
import server.ServerStandIn;

/**
 * The classroom (K1-K3) against the server stand-in's seed: the teacher enters Mia Zhang's official
 * lesson (5002) from the appointments list, the classroom loads the lesson page, whose bridge calls
 * (run here as the page's script makes them) put up the video tiles and join the room; the page's
 * calls are answered; the teacher sets the student's level from her tile; the page opens a lesson's
 * highlight (K6) and the lesson's group chat (I8); a problem reported from the classroom's help is kept by the server. Also
 * parts the classroom screen uses: picking a virtual background (K5) keeps it, a cancel keeps the
 * earlier one; the app going to the background and back is told to the classroom (K8).
 */
@RunWith(AppTestRunner.class)
public class ClassroomTest {
    /**
     * Group 1 captures the object literal passed to JSON.stringify. For example,
     * RendavelBridge.call(JSON.stringify({"callId":"1"})); yields {"callId":"1"}. Since . does not
     * match a newline, each call must sit on one line.
     */
    private static final Pattern kBridgeCall =
            Pattern.compile("RendavelBridge\\.call\\(JSON\\.stringify\\((\\{.*\\})\\)\\);");

    /**
     * Set only by enterMiasLesson. It stays null in tests that never enter a classroom, and then
     * leave does nothing.
     */
    private ActivityController<? extends Activity> classroomController;

    @After
    public void leave() throws Exception {
        // the RTC engines outlive a test: the classroom leaves its room
        if (classroomController != null) {
            // Taking the activity through pause, stop and destroy is what makes the classroom
            // leave its room.
            classroomController.pause().stop().destroy();
            waitFor(() -> {
                // Done when the engine from getEngine(2) reports no state or IDLE, so the next
                // test does not meet an engine that is still joined.
                JoinRoomState state = RTCEngineFactory.getInstance().getEngine(2).getJoinRoomState();
                return state == null || state == JoinRoomState.IDLE;
            });
        }
    }

    @Test
    public void enteringALessonFromTheAppointmentsOpensItsPageAndVideoTiles() throws Exception {
        ClassRoomNewActivity classroom = enterMiasLesson();
        // The first RendavelWebView in a depth-first walk of the window's views.
        ShadowWebView web = shadowOf(find(classroom.getWindow().getDecorView(), RendavelWebView.class));
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(
                ServerStandIn.shared().url() + "/classroom/page?roomid="));
        // The & on both sides means lessonid=5002 must be a complete parameter in the middle of
        // the query.
        assertTrue(web.getLastLoadedUrl().contains("&lessonid=5002&"));

        // The page's script makes three calls: the tiles, joining the room, and the help button.
        List<String> calls = pageCalls(web.getLastLoadedUrl());
        assertEquals(3, calls.size());
        // the tiles, then joining the room's RTC
        bridge(web).call(calls.get(0));
        // answered looks only at the last evaluated script, so each call must be answered before
        // the next one is made. Otherwise a later answer would hide an earlier one.
        waitFor(() -> answered(web, "1"));
        bridge(web).call(calls.get(1));
        waitFor(() -> answered(web, "2"));
        // After the second call is answered, the current engine must already report JOINED.
        assertEquals(JoinRoomState.JOINED, RTCEngineFactory.getInstance().getCurrentEngine().getJoinRoomState());

        List<String> names = new ArrayList<>();
        // Every tile must be shown and hold a video view. The text of every TextView inside the
        // tiles is collected to find the student's name.
        for (ClassRoomUserView tile : all(classroom.getWindow().getDecorView(), ClassRoomUserView.class)) {
            assertTrue(tile.isShown());
            // the member's video from the room's engine
            assertNotNull(tile.getVideoView());
            for (TextView text : all(tile, TextView.class)) {
                names.add(text.getText().toString());
            }
        }
        assertEquals(2, all(classroom.getWindow().getDecorView(), ClassRoomUserView.class).size());
        assertTrue(names.toString(), names.contains("Mia Zhang"));
    }

    @Test
    public void theTeacherSetsTheStudentsLevelFromHerTile() throws Exception {
        ClassRoomNewActivity classroom = enterMiasLesson();
        ShadowWebView web = shadowOf(find(classroom.getWindow().getDecorView(), RendavelWebView.class));
        List<String> calls = pageCalls(web.getLastLoadedUrl());
        bridge(web).call(calls.get(0));
        waitFor(() -> answered(web, "1"));
        // joining the room loads the levels of the lesson's course
        bridge(web).call(calls.get(1));
        waitFor(() -> answered(web, "2"));
        // The levels of course 301 load after joining; the test waits until all three are present.
        waitFor(() -> ClassCourseLevelDataManager.instance.getLevels(301).size() == 3);

        ClassRoomUserView mia = null;
        for (ClassRoomUserView tile : all(classroom.getWindow().getDecorView(), ClassRoomUserView.class)) {
            // Chooses the tile whose user id is 2002.
            if (tile.getUserInfo().getId() == 2002) {
                mia = tile;
            }
        }
        // Clicking the level area opens a dialog; its level row then starts the picker for a
        // result.
        mia.findViewById(cn.obvalia.talk.module.classroom.classroom.R.id.levelContainer).performClick();
        // her level row opens the level picker of the lesson's course
        ShadowDialog.getLatestDialog().findViewById(com.rendavel.classroom.R.id.tvLevel).performClick();
        // peek leaves the intent in place, and the same intent is then used both to build the
        // picker and to deliver its result.
        Intent open = shadowOf(classroom).peekNextStartedActivityForResult().intent;
        ActivityController<ClassCourseLevelSelectActivity> picker =
                Robolectric.buildActivity(ClassCourseLevelSelectActivity.class, open).setup();
        ListView levels = picker.get().findViewById(com.rendavel.classroom.R.id.class_course_level_list);
        assertEquals(3, levels.getAdapter().getCount());
        // Position 1 holds "Level 2", so picking it should store classlevel 2 on the server.
        assertEquals("Level 2", levels.getAdapter().getItem(1));
        levels.performItemClick(null, 1, levels.getAdapter().getItemId(1));
        // Choosing a level finishes the picker.
        assertTrue(picker.get().isFinishing());
        // The picker's result code and intent are handed to the classroom, because the two
        // activities were built by separate controllers.
        shadowOf(classroom).receiveResult(open, shadowOf(picker.get()).getResultCode(),
                shadowOf(picker.get()).getResultIntent());
        settle();
        waitFor(() -> "The level is saved".equals(ShadowToast.getTextOfLatestToast()));
        // The user rows as JSON text must hold classlevel 2, the level picked at position 1.
        assertTrue(ServerStandIn.shared().rows("users").contains("\"classlevel\":2"));
    }

    @Test
    public void aBridgeCallFromThePageIsAnsweredByTheClassroom() throws Exception {
        ClassRoomNewActivity classroom = enterMiasLesson();
        ShadowWebView web = shadowOf(find(classroom.getWindow().getDecorView(), RendavelWebView.class));
        // a live lesson: class mode 0
        bridge(web).call("{\"callId\":\"7\",\"module\":\"classroom\",\"method\":\"getClassMode\",\"param\":{}}");
        waitFor(() -> answered(web, "7"));
        // getClassMode is answered with result 0.
        assertEquals("RendavelBridge.onCallback(\"7\", {\"result\":0})", web.getLastEvaluatedJavascript());
    }

    @Test
    public void thePageAsksTheTeacherToPayAttention() throws Exception {
        ClassRoomNewActivity classroom = enterMiasLesson();
        ShadowWebView web = shadowOf(find(classroom.getWindow().getDecorView(), RendavelWebView.class));
        bridge(web).call(pageCalls(web.getLastLoadedUrl()).get(0));
        waitFor(() -> answered(web, "1"));
        // uid 1001 is the signed-in teacher. The page's tiles must be set up first, which is why
        // call 1 is answered before this one.
        bridge(web).call("{\"callId\":\"10\",\"module\":\"classroom\",\"method\":\"onAttentionChanged\",\"param\":"
                + "{\"uid\":1001,\"state\":1,\"restore\":false,\"version\":3}}");
        waitFor(() -> answered(web, "10"));
        TextView message = ShadowDialog.getLatestDialog()
                .findViewById(cn.obvalia.talk.module.classroom.classroom.R.id.classroom_tip_message);
        assertEquals("Emma Wilson, please pay attention to the class.", message.getText().toString());
    }

    @Test
    public void theLessonsHighlightOpensFromThePage() throws Exception {
        ClassRoomNewActivity classroom = enterMiasLesson();
        ShadowWebView web = shadowOf(find(classroom.getWindow().getDecorView(), RendavelWebView.class));
        // startTime 60 and endTime 90 are seconds. The highlight page is expected to show them as
        // 01:00 - 01:30.
        bridge(web).call("{\"callId\":\"8\",\"module\":\"classroom\",\"method\":\"openHighlightPage\",\"param\":"
                + "{\"recordId\":77,\"lessonId\":5002,\"startTime\":60,\"endTime\":90}}");
        waitFor(() -> answered(web, "8"));
        Intent page = shadowOf(classroom).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The started WebViewActivity's "url" extra is fetched to check the HTML it points at.
        String html = new String(new URL(page.getStringExtra("url")).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<h1>Everyday English</h1><p>Highlight 01:00 - 01:30 of record 77</p>"));
    }

    @Test
    public void theLessonsChatOpensFromThePageAndSendsToItsGroup() throws Exception {
        ClassRoomNewActivity classroom = enterMiasLesson();
        ShadowWebView web = shadowOf(find(classroom.getWindow().getDecorView(), RendavelWebView.class));
        // the lesson's group chat (I8)
        bridge(web).call("{\"callId\":\"9\",\"module\":\"classroom\",\"method\":\"getDialogId\",\"param\":{}}");
        waitFor(() -> answered(web, "9"));
        // 8003 is the group dialog id returned to the page. The same id is the receiving end in
        // the lastMessage check below.
        assertEquals("RendavelBridge.onCallback(\"9\", {\"result\":8003})", web.getLastEvaluatedJavascript());
        settle();
        EditText input = classroom.findViewById(com.rendavel.chat.R.id.etClassRoomChatInput);
        input.setText("Shall we start, Mia?");
        classroom.findViewById(com.rendavel.chat.R.id.btnClassRoomChatSend).performClick();
        // 1001 is the teacher's id, which enterMiasLesson waits for on the profile.
        waitFor(() -> "Shall we start, Mia?".equals(ServerStandIn.shared().lastMessage(1001, 8003)));
    }

    @Test
    public void aProblemReportedFromTheHelpIsKeptAndNoneChosenIsRefused() throws Exception {
        ClassRoomNewActivity classroom = enterMiasLesson();
        ShadowWebView web = shadowOf(find(classroom.getWindow().getDecorView(), RendavelWebView.class));
        // the page's help button
        bridge(web).call(pageCalls(web.getLastLoadedUrl()).get(2));
        // The help call is the page's third call and carries call id "3".
        waitFor(() -> answered(web, "3"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView types = find(dialog, ListView.class);
        // The dialog's list fills asynchronously and should reach five problem types.
        waitFor(() -> types.getAdapter().getCount() == 5);

        // Reporting with nothing chosen must give a toast, keep the dialog open and add no report
        // row.
        dialog.findViewById(cn.obvalia.talk.module.classroom.classroom.R.id.classroom_help_report).performClick();
        assertEquals("Please choose a problem first", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[]", ServerStandIn.shared().rows("classroomReports"));

        // Measuring and laying out the list makes it create its child rows; getChildAt(2) has
        // nothing to return before that.
        types.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        types.layout(0, 0, 960, 2000);
        // Position 2 is the type whose label the report row must carry.
        types.performItemClick(types.getChildAt(2), 2, types.getAdapter().getItemId(2));
        dialog.findViewById(cn.obvalia.talk.module.classroom.classroom.R.id.classroom_help_report).performClick();
        // The test first waits for any row mentioning "frozen", then checks the whole stored
        // report.
        waitFor(() -> ServerStandIn.shared().rows("classroomReports").contains("frozen"));
        JSONObject report = new JSONArray(ServerStandIn.shared().rows("classroomReports")).getJSONObject(0);
        assertEquals("help", report.getString("type"));
        assertEquals("The video is frozen or black", report.getString("label"));
        assertEquals(1001, report.getLong("uid"));
        assertEquals(5002, report.getLong("lesson"));
        waitFor(() -> "Thank you, your report was received".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPickedVirtualBackgroundIsKept() throws Exception {
        FragmentActivity classroom = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Slots 0, 1 and 2 hold the name, bitmap and cancelled flag, because the lambda cannot
        // assign locals.
        Object[] picked = new Object[3];
        new VirtualBackgroundSelectDialog(classroom, VirtualBackground.Companion.getVirtualBackgroundList(classroom),
                (name, bitmap, cancelled) -> {
                    picked[0] = name;
                    picked[1] = bitmap;
                    picked[2] = cancelled;
                    return null;
                }).show();
        View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Clickable nodes with no text are the background cells; nodes with text are buttons such
        // as Apply and Cancel.
        List<SemanticsNode> cells = clickable(window).stream().filter(node -> texts(node).isEmpty())
                .collect(Collectors.toList());
        assertEquals(2, cells.size());
        // The second cell is the one that should come back as virtual_background_green.
        tap(cells.get(1));
        tap(clickable(window).stream().filter(node -> texts(node).contains("Apply")).findFirst().get());

        assertEquals("virtual_background_green", picked[0]);
        // The bitmap handed back is 32 pixels wide.
        assertEquals(32, ((Bitmap) picked[1]).getWidth());
        assertEquals(false, picked[2]);
        // The pick is stored in SPUtil under classroom_selected_virtual_background.
        assertEquals("virtual_background_green", SPUtil.getString("classroom_selected_virtual_background", ""));
        assertNotNull(VirtualBackground.Companion.getSaveVirtualBackground(classroom));

        // a cancel tells so and keeps the background picked before
        new VirtualBackgroundSelectDialog(classroom, VirtualBackground.Companion.getVirtualBackgroundList(classroom),
                (name, bitmap, cancelled) -> {
                    picked[0] = name;
                    picked[2] = cancelled;
                    return null;
                }).show();
        window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(clickable(window).stream().filter(node -> texts(node).contains("Cancel")).findFirst().get());
        // A cancel passes a null name and true for cancelled. The stored pick from before is left
        // as it was.
        assertNull(picked[0]);
        assertEquals(true, picked[2]);
        assertEquals("virtual_background_green", SPUtil.getString("classroom_selected_virtual_background", ""));
    }

    @Test
    public void goingToTheBackgroundAndBackIsToldToTheClassroom() throws Exception {
        signInTeacher();
        // A ClassRoom for id 7001, with an observer wired to it directly.
        ClassRoom room = new ClassRoom(7001);
        ClassroomBackgroundObserver observer = new ClassroomBackgroundObserver(room);
        observer.onAppTurnBackground();
        assertTrue(room.getInBackground());
        observer.onAppTurnForeground();
        assertEquals(false, room.getInBackground());
        // Each transition records one action. The foreground action comes second and gets the
        // larger id.
        assertEquals(2, room.getActions().size());
        assertEquals(ClassroomAction.ClassroomOperationType.ClassroomBackgroundEvent, room.getActions().get(0).getType());
        assertEquals(ClassroomAction.ClassroomOperationType.ClassroomForegroundEvent, room.getActions().get(1).getType());
        assertTrue(room.getActions().get(1).getId() > room.getActions().get(0).getId());
    }

    /**
     * From the appointments list: the button of Mia Zhang's official lesson (the call button of a
     * row with a course enters its classroom), then the classroom it opens.
     */
    private ClassRoomNewActivity enterMiasLesson() throws Exception {
        // After signing in, the profile is refreshed and the test waits until it reports id 1001.
        signInTeacher();
        ServerAccountProfile.getInstance().refresh();
        waitFor(() -> ServerAccountProfile.getInstance().getId() == 1001);
        // RECORD_AUDIO and CAMERA are granted to the application before the classroom is entered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
        // follow turns the route into the intent that builds the appointments screen.
        Intent list = follow("/teacher_appointment/list/teacher");
        AppointmentActivity appointments = Robolectric.buildActivity(AppointmentActivity.class, list).setup().get();
        RecyclerView[] rows = new RecyclerView[1];
        // The RecyclerView and its adapter show up only after loading. Each poll measures it at
        // exactly 960 by 20000 and lays it out, so its rows are bound before the course text is
        // searched for.
        waitFor(() -> {
            rows[0] = find(appointments.findViewById(com.obvalia.teacher.appointment.R.id.vpContent), RecyclerView.class);
            if (rows[0] == null || rows[0].getAdapter() == null) {
                return false;
            }
            rows[0].measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            rows[0].layout(0, 0, 960, 20000);
            return viewWithText(rows[0], "Everyday English") != null;
        });
        String call = appointments.getString(com.obvalia.teacher.appointment.R.string.appointment_call);
        // her row shows the lesson's course
        View row = viewWithText(rows[0], "Everyday English");
        // Walks up from the course text to the nearest ancestor that also holds the call button's
        // text, which is that lesson's row.
        while (viewWithText(row, call) == null) {
            row = (View) row.getParent();
        }
        viewWithText(row, call).performClick();

        // the classroom opens for a result; what was started before it comes first
        Class<?>[] screen = new Class<?>[1];
        Intent[] intent = new Intent[1];
        waitFor(() -> {
            // Drains every intent started for a result, skipping earlier ones, until one is
            // ClassRoomNewActivity or a subclass of it.
            while (shadowOf(appointments).peekNextStartedActivityForResult() != null) {
                intent[0] = shadowOf(appointments).getNextStartedActivityForResult().intent;
                try {
                    screen[0] = Class.forName(intent[0].getComponent().getClassName());
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                if (ClassRoomNewActivity.class.isAssignableFrom(screen[0])) {
                    return true;
                }
            }
            return false;
        });
        // Class.forName gives Class<?>, so the cast to an Activity subclass is unchecked.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
        // The controller is kept in the field so that leave can tear this classroom down.
        classroomController = Robolectric.buildActivity(type, intent[0]).setup();
        settle();
        return (ClassRoomNewActivity) classroomController.get();
    }

    /** The bridge calls the page's script makes, in its order. */
    private static List<String> pageCalls(String page) throws Exception {
        // The page is fetched again from its URL. Matches are returned in the order they appear in
        // the HTML.
        String html = new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8);
        List<String> calls = new ArrayList<>();
        Matcher call = kBridgeCall.matcher(html);
        while (call.find()) {
            calls.add(call.group(1));
        }
        return calls;
    }

    /** What the page's JavaScript calls: window.RendavelBridge. */
    private static IWebBridge.AbsJavascriptInterface bridge(ShadowWebView web) {
        // The object the web view registered under the name RendavelBridge.
        return (IWebBridge.AbsJavascriptInterface) web.getJavascriptInterface("RendavelBridge");
    }

    /**
     * The quoted id followed by ", " keeps call "1" from matching an answer to call "10".
     */
    private static boolean answered(ShadowWebView web, String callId) {
        String script = web.getLastEvaluatedJavascript();
        return script != null && script.startsWith("RendavelBridge.onCallback(\"" + callId + "\", ");
    }

    /**
     * The first match in depth-first order, with the view itself checked first, or null if nothing
     * matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        List<T> found = all(view, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The view itself counts when it has the type; then the children are searched recursively in
     * child order.
     */
    private static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Returns the first TextView in depth-first order whose entire text equals the given text, or
     * null.
     */
    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the node's semantics onClick action, then idles 200 ms so that recomposition and posted
     * work can run.
     */
    private static void tap(SemanticsNode node) {
        AccessibilityAction<Function0<Boolean>> onClick =
                SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick());
        onClick.getAction().invoke();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The nodes a user can tap in the window, in the order they are laid out. */
    private static List<SemanticsNode> clickable(View window) {
        // Idles first so that a dialog that was just shown has composed before its tree is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        List<SemanticsNode> found = new ArrayList<>();
        for (ViewRootForTest root : roots(window)) {
            // Measuring and laying out brings the semantics tree up to date before it is walked.
            root.measureAndLayoutForTest();
            // The unmerged tree lists each clickable node separately instead of folding it into
            // its parent.
            collect(root.getSemanticsOwner().getUnmergedRootSemanticsNode(), found);
        }
        return found;
    }

    /**
     * Pre-order walk: a node comes before its children, and siblings stay in child order.
     */
    private static void collect(SemanticsNode node, List<SemanticsNode> found) {
        if (SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick()) != null) {
            found.add(node);
        }
        for (SemanticsNode child : node.getChildren()) {
            collect(child, found);
        }
    }

    /**
     * Collects every ViewRootForTest among the view and its descendants, since a window can host
     * more than one composition.
     */
    private static List<ViewRootForTest> roots(View view) {
        List<ViewRootForTest> roots = new ArrayList<>();
        if (view instanceof ViewRootForTest) {
            roots.add((ViewRootForTest) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                roots.addAll(roots(((ViewGroup) view).getChildAt(i)));
            }
        }
        return roots;
    }
}
