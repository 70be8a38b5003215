/*
 * Robolectric tests of the courseware picker, the courseware page viewer and the small-class
 * category list. setUp signs the teacher in and builds a bare activity that plays the call each
 * screen starts from. Each screen is opened through its start method or a route and then built
 * from the intent that was started. Views are read only after layOut forces a 1080 by 1920 measure
 * and layout, because list children and isShown depend on it.
 */
package com.obvalia.course;

import static com.obvalia.taskcenter.TaskTestSupport.follow;
import static com.obvalia.taskcenter.TaskTestSupport.nextStarted;
import static com.obvalia.taskcenter.TaskTestSupport.signInTeacher;
import static com.obvalia.taskcenter.TaskTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.obvalia.course.category.CategoryDetailMultiClassActivity;
import com.obvalia.course.courseware.CourseWare;
import com.obvalia.course.courseware.SelectCourseWareActivity;
import com.obvalia.course.courseware.ShowCoursePictureActivity;
import com.obvalia.course.model.CourseWareRecord;
import com.obvalia.image.InnerPhoto;
import com.rendavel.app.AppTestRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import server.ServerStandIn;

/**
 * Courses (U1-U3): in a call, the courseware picker lists the call's coursewares and shows the
 * pages the stand-in gives for the chosen one, and a picked page goes back to the call; the page
 * viewer opens at the page the lesson left off. The small-class category lists its lessons.
 */
@RunWith(AppTestRunner.class)
public class CourseTest {
    private Activity call;

    @Before
    public void setUp() throws Exception {
        signInTeacher();
        // A bare Activity is enough, since the tests read only the intents it starts and the
        // results sent back to it.
        call = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void pickingAPageOfAnotherCourseWareReturnsIt() throws Exception {
        ArrayList<CourseWare> wares = new ArrayList<>();
        // Two coursewares of kid 301, in chapters 1 and 2; the first is passed as the current one.
        wares.add(new CourseWare().parse(new JSONObject("{\"id\":601,\"kid\":301,\"chapterid\":1,\"name\":\"Unit 1\"}")));
        wares.add(new CourseWare().parse(new JSONObject("{\"id\":602,\"kid\":301,\"chapterid\":2,\"name\":\"Unit 2\"}")));
        SelectCourseWareActivity.start(call, wares, wares.get(0), 1002, true, true);
        SelectCourseWareActivity picker = Robolectric.buildActivity(SelectCourseWareActivity.class, nextStarted())
                .setup().get();
        // The first courseware has three clickable page pictures.
        waitFor(() -> pictures(picker).size() == 3);

        // the drop-down lists both; the second one's pages come from the stand-in
        picker.findViewById(R.id.e1).performClick();
        ListView list = picker.findViewById(R.id.f0);
        // A ListView creates its rows during layout, so before this call getChildCount would be 0.
        layOut(picker);
        assertEquals(2, list.getChildCount());
        assertEquals("Unit 2", ((TextView) list.getChildAt(1).findViewById(R.id.V1)).getText().toString());
        list.getChildAt(1).performClick();
        // Choosing Unit 2 loads its two pages, and e1 then reads its name.
        waitFor(() -> pictures(picker).size() == 2);
        assertEquals("Unit 2", ((TextView) picker.findViewById(R.id.e1)).getText().toString());

        // Picking Unit 2's second picture returns the page URL cw-602-2, the zero-based position 1
        // and the chosen courseware.
        pictures(picker).get(1).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(ServerStandIn.shared().url() + "/files/cw-602-2.png",
                ((InnerPhoto) result.getSerializableExtra("selected_course_ware_photo")).getUrl());
        assertEquals(1, result.getIntExtra("selected_course_ware_position", -1));
        assertEquals(602, ((CourseWare) result.getSerializableExtra("selected_course_ware")).a());
    }

    @Test
    public void thePagesOpenWhereTheLessonLeftOff() throws Exception {
        // Three page URLs of courseware 601; the record points at the second one.
        ArrayList<InnerPhoto> photos = new ArrayList<>();
        for (int page = 1; page <= 3; page++) {
            String url = ServerStandIn.shared().url() + "/files/cw-601-" + page + ".png";
            photos.add(new InnerPhoto(url, url, false));
        }
        CourseWareRecord record = new CourseWareRecord().parse(new JSONObject()
                .put("record", photos.get(1).getUrl()).put("chapterid", 1));
        ShowCoursePictureActivity.start(call, photos, record);
        ShowCoursePictureActivity pages = Robolectric.buildActivity(ShowCoursePictureActivity.class, nextStarted())
                .setup().get();
        // The pager opens at zero-based index 1, the page whose URL matches the record, while the
        // expected text counts from one: 2 of 3.
        assertEquals(1, ((ViewPager) pages.findViewById(R.id.V3)).getCurrentItem());
        assertEquals("2/3", ((TextView) pages.findViewById(R.id.l1)).getText().toString());
    }

    @Test
    public void theSmallClassCategoryListsItsLessons() throws Exception {
        CategoryDetailMultiClassActivity category = Robolectric.buildActivity(CategoryDetailMultiClassActivity.class,
                follow("/course/activity/category/detail/multi")).setup().get();
        ListView lessons = ((QueryListView) category.findViewById(R.id.lessonQueryView)).getRefreshableView();
        // The adapter counts 4 entries, but only two lesson_name views are expected in the
        // laid-out list.
        waitFor(() -> lessons.getAdapter() != null && lessons.getAdapter().getCount() == 4);
        layOut(category);
        List<String> names = new ArrayList<>();
        for (View view : all(lessons)) {
            if (view.getId() == R.id.lesson_name) {
                names.add(((TextView) view).getText().toString());
            }
        }
        assertEquals(List.of("Phonics for beginners", "Speaking club"), names);
    }

    /** The page pictures the picker's grid shows, after the blank whiteboard cell. */
    private static List<View> pictures(Activity picker) {
        // Lays out first so that isShown and the children of s are current, then keeps only the
        // shown image views that have click listeners.
        layOut(picker);
        List<View> pictures = new ArrayList<>();
        for (View view : all(picker.findViewById(R.id.s))) {
            if (view instanceof ImageView && view.isShown() && view.hasOnClickListeners()) {
                pictures.add(view);
            }
        }
        return pictures;
    }

    /**
     * Measures the whole window at exactly 1080 by 1920 pixels and lays it out, as the screen
     * would before drawing.
     */
    private static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Collects the view and all its descendants in pre-order, hidden ones included.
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
}
