/*
 * Drives the appointment screens end to end under Robolectric: each test logs in through the real
 * account task, opens a screen by its router path, then spins the main looper until asynchronous
 * server answers land before asserting on view-model LiveData or on laid-out views. The shared
 * ServerStandIn is reset before every test, so a booking cancelled or added by one test is back to
 * the seed for the next. Screens opened by route are caught as the next started intent on a shadow
 * and then built with Robolectric. Views are found by walking the tree and matching text, and each
 * RecyclerView is given a fixed measure and layout so that all its rows exist as children.
 */
package com.obvalia.teacher.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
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
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.base.appointment.module.Appointment;
import com.obvalia.base.appointment.module.ReserveType;
import com.obvalia.base.appointment.module.Schedule;
import com.obvalia.base.appointment.schedule.OtherScheduleTableActivity;
import com.obvalia.base.appointment.schedule.OtherScheduleTableFragment;
import com.obvalia.base.appointment.timemanager.TimeManagerActivity;
import com.obvalia.baselogic.appointment.OtherScheduleTableOption;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.teacher.appointment.cancelfreetalk.CancelFreeTalkActivity;
import com.obvalia.teacher.appointment.cancelofficial.CancelOfficialClassReasonActivity;
import com.obvalia.teacher.appointment.model.AppointmentPack;
import com.obvalia.teacher.appointment.viewmodel.AppointmentViewModel;
import com.obvalia.teacher.appointment.viewmodel.CancelFreeTalkViewModel;
import com.obvalia.teacher.appointment.viewmodel.CancelOfficialCourseViewModel;
import com.obvalia.web.activity.WebViewActivity;
import com.rendavel.app.AppTestRunner;
import com.rendavel.app.ComposeSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import server.ServerStandIn;

/**
 * Appointments (A1-A6): the list of booked lessons, the open-slot manager and timetable, and
 * cancelling a free-talk booking and an official class, against the server stand-in's seed
 * (teacher 1001: a free talk with Leo Chen tomorrow, an official class with Mia Zhang in two days,
 * four open slots).
 */
@RunWith(AppTestRunner.class)
public class AppointmentTest {
    /**
     * Shared reason text for every cancel in this class, typed into the compose field or passed
     * straight to a view model.
     */
    private static final String kReason = "I have to see a doctor at that time, so I cannot give this lesson, sorry.";

