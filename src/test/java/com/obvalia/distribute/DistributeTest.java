/*
 * Exercises the dispatch centre and the popups that pushes raise on the home screen, as a
 * signed-in teacher. logIn resets the shared server and signs in before each test. open builds
 * each page from the intent the app started and keeps its controller in pages, and closePages
 * tears those pages down after each test. The home shows popups of its own when it opens, so
 * openMainScreen and the dialog helpers dismiss every showing dialog that is not the one wanted
 * while they poll. Server-side effects are checked by posting straight to the server's endpoints,
 * for example counting appointments before and after an accept.
 */
package com.obvalia.distribute;

import static com.obvalia.taskcenter.TaskTestSupport.follow;
import static com.obvalia.taskcenter.TaskTestSupport.nextStarted;
import static com.obvalia.taskcenter.TaskTestSupport.post;
import static com.obvalia.taskcenter.TaskTestSupport.settle;
import static com.obvalia.taskcenter.TaskTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseAppHelper;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.teacher.appointment.AppointmentActivity;
import com.obvalia.topic.view.topic_list.TopicListActivity;
import com.rendavel.app.AppTestRunner;
import com.rendavel.main.servicer.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.nio.charset.StandardCharsets;

import server.ServerStandIn;

/** The dispatch centre (from the home grid) and the urgent lesson the home's listener shows. */
@RunWith(AppTestRunner.class)
public class DistributeTest {

    /**
     * Supplies string resources for the toast checks and the shadow application whose
     * started-activity queue the tests peek at.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of every page opened through open, in opening order. In tests that open the home
     * first, pages.get(0) is the home.
     */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @Before
    public void logIn() throws InterruptedException {
        ServerStandIn.shared().reset();
        // A one-element array lets the login lambda set the flag that waitFor polls.
        boolean[] done = new boolean[1];
        AccountHelper.instance.getAccountTask().login("86", "13800138000", "teacher123", false,
                (success, code, message, data) -> done[0] = success);
        waitFor(() -> done[0]);
    }

    @Test
    public void theHomeGridOpensTheCentreAndAcceptingARequestBooksTheLesson() throws Exception {
        MainActivity main = openMainScreen();
        // The matched text view may not carry the listener itself, so clickable climbs to the
        // nearest ancestor that does.
        clickable(find(main.getWindow().getDecorView(), "Dispatch center")).performClick();
        // open also asserts that the started intent targets the centre class.
        AppointmentDistributeActivity centre = open(AppointmentDistributeActivity.class);
        View list = centre.findViewById(R.id.h);
        // Waiting for both seeded requests shows that the list has finished loading.
        waitFor(() -> find(list, "Kenji Sato") != null && find(list, "Mia Zhang") != null);

        row(find(list, "Kenji Sato")).findViewById(R.id.tv_accept).performClick();
        // Accepting first raises a confirmation dialog; nothing is sent until its confirm button
        // is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // the list is fetched again: the request is gone, the lesson is on the appointments list
        waitFor(() -> find(list, "Kenji Sato") == null);
        // appointmentsHold asks the server directly whether a lesson with student 2003 now exists.
        assertTrue(appointmentsHold(2003));
    }

