/*
 * Drives the teacher and student profile pages under Robolectric, reaching them through routes and
 * list clicks, then checks by on-screen text which details and moments appear and which do not.
 * Each test signs in as the teacher, builds the page from the intent the route or click started,
 * and polls with waitFor until the loaded text shows. The shows helper lays out the whole window
 * at 1080 by 1920 before searching, so text inside list rows counts too. The third test sets
 * AppHelper's private channel field to the global channel, and the @After method sets it back to
 * null after every test.
 */
package com.rendavel.profile;

import static com.obvalia.taskcenter.TaskTestSupport.nextStarted;
import static com.obvalia.taskcenter.TaskTestSupport.signInTeacher;
import static com.obvalia.taskcenter.TaskTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvalia.course.buy.OtherPurchasedCourseActivity;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.helper.AppHelper;
import com.rendavel.app.AppTestRunner;
import com.rendavel.teacher.students.TalkedStudentsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** The profile details of a teacher and of a student, each above that user's moments. */
@RunWith(AppTestRunner.class)
public class ProfileDetailTest {

    /**
     * Runs after every test, including those that never changed the channel, so one test's channel
     * cannot carry into the next.
     */
    @After
    public void domesticBuild() throws Exception {
        channel().set(AppInstanceHelper.getAppHelper(), null);
    }

    /**
     * Reflection handle on AppHelper's private channel field, made accessible so the instance from
     * AppInstanceHelper.getAppHelper() can be set directly.
     */
    private static Field channel() throws Exception {
        Field field = AppHelper.class.getDeclaredField("channel");
        field.setAccessible(true);
        return field;
    }

    /**
     * The decor view is measured and laid out at exactly 1080 by 1920 first, so list rows have
     * been created before the search. FIND_VIEWS_WITH_TEXT matches a TextView whose text contains
     * the target, ignoring case.
     */
    private static boolean shows(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void aTeacherLinkShowsTheTeachersDetailsAndMoments() throws Exception {
        signInTeacher();
        // A blank activity serves only as the context the route opens from; nextStarted then
        // collects the intent the route started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Param teacher = new Param();
        teacher.put("teacher_id", 1002L);
        assertTrue(RouterConstants.INSTANCE.openRoute(host, "/talk/profile/teacher", teacher).isSuccess());
        ServicerProfileActivity page = Robolectric.buildActivity(ServicerProfileActivity.class, nextStarted()).setup().get();
        waitFor(() -> shows(page, "Ten years of IELTS coaching."));
        waitFor(() -> shows(page, "Mock speaking test tonight."));
        // A moment that is not this teacher's must stay off his page.
        assertFalse(shows(page, "Our first song lesson."));
    }

    @Test
    public void aTalkedStudentOpensTheStudentsDetailsAndMoments() throws Exception {
        signInTeacher();
        TalkedStudentsActivity students = Robolectric.buildActivity(TalkedStudentsActivity.class,
                new Intent().putExtra("student_count", 2)).setup().get();
        RecyclerView list = students.findViewById(com.rendavel.teacher.R.id.recyclerView);
        // Rows arrive asynchronously, so the list is polled until both are in before it is laid
        // out.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Zero specs are UNSPECIFIED on both axes, so the list sizes itself and binds its rows
        // before the text search.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        ArrayList<View> leo = new ArrayList<>();
        list.findViewsWithText(leo, "Leo Chen", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, leo.size());
        // Climbs from the name text to its row, so the click reaches that row's layoutProfile and
        // not another student's.
        View row = list.findContainingItemView(leo.get(0));
        row.findViewById(com.rendavel.teacher.R.id.layoutProfile).performClick();

        // The click only records a started intent; it must target CustomerProfileActivity and is
        // then used to build that page.
        Intent opened = shadowOf(students).getNextStartedActivity();
        assertEquals(CustomerProfileActivity.class.getName(), opened.getComponent().getClassName());
        CustomerProfileActivity page = Robolectric.buildActivity(CustomerProfileActivity.class, opened).setup().get();
        waitFor(() -> shows(page, "Loves singing English songs."));
        waitFor(() -> shows(page, "I sang the whole song today."));
        assertFalse(shows(page, "Mock speaking test tonight."));
    }

    @Test
    public void aStudentsProfileShowsHisIdAndOpensTheCoursesHeBought() throws Exception {
        // the courses show in the international build
        channel().set(AppInstanceHelper.getAppHelper(), AppHelper.GLOBAL_CHANNEL);
        signInTeacher();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Param leo = new Param();
        leo.put("type", 1);
        leo.put("id", 2001L);
        // Type 1 in this route opens CustomerProfileActivity, while ProfileTest uses type 2 for a
        // teacher.
        assertTrue(RouterConstants.INSTANCE.openRoute(host, "/user/:type/:id", leo).isSuccess());
        CustomerProfileActivity page = Robolectric.buildActivity(CustomerProfileActivity.class, nextStarted()).setup().get();
        waitFor(() -> shows(page, "ID: 2001"));
        View courses = page.findViewById(R.id.layoutCourseEntry);
        // isShown also requires every ancestor to be visible, so the course entry must really be
        // on screen in this channel.
        assertTrue(courses.isShown());

        courses.performClick();
        // The click's intent, read from the page's shadow, builds the purchased-courses list.
        OtherPurchasedCourseActivity bought = Robolectric.buildActivity(OtherPurchasedCourseActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        waitFor(() -> shows(bought, "Business English"));
        assertTrue(shows(bought, "Everyday English"));
        // The title counts the two courses shown above.
        assertTrue(shows(bought, "Purchased courses (2)"));
    }
}