    /**
     * Context handed to ARouter; its shadow records the intents that startedFromApp reads back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        // Resetting comes first so each test starts from the same seeded lessons and open slots.
        ServerStandIn.shared().reset();
        logInAs("13800138000", "teacher123");
        // refresh fetches the profile asynchronously, and the wait spins the looper until the id
        // reads 1001, the seeded teacher, so screens opened later see that account.
        ServerAccountProfile.getInstance().refresh();
        waitFor(() -> ServerAccountProfile.getInstance().getId() == 1001);
    }

    @Test
    public void theListShowsTheSeededLessonsAndLives() {
        AppointmentActivity activity = openAppointments();
        // The view model's data is checked in list order: tomorrow's free talk comes before the
        // official class two days out.
        List<Schedule> schedules = listedSchedules(activity);
        assertEquals(2, schedules.size());
        assertEquals("Leo Chen", schedules.get(0).getStudentName());
        assertEquals("Mia Zhang", schedules.get(1).getStudentName());
        assertEquals(ReserveType.kOfficialClass, schedules.get(1).getReserveType());
        // the rows as the list draws them, all laid out at once
        RecyclerView list = findGrid(activity.findViewById(R.id.vpContent));
        // The wait is for three adapter items, not two, because the adapter's items do not map one
        // to one onto the two schedules; the lives checked below appear among the rendered rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // An exact 960 by 20000 pixel measure and layout gives the RecyclerView room to bind every
        // item as a child at once, so texts can read them all.
        list.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 960, 20000);
        // texts keeps only views that are shown, so hidden text inside a row is not matched.
        List<String> shown = texts(list);
        assertTrue(shown.contains("Leo Chen"));
        assertTrue(shown.contains("Everyday English"));
        // her own live tomorrow, with Leo and Mia signed up, and James's live she enrolled in
        assertTrue(shown.toString(), shown.contains("Phrasal verbs for every day"));
        assertTrue(shown.toString(), shown.contains("2 signed up"));
        assertTrue(shown.toString(), shown.contains("IELTS speaking, part two"));
    }

    @Test
    public void cancellingAFreeTalkRemovesTheLessonOnTheServer() {
        AppointmentActivity activity = openAppointments();
        // Index 0 is the free-talk booking, per the order checked in the first test.
        Schedule leo = listedSchedules(activity).get(0);
        CancelFreeTalkActivity cancel = openCancelFreeTalk(activity, leo);

        // The hint and button strings are what ComposeSupport is given to locate the field and the
        // button.
        ComposeSupport.type(cancel, cancel.getString(R.string.cancel_reason_hint), kReason);
        ComposeSupport.click(cancel, cancel.getString(R.string.cancel_free_talk_confirm));
        // The screen finishes itself once the server accepts the cancel; RESULT_OK is what the
        // list screen receives back.
        waitFor(cancel::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());

        // Index 0 is now the official class, because the free talk is gone from the server.
        List<Schedule> left = reload(activity);
        assertEquals(1, left.size());
        assertEquals("Mia Zhang", left.get(0).getStudentName());
    }

    @Test
    public void aBookingAlreadyCancelledCannotBeCancelledAgain() {
        AppointmentActivity activity = openAppointments();
        Schedule leo = listedSchedules(activity).get(0);
        CancelFreeTalkActivity first = openCancelFreeTalk(activity, leo);
        CancelFreeTalkViewModel model = viewModel(first, CancelFreeTalkViewModel.class);
        // Calling the view model directly skips the compose form; the arguments are the schedule's
        // own ids and stamp.
        model.tryUnsubscribe(first, leo.getServiceId(), leo.getStamp(), leo.getStudentId(), kReason, true);
        waitFor(first::isFinishing);

        CancelFreeTalkActivity second = openCancelFreeTalk(activity, leo);
        // The second attempt reuses the same ids and stamp, so it names a booking the server has
        // already removed.
        viewModel(second, CancelFreeTalkViewModel.class)
                .tryUnsubscribe(second, leo.getServiceId(), leo.getStamp(), leo.getStudentId(), kReason, true);
        // The refusal arrives only as a toast, and the screen stays open instead of finishing.
        waitFor(() -> "No such appointment".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
    }

    @Test
    public void cancellingAnOfficialClassWithAReasonRemovesTheLessonOnTheServer() {
        AppointmentActivity activity = openAppointments();
        Schedule mia = listedSchedules(activity).get(1);
        // The route is built from the class's stamp and reserve-type value; isSuccess checks that
        // the router matched a handler for it.
        assertTrue(RouterConstants.INSTANCE.openRoute(activity,
                "/reserve/cancel/class/" + mia.getStamp() + "/" + mia.getReserveType().value() + "?requestcode=1003", new Param())
                .isSuccess());
        // started reads the intent from the list activity's shadow, since the route was opened
        // with that activity.
        CancelOfficialClassReasonActivity cancel = started(activity, CancelOfficialClassReasonActivity.class);
        CancelOfficialCourseViewModel model = viewModel(cancel, CancelOfficialCourseViewModel.class);
        // The rule and the four reasons load separately, and both must be present before the form
        // is driven.
        waitFor(() -> model.getRule().getValue() != null && model.getReasonList().getValue().size() == 4);
        // two days ahead: no fee, no score taken
        assertEquals(0, model.getRule().getValue().getAmount());
        ComposeSupport.type(cancel, cancel.getString(R.string.cancel_reason_input_hint), kReason);

        // without a chosen reason the submit is refused
        ComposeSupport.click(cancel, cancel.getString(R.string.submit));
        // TRUE.equals covers both a null and a false value, so this holds whether or not the view
        // model posted anything.
        assertFalse(Boolean.TRUE.equals(model.getCancelled().getValue()));

        // Opens the reason picker by its tip text, then picks the second reason by its own text.
        ComposeSupport.click(cancel, cancel.getString(R.string.class_room_select_reason_tip));
        ComposeSupport.click(cancel, model.getReasonList().getValue().get(1));
        ComposeSupport.click(cancel, cancel.getString(R.string.submit));
        waitFor(() -> Boolean.TRUE.equals(model.getCancelled().getValue()));

        List<Schedule> left = reload(activity);
        assertEquals(1, left.size());
        assertEquals("Leo Chen", left.get(0).getStudentName());
    }

    @Test
    public void anOpenedSlotIsKeptByTheServerAndAClosedOneGoes() {
        // Navigating from the application context means the intent is recorded on the app's
        // shadow, where startedFromApp looks.
        ARouter.getInstance().build("/base_appointment/schedule/activity/timemanager").navigation(app);
        TimeManagerActivity manager = startedFromApp(TimeManagerActivity.class);
        View root = manager.getWindow().getDecorView();
        RecyclerView grid = findGrid(root);
        // the last day's tab: the seed opens nothing there
        String lastDay = new SimpleDateFormat("MM-dd", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() + 6 * 24 * 3600 * 1000L));
        for (View view : all(root)) {
            if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(lastDay + "\n")) {
                view.performClick();
            }
        }
        // Seeing 00:00 as Closed shows both that the tab switched and that the day loaded with
        // nothing open.
        waitFor(() -> "Closed".equals(stateOf(grid, "00:00")));

        // Opening a slot needs no confirm; the state flips once the server answers.
        cellAt(grid, "00:00").performClick();
        waitFor(() -> "Open".equals(stateOf(grid, "00:00")));

        // closing asks first (the week's allowance), then the server drops the slot
        cellAt(grid, "00:00").performClick();
        waitFor(AppointmentTest::confirmShown);
        // clickConfirm presses the dialog's Close label, after which the grid redraws from the
        // server's answer.
        clickConfirm();
        waitFor(() -> "Closed".equals(stateOf(grid, "00:00")));
    }

    @Test
    public void theTimetableTabShowsTheTeachersOpenAndBookedSlots() {
        AppointmentActivity activity = openAppointments();
        ((ViewPager) activity.findViewById(R.id.vpContent)).setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        OtherScheduleTableFragment table = null;
        // Every fragment is scanned rather than looked up by tag; if several match, the last one
        // wins.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OtherScheduleTableFragment) {
                table = (OtherScheduleTableFragment) fragment;
            }
        }
        assertNotNull(table);
        RecyclerView grid = findGrid(table.getView());
        // A count above two is taken as the grid having received its slots.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 2);
        grid.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 960, 20000);
        // the four seeded open slots and the two booked lessons
        assertEquals(4, countStates(grid, "Open"));
        assertEquals(2, countStates(grid, "Booked"));
    }

    @Test
    public void aStudentBooksAnOpenSlotThroughTheParentCheckTheConfirmAndTheRenewCheck() {
        // The student logs in over the teacher's session; the teacher logs back in at the end to
        // read the list.
        logInAs("13900139001", "student123");
        // Leo's course with Emma, as a course page opens her timetable
        OtherScheduleTableOption option = new OtherScheduleTableOption(new MemberInfo(1001, "Emma Wilson", "", "", 2));
        option.setCourseType(CourseType.kSingleClass);
        option.setCourseId(301);
        option.setLessonCount(1);
        // The option travels as a Serializable extra, as a course page passes it.
        ARouter.getInstance().build("/base_appointment/schedule/activity/otherscheduletable")
                .withSerializable("option", option).navigation(app);
        OtherScheduleTableActivity page = startedFromApp(OtherScheduleTableActivity.class);
        RecyclerView grid = findGrid(page.getWindow().getDecorView());
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 2);
        grid.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 960, 20000);
        assertEquals(4, countStates(grid, "Open"));
        View slot = null;
        // Stops at the first child whose state reads Open, because the loop condition ends once
        // slot is set.
        for (int i = 0; i < grid.getChildCount() && slot == null; i++) {
            TextView state = grid.getChildAt(i).findViewById(com.obvalia.base.appointment.R.id.tv_schedule_state);
            slot = state != null && "Open".contentEquals(state.getText()) ? grid.getChildAt(i) : null;
        }
        slot.performClick();
        // Idling lets the click's dialog appear before ShadowDialog is asked for it.
        ShadowLooper.idleMainLooper();

        // a parent answers the check's multiplication
        android.app.AlertDialog check = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Strips every character except digits and ×, then splits on ×: a message "What is 7 × 8?"
        // becomes "7×8", giving factors 7 and 8 and the answer 56.
        String[] factors = shadowOf(check).getMessage().toString().replaceAll("[^0-9×]", "").split("×");
        // The answer field is the first EditText found anywhere in the dialog's window.
        EditText answer = (EditText) all(check.getWindow().getDecorView()).stream()
                .filter(view -> view instanceof EditText).findFirst().get();
        answer.setText(String.valueOf(Integer.parseInt(factors[0]) * Integer.parseInt(factors[1])));
        check.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The check dialog is followed by the next one; click then presses its R.string.x button.
        waitFor(() -> ShadowDialog.getLatestDialog() != check);
        click(ShadowDialog.getLatestDialog(), page.getString(com.obvalia.base.appointment.R.string.x));

        // booked; eleven lessons of the course were left, so no renew reminder: the success dialog
        String booked = page.getString(com.obvalia.base.appointment.R.string.b);
        // Booking waits on the server, so the text of the latest dialog is polled until it holds
        // the booked string.
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(booked));
        logInAs("13800138000", "teacher123");
        AppointmentActivity activity = openAppointments();
        // Three schedules: the two seeded lessons plus the slot the student just booked.
        assertEquals(3, listedSchedules(activity).size());
    }

    // ---- helpers ----

    private static void logInAs(String phone, String password) {
        // result[0] records that the callback ran and result[1] holds its success; an array lets
        // the lambda write both.
        boolean[] result = new boolean[2];
        AccountHelper.instance.getAccountTask().login("86", phone, password, false,
                (success, code, message, data) -> {
                    result[0] = true;
                    result[1] = success;
                });
        waitFor(() -> result[0]);
        // A failed login stops the test here rather than letting later screens load under the
        // wrong account.
        assertTrue(result[1]);
    }

    private static void click(android.app.Dialog dialog, String text) {
        for (View view : all(dialog.getWindow().getDecorView())) {
            // hasOnClickListeners skips plain labels that carry the same text as the button.
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
        }
        // Reached only when no clickable view carries the text.
        fail("no button " + text);
    }

    /** The appointments screen as the home grid opens it, by its route. */
    private AppointmentActivity openAppointments() {
        // The same route the home grid uses to open this screen.
        ARouter.getInstance().build("/teacher_appointment/list/teacher").navigation(app);
        AppointmentActivity activity = startedFromApp(AppointmentActivity.class);
        // Waits until at least one schedule is listed, so callers can index into the list.
        waitFor(() -> listedSchedules(activity).size() > 0);
        return activity;
    }