    @Test
    public void aRequestAnotherTeacherTookShowsTheServersRefusal() throws Exception {
        // Opens the centre from its route rather than from the home grid.
        AppointmentDistributeActivity centre = open(AppointmentDistributeActivity.class,
                follow("/distribute/activity/center"));
        View list = centre.findViewById(R.id.h);
        waitFor(() -> find(list, "Mia Zhang") != null);
        // Counted before the other account takes the request, so the final assertion proves the
        // refused accept added no appointment.
        int booked = countAppointments();
        // Grace was offered the same request and takes it first
        JSONObject grace = post("/base/account/login", new JSONObject()
                .put("area", "63").put("phone", "9171234567").put("pw", md5("teacher456")));
        assertTrue(post("/kidapi/dispatch/auto/appointment/accept", new JSONObject()
                .put("token", grace.getString("token")).put("dispid", 7003)).optBoolean("ret"));

        row(find(list, "Mia Zhang")).findViewById(R.id.tv_accept).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // The server's refusal reaches the user only as this toast text.
        waitFor(() -> "Another teacher has already taken this request".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(booked, countAppointments());
    }

    @Test
    public void anUrgentLessonPushedToTheHomeIsBookedWhenAccepted() throws Exception {
        // Counted before the home opens, so the later plus one can only come from the accepted
        // offer.
        int booked = countAppointments();
        openMainScreen();
        ServerStandIn.shared().push(1001, 11002, "{}");
        // dialogWith keeps closing the home's other popups until the latest dialog contains the
        // accept button.
        Dialog offer = dialogWith(R.id.b);
        assertEquals("Business English", ((TextView) offer.findViewById(R.id.q)).getText().toString());
        assertEquals("Leo Chen", ((TextView) offer.findViewById(R.id.y)).getText().toString());
        // accepting needs the tick first
        offer.findViewById(R.id.b).performClick();
        // The first click, made with the box unticked, may only show a toast. The booking count
        // checked after the second click proves it booked nothing.
        waitFor(() -> app.getString(R.string.i).equals(ShadowToast.getTextOfLatestToast()));
        ((CheckBox) offer.findViewById(R.id.c)).setChecked(true);
        offer.findViewById(R.id.b).performClick();
        waitFor(() -> app.getString(R.string.h).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(booked + 1, countAppointments());
        // then, once no other offer is pending, the appointment list opens on its first tab
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The appointments page must open on tab index 0. The default of -1 makes a missing extra
        // fail the check.
        Intent list = nextStarted();
        assertEquals(AppointmentActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(0, list.getIntExtra("table_index", -1));
    }

    @Test
    public void aDispatchPushShowsTheNoticeWhoseConfirmOpensTheCentre() throws Exception {
        openMainScreen();
        // The push carries a title, a text and the part of the text to colour, and the notice
        // shows the text.
        ServerStandIn.shared().push(1001, 30009,
                "{\"title\": \"New requests\", \"text\": \"2 students want a lesson\", \"colortext\": \"2\"}");
        Dialog notice = dialogWith(R.id.tv_content);
        assertEquals("2 students want a lesson", ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
        notice.findViewById(R.id.tv_confirm).performClick();
        // open asserts that the confirm click started the dispatch centre.
        open(AppointmentDistributeActivity.class);
    }

    @Test
    public void anAutoAppointmentPushTellsOfTheBookedLesson() throws Exception {
        openMainScreen();
        // The push lists one booked appointment, and the dialog it raises must name that
        // appointment's student.
        ServerStandIn.shared().push(1001, 8003, "{\"appointments\": [{\"id\": 5001, \"stamp\": 1900000000,"
                + " \"duration\": 25, \"student\": {\"id\": 2001, \"name\": \"Leo Chen\"}}]}");
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Leo Chen") != null);
    }

    @Test
    public void aPushedPageLetsTheNextPushedPageOpenOnceItsPageIsBack() throws Exception {
        openMainScreen();
        ActivityController<?> main = pages.get(0);
        // The same route is pushed twice, which queues two page starts. Only one may start while a
        // pushed page is in front.
        for (int i = 0; i < 2; i++) {
            ServerStandIn.shared().push(1001, 11003, "{\"route\": \"/topic/list\"}");
        }
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Pausing the home and building the started page puts that page in front. The null check
        // after settle proves the second push is held back.
        main.pause();
        ActivityController<TopicListActivity> topics = Robolectric.buildActivity(TopicListActivity.class, nextStarted()).setup();
        settle();
        assertNull(shadowOf(app).peekNextStartedActivity());

        topics.pause().stop().destroy();
        // Destroying the pushed page, then resuming the home and giving it window focus, releases
        // the held push, which starts its page.
        main.resume().windowFocusChanged(true);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(TopicListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aDialogShownWhileThePageBeforeItOpensStaysAloneWhenThatPageIsLeft() throws Exception {
        openMainScreen();
        ActivityController<?> main = pages.get(0);
        String booked = "{\"appointments\": [{\"id\": 5001, \"stamp\": 1900000000, \"duration\": 25,"
                + " \"student\": {\"id\": 2001, \"name\": \"Leo Chen\"}}]}";
        // Two appointment pushes give two dialogs, shown one after the other, and a route push
        // queues behind them.
        ServerStandIn.shared().push(1001, 8003, booked);
        ServerStandIn.shared().push(1001, 8003, booked);
        ServerStandIn.shared().push(1001, 11003, "{\"route\": \"/topic/list\"}");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog first = ShadowDialog.getLatestDialog();
        // Clicking View in the first dialog starts the appointments page and lets the second
        // dialog show.
        find(first.getWindow().getDecorView(), "View").performClick();
        settle();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != first && second.isShowing());

        // the appointments the first dialog opened come in front and are left; the second dialog shows on
        main.pause();
        ActivityController<AppointmentActivity> list = Robolectric.buildActivity(AppointmentActivity.class, nextStarted()).setup();
        settle();
        list.pause().stop().destroy();
        main.resume();
        settle();
        // No route may start while the second dialog is still showing, even after the home comes
        // back to the front.
        assertNull(shadowOf(app).peekNextStartedActivity());

        // Only closing the second dialog with OK lets the queued route push start its page.
        find(second.getWindow().getDecorView(), "OK").performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(TopicListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aCancelledNotificationPromptLetsTheNextPopupShow() throws Exception {
        Dialog prompt = openMainScreenWithNotificationsOff();
        ServerStandIn.shared().push(1001, 11003, "{\"route\": \"/topic/list\"}");
        // While the notification prompt shows, the pushed route must not start.
        settle();
        assertNull(shadowOf(app).peekNextStartedActivity());

        // Cancelling the prompt frees the queue. The helper then closes any other popups until the
        // pushed page starts.
        prompt.findViewById(com.obvalia.talk.baselogic.R.id.btn_cancel).performClick();
        assertEquals(TopicListActivity.class.getName(), startedOnceOtherDialogsClose().getComponent().getClassName());
    }

    @Test
    public void theNextPopupShowsOnceTheUserIsBackFromTheNotificationSettings() throws Exception {
        Dialog prompt = openMainScreenWithNotificationsOff();
        ActivityController<?> main = pages.get(0);
        ServerStandIn.shared().push(1001, 11003, "{\"route\": \"/topic/list\"}");
        prompt.findViewById(com.obvalia.talk.baselogic.R.id.btn_confirm).performClick();
        // Confirming the prompt sends the user to the system's notification settings for the app.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStarted().getAction());

        // the settings, a page of another app, leave the home paused until the user is back
        main.pause();
        settle();
        // While the home is paused in the settings, the pushed route stays queued.
        assertNull(shadowOf(app).peekNextStartedActivity());
        main.resume().windowFocusChanged(true);
        assertEquals(TopicListActivity.class.getName(), startedOnceOtherDialogsClose().getComponent().getClassName());
    }

    /** The next page started, the popups showing before it (the main screen's own prompt) closed as a user would. */
    private Intent startedOnceOtherDialogsClose() throws InterruptedException {
        // The predicate rejects every dialog, so each showing dialog is dismissed on every poll
        // until some page start is queued.
        closingDialogsUntil(dialog -> false, () -> shadowOf(app).peekNextStartedActivity() != null);
        return nextStarted();
    }

    /** The home with notifications off, showing the prompt to turn them on; the popups before it are closed. */
    private Dialog openMainScreenWithNotificationsOff() throws InterruptedException {
        // Disabling notifications on the shadow NotificationManager before the home opens makes
        // the home raise its prompt to turn them on.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // Navigating to the main route through ARouter queues the home's start intent, which open
        // then consumes.
        ARouter.getInstance().build(BaseAppHelper.INSTANCE.getMainRoute()).navigation();
        open(MainActivity.class, nextStarted());
        return dialogWhere(dialog -> find(dialog.getWindow().getDecorView(), "Turn on notifications") != null);
    }

    private MainActivity openMainScreen() throws InterruptedException {
        ARouter.getInstance().build(BaseAppHelper.INSTANCE.getMainRoute()).navigation();
        MainActivity main = open(MainActivity.class, nextStarted());
        // The grid label appearing shows that the home has loaded.
        waitFor(() -> find(main.getWindow().getDecorView(), "Dispatch center") != null);
        // the home's own popups go first; they are closed so that the pushed one shows
        for (int round = 0; round < 5; round++) {
            settle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
        return main;
    }

    @After
    public void closePages() {
        // Each page is paused, stopped and destroyed in opening order, and the list is cleared so
        // no controller carries into the next test.
        for (ActivityController<?> page : pages) {
            page.pause().stop().destroy();
        }
        pages.clear();
    }

    /** The latest dialog once it holds the view. */
    private static Dialog dialogWith(int id) throws InterruptedException {
        // Matches the first showing latest dialog that contains the given view id.
        return dialogWhere(dialog -> dialog.findViewById(id) != null);
    }

    /** The latest dialog once it is the one wanted. */
    private static Dialog dialogWhere(Predicate<Dialog> wanted) throws InterruptedException {
        // other popups of the home may come first
        closingDialogsUntil(wanted, () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() && wanted.test(latest);
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until done holds, closing as a user would the showing dialogs that are not wanted. */
    private static void closingDialogsUntil(Predicate<Dialog> wanted, BooleanSupplier done) throws InterruptedException {
        // waitFor reruns the whole lambda on each poll, so dialogs that show later are also closed
        // before done is checked again.
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && !wanted.test(dialog)) {
                    dialog.dismiss();
                }
            }
            return done.getAsBoolean();
        });
    }

    private <T extends Activity> T open(Class<T> type) {
        return open(type, nextStarted());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails fast when the next started intent targets a different page than the one the test
        // means to build.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the created, started and resumed steps, so the returned activity has laid out
        // its views.
        ActivityController<T> page = Robolectric.buildActivity(type, intent).setup();
        pages.add(page);
        return page.get();
    }

    /** Whether the teacher's appointments (as the appointments list reads them) hold a lesson with the student. */
    private static boolean appointmentsHold(long student) throws Exception {
        JSONArray items = appointments();
        for (int i = 0; i < items.length(); i++) {
            // optLong gives 0 when studentid is missing, so items without the field never match a
            // real student id.
            if (items.getJSONObject(i).optLong("studentid") == student) {
                return true;
            }
        }
        return false;
    }

    private static int countAppointments() throws Exception {
        return appointments().length();
    }

    private static JSONArray appointments() throws Exception {
        // The token of the signed-in account and owner 1001 select the appointments; a missing ent
        // or items key throws JSONException.
        JSONObject detail = post("/reserve/detail/v2", new JSONObject()
                .put("token", AccountImpl.instance().getToken()).put("owner", 1001));
        return detail.getJSONObject("ent").getJSONArray("items");
    }

    /** The text view showing the text, within the view. */
    private static View find(View view, String text) {
        // Matches by substring, searching depth-first in child order, and returns the first
        // TextView whose text contains the given string, or null.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View view) {
        // Climbs from the view itself to the nearest ancestor that has a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The request row holding the view. */
    private static View row(View view) {
        // Climbs from the matched text to the enclosing request row, so that row's own accept
        // button is clicked.
        while (view.getId() != R.id.rl_item) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits; byte 0x0a, for example, gives "0a",
        // so the 16 bytes of MD5 yield 32 characters.
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
