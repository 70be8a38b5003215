/*
 * Drives the purchased-courses list as a signed-in student would. Setup logs in, follows a route
 * from a bare activity to the list page, and waits until the list adapter holds three rows before
 * forcing a layout. The tests then read row texts through the text helpers, fold out one row's
 * deadlines, and follow the row actions to the timetable page and the group-buy page. Both tests
 * need openTheList to have run first, since courses and list are set only there.
 */
package com.obvalia.course;

import static com.obvalia.taskcenter.TaskTestSupport.nextStarted;
import static com.obvalia.taskcenter.TaskTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvalia.base.appointment.schedule.OtherScheduleTableActivity;
import com.obvalia.baselogic.appointment.OtherScheduleTableOption;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.course.buy.MyConcernedCourseActivity;
import com.obvalia.course.share.CourseGroupBuyShareActivity;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.rendavel.app.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import server.ServerStandIn;

/**
 * Purchased courses (U4): the renewal route a booking offers opens the student's purchased courses
 * and group buys (seed: Leo Chen's Everyday English with 9 of 12 lessons left, his finished Business
 * English, a group buy of it); a course folds out its deadlines, and the rows' actions open the
 * teacher's timetable and the group-buy page.
 */
@RunWith(AppTestRunner.class)
public class PurchasedCoursesTest {
    /**
     * Set by openTheList before each test. The tests read rows through list, whose child views
     * exist only after layOut has measured and placed the window.
     */
    private MyConcernedCourseActivity courses;
    private ListView list;

    @Before
    public void openTheList() throws Exception {
        // Resetting the shared server first gives each test the same seeded data, whatever earlier
        // tests changed.
        ServerStandIn.shared().reset();
        // A one-element array lets the login lambda record success, and waitFor polls that flag
        // until it turns true.
        boolean[] done = new boolean[1];
        AccountHelper.instance.getAccountTask().login("86", "13900139001", "student123", false,
                (success, code, message, data) -> done[0] = success);
        waitFor(() -> done[0]);
        Activity booking = Robolectric.buildActivity(Activity.class).setup().get();
        // The route starts the list page from the plain activity. If that activity recorded no
        // start, nextStarted supplies the intent from the shared queue instead.
        RouterConstants.INSTANCE.openRoute(booking, "/kids/buy/list", new Param());
        Intent intent = shadowOf(booking).getNextStartedActivity();
        courses = Robolectric.buildActivity(MyConcernedCourseActivity.class,
                intent != null ? intent : nextStarted()).setup().get();
        list = courses.findViewById(com.obvalia.course.R.id.lvPurchases);
        // Three rows is the seeded count. Waiting on it keeps the tests from reading rows before
        // the asynchronous load has filled the adapter.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // ListView creates its row views only during layout, so without this getChildAt would
        // return null.
        layOut();
    }

    @Test
    public void theListShowsTheSeededCoursesAndACourseFoldsOutItsDeadlines() throws Exception {
        // The rows come in seed order. The second and third rows both carry the same title, one
        // for the finished course and one for its group buy.
        assertEquals(List.of("Everyday English", "Business English", "Business English"), texts(R.id.n1));
        assertEquals("9 lessons left", text(0, R.id.m2));
        assertEquals("Finished", text(1, R.id.C1));
        assertEquals("Share the group buy", text(2, R.id.Z0));

        // The deadlines view starts hidden. Clicking the row's toggle fills the nested
        // RecyclerView asynchronously.
        View deadlines = list.getChildAt(0).findViewById(R.id.j0);
        assertEquals(View.GONE, deadlines.getVisibility());
        list.getChildAt(0).findViewById(R.id.A1).performClick();
        RecyclerView rows = list.getChildAt(0).findViewById(R.id.N0);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // A second layout is needed before the nested list's single row view exists and the
        // visibility change shows.
        layOut();
        assertEquals(View.VISIBLE, deadlines.getVisibility());
        // Only the end of the row text is checked, so whatever precedes the lesson count does not
        // matter.
        assertTrue(((TextView) rows.getChildAt(0)).getText().toString().endsWith("9 of 12 lessons left"));
    }

    @Test
    public void bookingWithAnOfflineTeacherOpensHisTimetableAndAGroupBuyItsPage() {
        assertEquals("Book", text(0, R.id.Z0));
        // The click starts the timetable page with a serializable option extra, whose teacher and
        // course ids must match the seeded 1001 and 301.
        list.getChildAt(0).findViewById(R.id.W2).performClick();
        Intent timetable = shadowOf(courses).getNextStartedActivity();
        assertEquals(OtherScheduleTableActivity.class.getName(), timetable.getComponent().getClassName());
        OtherScheduleTableOption option = (OtherScheduleTableOption) timetable.getSerializableExtra("option");
        assertEquals(1001, option.getId());
        assertEquals(301, option.getCourseId());

        // Clicking the third row, the group buy, starts the share page. Building that page from
        // the started intent lets its progress text be read.
        list.getChildAt(2).performClick();
        Intent share = shadowOf(courses).getNextStartedActivity();
        CourseGroupBuyShareActivity page = Robolectric.buildActivity(CourseGroupBuyShareActivity.class, share)
                .setup().get();
        assertEquals("1 of 3 have joined",
                ((TextView) page.findViewById(R.id.tvGroupBuyProgress)).getText().toString());
    }

    /**
     * Reads the text of one view inside a laid-out row. A row index beyond the created children,
     * or an id missing from the row, fails with a NullPointerException.
     */
    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Collects the same view's text from each row in screen order, giving one entry per laid-out
     * child.
     */
    private List<String> texts(int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(i, id));
        }
        return texts;
    }

    /**
     * Exact 1080 by 1920 specs give the window a definite size, so the ListView creates row views
     * for all three seeded rows.
     */
    private void layOut() {
        View root = courses.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
