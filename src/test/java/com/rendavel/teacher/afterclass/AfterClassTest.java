/*
 * Drives the teacher's after-class screens under Robolectric. Each test signs a teacher in and
 * opens the order list through the router. It then finds the tab fragments and their rows, clicks
 * controls, and builds each activity that a click started from the Intent it recorded. Results are
 * checked in the views, polled with waitFor instead of read at once, or read straight from the
 * server through serverOrders. Order tabs are told apart by their "filter" argument: 0 lists all
 * orders and 1 the to-do list.
 */
package com.rendavel.teacher.afterclass;

import static com.obvalia.taskcenter.TaskTestSupport.nextStarted;
import static com.obvalia.taskcenter.TaskTestSupport.post;
import static com.obvalia.taskcenter.TaskTestSupport.signInTeacher;
import static com.obvalia.taskcenter.TaskTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.ui.widget.XCTipsDlg;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvevel.reading.product.ui.pages.PictureBookPagesActivity;
import com.obvalia.account.AccountImpl;
import com.obvalia.report.view.ReportStudentActivity;
import com.obvalia.talk.baseservice.service.RatingHandleService;
import com.obvalia.report.view.ReportStudentHistoryActivity;
import com.rendavel.app.AppTestRunner;
import com.rendavel.classroom.newroom.ClassRoomRecordActivity;
import com.rendavel.rating.details.RatingDetailForTeacherActivity;
import com.rendavel.rating.teacher.AdviceActivity;
import com.rendavel.rating.teacher.ReplyActivity;
import com.rendavel.teacher.afterclass.abnormal.AbnormalReasonActivity;
import com.rendavel.teacher.afterclass.abnormal.AbnormalRecordsActivity;
import com.rendavel.teacher.afterclass.appointment_records.AppointmentRecordsFragment;
import com.rendavel.teacher.afterclass.order.ServicerOrderActivity;
import com.rendavel.teacher.afterclass.order.ServicerOrderFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** After class: the orders and their actions, abnormal lessons, ratings and reports on students. */
@RunWith(AppTestRunner.class)
public class AfterClassTest {

    /**
     * Runs before every test, so each one starts with a teacher signed in; serverOrders reads its
     * token from AccountImpl after this.
     */
    @Before
    public void logIn() throws Exception {
        signInTeacher();
    }

    @Test
    public void ordersShowTheFinishedLessonsAndTheAbnormalCount() throws Exception {
        ServicerOrderActivity orders = openOrders();
        // The red point in the order screen must come to read a count of 1.
        TextView redPoint = orders.findViewById(R.id.y0);
        waitFor(() -> "1".contentEquals(redPoint.getText()));
        // the to-do tab holds Kenji's lesson, whose advice is still to give; all orders hold Leo's too
        ListAdapter toDo = orderRows(orders, 1);
        waitFor(() -> toDo.getCount() == 1);
        assertEquals("Kenji Sato", text(row(orders, toDo, 0), R.id.g0));
        ListAdapter all = orderRows(orders, 0);
        waitFor(() -> all.getCount() == 2);
        assertEquals("Leo Chen", text(row(orders, all, 0), R.id.g0));
    }

    @Test
    public void aSingleClassOrderOffersItsCoursewareAndOpensItsPlayback() throws Exception {
        ServicerOrderActivity orders = openOrders();
        ListAdapter all = orderRows(orders, 0);
        waitFor(() -> all.getCount() == 2);
        // Leo's single class: its courseware and its playback, ready
        View leo = row(orders, all, 0);
        // The courseware control of the single class must be shown.
        assertEquals(View.VISIBLE, leo.findViewById(R.id.b).getVisibility());
        View playback = leo.findViewById(R.id.e);
        assertEquals(View.VISIBLE, playback.getVisibility());
        playback.performClick();
        Intent replay = nextStarted();
        assertEquals(ClassRoomRecordActivity.class.getName(), replay.getComponent().getClassName());
        // The playback screen gets lesson 5003 as a long extra; a missing extra would read as the
        // default 0 and fail here.
        assertEquals(5003, replay.getLongExtra("lessonId", 0));
        assertTrue(replay.getBooleanExtra("playback", false));
    }