    private <T extends Activity> T startedFromApp(Class<T> type) {
        // Navigation only records the intent; peek polls without consuming, then
        // getNextStartedActivity removes it so a later call sees the following one.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume, as a real launch would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private <T extends Activity> T started(Activity from, Class<T> type) {
        // No wait here: the intent must already be recorded on the given activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The free-talk cancel screen as the list's menu opens it: the row's "···", then the sheet's
     * cancel row, whose link goes through the /web link service and the web view screen.
     */
    private CancelFreeTalkActivity openCancelFreeTalk(Activity from, Schedule schedule) {
        // The list is laid out the same way as in the first test, so every row's menu button
        // exists.
        RecyclerView list = findGrid(from.findViewById(R.id.vpContent));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 960, 20000);
        moreButtonOf(list, schedule.getStudentName()).performClick();
        String cancel = from.getString(R.string.cancel_appointment_reason_btn);
        // Searches the whole window for the sheet's cancel row and clicks the first match.
        for (View view : all(from.getWindow().getDecorView())) {
            if (view instanceof TextView && cancel.contentEquals(((TextView) view).getText())) {
                view.performClick();
                break;
            }
        }
        // The sheet's link starts the web view from the app context, and the web view then starts
        // the cancel screen itself.
        WebViewActivity web = startedFromApp(WebViewActivity.class);
        return started(web, CancelFreeTalkActivity.class);
    }