    @Test
    public void adviceGivenForAnOrderTakesItOffTheToDoList() throws Exception {
        ServicerOrderActivity orders = openOrders();
        ListAdapter toDo = orderRows(orders, 1);
        waitFor(() -> toDo.getCount() == 1);
        row(orders, toDo, 0).findViewById(R.id.f).performClick();
        Intent intent = nextStarted();
        assertEquals(AdviceActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric only records the Intent a click starts, so the next screen is built from
        // that Intent by hand.
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class, intent).setup().get();
        EditText input = advice.findViewById(com.rendavel.rating.R.id.etInput);
        // Waits for the greeting the screen fills in for the student before replacing the text
        // with the teacher's own.
        waitFor(() -> input.getText().toString().startsWith("Dear Kenji Sato,"));
        input.setText("Dear Kenji, well done. Practise the past tense.");
        advice.findViewById(com.rendavel.rating.R.id.btnSubmit).performClick();
        waitFor(advice::isFinishing);
        // Checked on the server, not in the list: filter 1, the to-do list, must now hold no
        // order.
        assertEquals(0, serverOrders(1).length());
    }

    @Test
    public void theTeachersReplyToAStudentsCommentIsStored() throws Exception {
        ServicerOrderActivity orders = openOrders();
        ListAdapter toDo = orderRows(orders, 1);
        waitFor(() -> toDo.getCount() == 1);
        row(orders, toDo, 0).findViewById(R.id.i).performClick();
        ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, nextStarted()).setup().get();
        ((EditText) reply.findViewById(com.rendavel.rating.R.id.etInput)).setText("Sure, more speaking next time!");
        reply.findViewById(com.rendavel.rating.R.id.btnSubmit).performClick();
        waitFor(reply::isFinishing);
        // The order is still the first to-do order after the reply; getJSONObject(0) would throw
        // if the list were empty.
        assertEquals("Sure, more speaking next time!", serverOrders(1).getJSONObject(0).getString("reply"));
    }

    @Test
    public void finishedPictureBookHomeworkIsCheckedAndItsPagesShown() throws Exception {
        ServicerOrderActivity orders = openOrders();
        ListAdapter toDo = orderRows(orders, 1);
        waitFor(() -> toDo.getCount() == 1);
        View order = row(orders, toDo, 0);
        TextView homework = order.findViewById(R.id.c0);
        assertEquals("Check homework", homework.getText().toString());
        // One click both relabels the button and starts the page viewer taken by nextStarted
        // below.
        homework.performClick();
        waitFor(() -> "Homework checked".contentEquals(homework.getText()));

        PictureBookPagesActivity pages = Robolectric.buildActivity(PictureBookPagesActivity.class, nextStarted())
                .setup().get();
        // The page list is taken as the first child of the content view, cast to AbsListView.
        AbsListView pageList = (AbsListView) ((ViewGroup) pages.findViewById(android.R.id.content)).getChildAt(0);
        // The adapter stays null until the pages load, so it is checked for null before its count
        // of 12 is read.
        waitFor(() -> pageList.getAdapter() != null && pageList.getAdapter().getCount() == 12);
        assertEquals("The Very Busy Bee 1/12", pageList.getAdapter().getItem(0));
    }

    @Test
    public void aReasonForAnAbnormalLessonIsSubmittedAndItsRecordHandled() throws Exception {
        ServicerOrderActivity orders = openOrders();
        orders.findViewById(R.id.r).performClick();
        AbnormalRecordsActivity records = Robolectric.buildActivity(AbnormalRecordsActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        RecyclerView rows = abnormalRows(records);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        View record = row(rows, 0);
        TextView status = record.findViewById(R.id.tvStatus);
        assertEquals("Handle", status.getText().toString());

        status.performClick();
        // A button in the dialog that the status click opens leads on to the reason screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.c).performClick();
        AbnormalReasonActivity reason = Robolectric.buildActivity(AbnormalReasonActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        EditText input = reason.findViewById(R.id.etReason);
        // the reason needs ten characters
        input.setText("Late");
        // "Late" has 4 characters, under the 10 needed, so submitting gives a toast and the screen
        // stays open.
        reason.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please write at least 10 characters", ShadowToast.getTextOfLatestToast());
        assertFalse(reason.isFinishing());

        // This reason is well over 10 characters, so the submit goes through and the screen
        // finishes.
        input.setText("The student's network dropped twice.");
        reason.findViewById(R.id.btnSubmit).performClick();
        waitFor(reason::isFinishing);
        // The row is rendered again because row makes a new view on each call; the record view
        // above keeps the text it was bound with.
        waitFor(() -> "Handled".contentEquals(((TextView) row(rows, 0).findViewById(R.id.tvStatus)).getText()));
    }

    @Test
    public void theAppointmentRecordsTabListsTheTeachersLessons() throws Exception {
        ServicerOrderActivity orders = openOrders();
        orders.findViewById(R.id.r).performClick();
        AbnormalRecordsActivity records = Robolectric.buildActivity(AbnormalRecordsActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        ((ViewGroup) records.findViewById(R.id.svpiTitle)).getChildAt(1).performClick();
        // The tab clicked just before is looked up among the fragments by type; the loop returns
        // once it has checked it.
        for (Fragment fragment : records.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AppointmentRecordsFragment) {
                RecyclerView lessons = ((cn.cydevex.ui.widget.queryview.QueryGridView2)
                        fragment.getView().findViewById(R.id.queryAbnormalRecords)).getRefreshableView();
                waitFor(() -> lessons.getAdapter().getItemCount() == 4);
                // newest first: Mia's booked lesson
                View mia = row(lessons, 0);
                assertEquals("Mia Zhang", text(mia, R.id.tvStudentName));
                assertEquals("Booked", text(mia, R.id.tvStatus));
                return;
            }
        }
        // Reached only when no fragment of that type was found.
        throw new AssertionError("no appointment records tab");
    }

    @Test
    public void theRatingDetailShowsTheStoredScoresAndRatings() throws Exception {
        // A bare FragmentActivity hosts the homepage fragment, which the router gives back as an
        // object rather than starting it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment home = (Fragment) ARouter.getInstance().build("/teacher_home/fragment/homepage").navigation();
        // commitNow attaches the fragment at once, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        TextView nickname = home.getView().findViewById(com.rendavel.teacher.R.id.tvNickname);
        waitFor(() -> nickname.getText().toString().startsWith("Emma Wilson"));
        home.getView().findViewById(com.rendavel.teacher.R.id.rating_entry).performClick();
        Intent intent = nextStarted();
        RatingDetailForTeacherActivity detail =
                Robolectric.buildActivity(RatingDetailForTeacherActivity.class, intent).setup().get();
        // The score view is polled until it exists, because findViewById gives null before it is
        // there.
        waitFor(() -> detail.findViewById(com.rendavel.rating.R.id.tvScore) != null);
        TextView score = detail.findViewById(com.rendavel.rating.R.id.tvScore);
        assertEquals("5.0", score.getText().toString());
        ViewGroup items = detail.findViewById(com.rendavel.rating.R.id.vgScores);
        assertEquals(3, items.getChildCount());
        // Child 1 of the score rows must read exactly "Patience  5.0", with two spaces.
        assertEquals("Patience  5.0", ((TextView) items.getChildAt(1)).getText().toString());
        AbsListView ratings = ((cn.cydevex.ui.widget.queryview.QueryListView)
                detail.findViewById(com.rendavel.rating.R.id.ratingListView)).getRefreshableView();
        // the header rows come first
        waitFor(() -> ratings.getAdapter().getCount() == 3);
        // getView is called on the list's own adapter, headers included, so position 2 counts the
        // header rows too, unlike the wrapped adapter from orderRows.
        View leo = ratings.getAdapter().getView(2, null, ratings);
        assertEquals("Great lesson, thank you!", text(leo, com.rendavel.rating.R.id.tvContent));
    }

    @Test
    public void aReportOnAStudentIsStoredAndListedInThePastReports() throws Exception {
        ServicerOrderActivity orders = openOrders();
        ListAdapter toDo = orderRows(orders, 1);
        waitFor(() -> toDo.getCount() == 1);
        row(orders, toDo, 0).findViewById(R.id.p).performClick();
        ReportStudentActivity report = Robolectric.buildActivity(ReportStudentActivity.class, nextStarted()).setup().get();
        // The name is looked up from the window's decor view.
        assertEquals("Kenji Sato", text(report.getWindow().getDecorView(), com.obvalia.report.R.id.tvName));

        // Submitting before any text is written gives a toast asking for it.
        report.findViewById(com.obvalia.report.R.id.btnSubmit).performClick();
        assertEquals("Please write what happened", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(com.obvalia.report.R.id.etContent)).setText("Kenji used rude words.");
        report.findViewById(com.obvalia.report.R.id.btnSubmit).performClick();
        waitFor(report::isFinishing);

        // A finished activity is not destroyed here, so its nav button can still be clicked to
        // open the past reports.
        report.findViewById(com.obvalia.talk.baseui.R.id.baseui_nav_right_text).performClick();
        ReportStudentHistoryActivity history = Robolectric.buildActivity(ReportStudentHistoryActivity.class,
                shadowOf(report).getNextStartedActivity()).setup().get();
        RecyclerView reports = ((cn.cydevex.ui.widget.queryview.QueryListView2)
                history.findViewById(com.obvalia.report.R.id.qvReports)).getRefreshableView();
        // The history adapter is null until it loads; exactly one report must be listed.
        waitFor(() -> reports.getAdapter() != null && reports.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aCallOfAMinuteOrMoreOpensTheAdviceAndAShorterOneOnlyATip() throws Exception {
        RatingHandleService rating = (RatingHandleService) ARouter.getInstance().build("/rating/service/start").navigation();
        JSONObject order = serverOrders(1).getJSONObject(0);
        // The order screen is set up first, and the assertions below read what was started and
        // shown from it.
        Activity front = Robolectric.buildActivity(ServicerOrderActivity.class, new Intent()
                .putExtra("after_class_count", 1)).setup().get();
        // A copy of the order is made with a 40-second duration, so the order itself keeps its
        // server duration for the second call.
        rating.openTeacherAdvice(new JSONObject(order.toString()).put("duration", 40), false, 0, null, null);
        // Runs the work waiting on the main looper before the tip dialog is checked.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(front).getNextStartedActivity());
        assertTrue(XCTipsDlg.isShowing(front));

        // With its duration from the server, the order must start the advice screen.
        rating.openTeacherAdvice(order, false, 0, null, null);
        assertEquals(AdviceActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The after-class orders, opened from the home grid's entry. */
    private static ServicerOrderActivity openOrders() throws Exception {
        // The route carries the count of 1; the Intent it starts is taken by nextStarted and built
        // into the screen.
        ARouter.getInstance().build("/teacher_afterclass/servicer/order").withInt("after_class_count", 1)
                .navigation();
        return Robolectric.buildActivity(ServicerOrderActivity.class, nextStarted()).setup().get();
    }

    /**
     * Finds the order tab whose "filter" argument matches. The fragment needs arguments, or
     * getArguments throws on null. The list's adapter must be a HeaderViewListAdapter, or the cast
     * fails.
     */
    private static ListAdapter orderRows(FragmentActivity activity, int filter) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ServicerOrderFragment && fragment.getArguments().getInt("filter") == filter) {
                AbsListView list = ((cn.cydevex.ui.widget.queryview.QueryListView)
                        fragment.getView().findViewById(R.id.E)).getRefreshableView();
                return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            }
        }
        throw new AssertionError("no order tab of filter " + filter);
    }

    /**
     * Gives the record list of the first AbnormalRecordsFragment found; without one it throws an
     * AssertionError.
     */
    private static RecyclerView abnormalRows(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.rendavel.teacher.afterclass.abnormal.AbnormalRecordsFragment) {
                return ((cn.cydevex.ui.widget.queryview.QueryGridView2)
                        fragment.getView().findViewById(R.id.queryAbnormalRecords)).getRefreshableView();
            }
        }
        throw new AssertionError("no abnormal records tab");
    }

    /** The row at position of the list, made and bound as the list does it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is made for the view type of that position, then bound. The view is never
        // attached to the list, and every call gives a new one.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static View row(Activity activity, ListAdapter rows, int position) {
        // A null convertView makes the adapter inflate a new row on every call. The decor view
        // serves only as the parent.
        return rows.getView(position, null, (ViewGroup) activity.getWindow().getDecorView());
    }

    private static String text(View view, int id) {
        // Throws if the view has no child of that id, and the cast fails if that child is not a
        // TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The teacher's orders of the filter as the server lists them. */
    private static JSONArray serverOrders(int filter) throws Exception {
        // Posts straight to the server with the signed-in token, sending the filter under the key
        // "filt".
        JSONObject answer = post("/order/getmylist/v2", new JSONObject()
                .put("token", AccountImpl.instance().getToken()).put("filt", filter));
        // The orders are read from the "items" array of the answer's "ent" object.
        return answer.getJSONObject("ent").getJSONArray("items");
    }
}