    /** The "···" of the row showing the student. */
    private static View moreButtonOf(View list, String studentName) {
        // For each ··· label, climbs parents until a view holds the student's name or two or more
        // ··· labels, meaning the climb has left a single row; the list itself bounds the climb.
        for (View view : all(list)) {
            if (view instanceof TextView && "···".contentEquals(((TextView) view).getText())) {
                View row = view;
                while (row != list && !texts(row).contains(studentName)
                        && texts(row).stream().filter("···"::equals).count() < 2) {
                    row = (View) row.getParent();
                }
                // Accepted only if that ancestor holds the name with exactly one ···, so a ··· in
                // another row is never returned for this student.
                if (texts(row).contains(studentName) && texts(row).stream().filter("···"::equals).count() == 1) {
                    return view;
                }
            }
        }
        fail("no menu for " + studentName);
        // fail always throws; this return only meets Java's rule that the method end in a return.
        return null;
    }

    private static <T extends androidx.lifecycle.ViewModel> T viewModel(FragmentActivity owner, Class<T> type) {
        // A ViewModelProvider on the same owner returns the instance the screen already holds, not
        // a new one.
        return new ViewModelProvider(owner).get(type);
    }

    /** The booked lessons the list's view model holds, in list order. */
    private static List<Schedule> listedSchedules(FragmentActivity activity) {
        List<Schedule> schedules = new ArrayList<>();
        List<Object> items = viewModel(activity, AppointmentViewModel.class).getListLiveData().getValue();
        // No value posted yet gives an empty list, which openAppointments keeps waiting on.
        if (items == null) {
            return schedules;
        }
        for (Object item : items) {
            // Only AppointmentPack items count, and within them only appointments whose object is
            // a Schedule.
            if (item instanceof AppointmentPack) {
                for (Appointment appointment : ((AppointmentPack) item).getAppointment()) {
                    if (appointment.getObject() instanceof Schedule) {
                        schedules.add((Schedule) appointment.getObject());
                    }
                }
            }
        }
        return schedules;
    }

    /** Loads the list again, as a pull or a return to the screen does, and waits for the answer. */
    private static List<Schedule> reload(FragmentActivity activity) {
        AppointmentViewModel model = viewModel(activity, AppointmentViewModel.class);
        // A fresh object serves as a marker, so any list posted afterwards counts as new, even one
        // equal to the old.
        Object before = new Object();
        Object[] seen = {before};
        model.getListLiveData().observeForever(list -> seen[0] = list);
        // observeForever delivers the current value straight away, so the marker is set again
        // after registering.
        seen[0] = before;
        // Asks the view model to fetch the teacher's list again; the observer sees the answer.
        model.getTeacherAppointmentList();
        waitFor(() -> seen[0] != before);
        return listedSchedules(activity);
    }

    /**
     * Depth-first search returning the first RecyclerView, the root included, or null if there is
     * none.
     */
    private static RecyclerView findGrid(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View cellAt(RecyclerView grid, String time) {
        // Looks only at children currently laid out, so a cell off the laid-out area is not found.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            TextView text = cell.findViewById(com.obvalia.base.appointment.R.id.tv_schedule_text);
            if (text != null && time.contentEquals(text.getText())) {
                return cell;
            }
        }
        return null;
    }

    private static String stateOf(RecyclerView grid, String time) {
        View cell = cellAt(grid, time);
        // Null when no cell shows that time, which keeps the waitFor conditions false instead of
        // throwing.
        return cell == null ? null
                : ((TextView) cell.findViewById(com.obvalia.base.appointment.R.id.tv_schedule_state)).getText().toString();
    }

    /**
     * Counts laid-out children whose state text equals the given word exactly.
     */
    private static int countStates(RecyclerView grid, String state) {
        int n = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = grid.getChildAt(i).findViewById(com.obvalia.base.appointment.R.id.tv_schedule_state);
            if (text != null && state.contentEquals(text.getText())) {
                n++;
            }
        }
        return n;
    }

    /**
     * The latest dialog may be an old one, so it must also still be showing.
     */
    private static boolean confirmShown() {
        return ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing();
    }

    private static void clickConfirm() {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (View view : all(root)) {
            // The confirm is matched by its Close label, not by a button role.
            if (view instanceof TextView && "Close".contentEquals(((TextView) view).getText())) {
                view.performClick();
                return;
            }
        }
        fail("no confirm button");
    }

    /**
     * Pre-order list of the view and every descendant, the root first.
     */
    private static List<View> all(View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(all(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (View v : all(view)) {
            // isShown also checks the ancestors' visibility, so text inside a hidden parent is
            // skipped.
            if (v instanceof TextView && v.isShown()) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    /** Runs the main looper until the condition holds; answers come back from the HTTP thread. */
    private static void waitFor(BooleanSupplier condition) {
        // A 10 second deadline with 20 ms sleeps allows roughly 500 rounds; each round drains the
        // main looper so callbacks posted from other threads run.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
