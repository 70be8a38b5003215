/*
 * Tests the teacher task screens as a user reaches them: through routes, by tapping an entry of
 * the home tab's function grid, or by opening a link with Route. It covers recorded homework being
 * uploaded, handed in, and refused when handed in twice. It also covers TPR tasks with their
 * detail page and classroom, picture book tasks opening their book, and teacher school articles.
 * Helpers find views by exact text or by type, count list rows, and pick a pager's page by its
 * fragment tag. Assertions then check the intents started and the view models' data.
 */
package com.obvalia.taskcenter;

import static com.obvalia.taskcenter.TaskTestSupport.classroomPage;
import static com.obvalia.taskcenter.TaskTestSupport.follow;
import static com.obvalia.taskcenter.TaskTestSupport.isClassroom;
import static com.obvalia.taskcenter.TaskTestSupport.nextStarted;
import static com.obvalia.taskcenter.TaskTestSupport.signInTeacher;
import static com.obvalia.taskcenter.TaskTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.ui.widget.queryview.QueryListView2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.router.Route;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.taskcenter.picbooktask.ReadPictureBookTaskListActivity;
import com.obvalia.taskcenter.recordtask.RecordTaskExerciseTaskActivity;
import com.obvalia.taskcenter.recordtask.model.RecordTaskList;
import com.obvalia.taskcenter.recordtask.viewmodel.ExerciseTaskViewModel;
import com.obvalia.taskcenter.teacherschool.TeacherSchoolActivity;
import com.obvalia.taskcenter.tpr.TeacherPictureRecordDetailActivity;
import com.obvalia.taskcenter.tpr.TeacherPictureRecordListActivity;
import com.obvalia.taskcenter.tpr.viewmodel.TprViewModel;
import com.obvalia.web.activity.WebViewActivity;
import com.rendavel.app.AppTestRunner;
import com.rendavel.classroom.newroom.ClassRoomLandscapeActivity;
import com.rendavel.classroom.newroom.ClassRoomPicBookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(AppTestRunner.class)
public class TeacherTasksTest {

    private static <A extends Activity> A open(String route, Class<A> type) {
        // The route's target class is checked before building, so a route leading elsewhere fails
        // here with both class names.
        Intent intent = follow(route);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the entry of the home tab's function grid, as the main screen shows it. */
    private static <A extends Activity> A fromHomeGrid(String entry, Class<A> type) throws Exception {
        // The home fragment comes from its route and is added with commitNow to a bare activity,
        // so its view exists as soon as the call returns.
        Fragment home = (Fragment) ARouter.getInstance().build("/teacher_home/fragment/homepage").navigation();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        AtomicReference<View> shown = new AtomicReference<>();
        // The entry is searched for again on every poll until a view showing the text appears.
        waitFor(() -> {
            shown.set(showing(home.getView(), entry));
            return shown.get() != null;
        });
        View item = shown.get();
        // The text view itself may not handle clicks, so the climb goes up through its parents to
        // the first view with a click listener, which then receives the click.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        ShadowLooper.idleMainLooper();
        // The main looper is idled so the started activity is recorded. The intent is read from
        // the host, the activity the fragment starts from.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View showing(View view, String text) {
        // contentEquals needs the whole text to match, case included. The tree is searched depth
        // first and the first match wins, or null is returned when nothing shows the text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = showing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static QueryListView2 listIn(View root) {
        // Returns the first QueryListView2 found depth first, or null.
        if (root instanceof QueryListView2) {
            return (QueryListView2) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                QueryListView2 found = listIn(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int rows(QueryListView2 list) {
        RecyclerView.Adapter<?> adapter = list.getRefreshableView().getAdapter();
        // Returns -1 while no adapter is set, so a wait for a count of zero cannot pass before the
        // list is ready.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static Fragment page(FragmentActivity activity, int index) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Pages are matched by the suffix of their fragment tag. Index 0 matches a tag ending
            // in ":0", and ":1" does not match a tag ending in ":11".
            if (fragment.getTag() != null && fragment.getTag().endsWith(":" + index)) {
                return fragment;
            }
        }
        throw new AssertionError("no page " + index);
    }

    @Test
    public void recordingHomeworkIsUploadedAndHandedInForReview() throws Exception {
        signInTeacher();
        RecordTaskExerciseTaskActivity activity = fromHomeGrid("Recorded homework", RecordTaskExerciseTaskActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        // The view model is fetched with the pager's first page as its owner, so the test reaches
        // the model that page uses.
        ExerciseTaskViewModel model = RendaVelViewModel.getViewModel(app, page(activity, 0),
                ExerciseTaskViewModel.class, activity);
        waitFor(() -> model.getTaskListLiveData().getValue() != null
                && model.getTaskListLiveData().getValue().itemCount() == 2);
        assertEquals("Read the sentence: The cat sits on the mat.",
                model.getTaskListLiveData().getValue().itemAt(0).getContent());

        File recording = File.createTempFile("record", ".amr");
        // The bytes start with the "#!AMR" header, followed by three more bytes.
        Files.write(recording.toPath(), new byte[]{'#', '!', 'A', 'M', 'R', 1, 2, 3});
        // The upload names task 8301, and the result is expected to carry that task id back along
        // with a URL under /files/audio-.
        model.uploadAudio(recording.getPath(), 2.1, 8301);
        waitFor(() -> model.getUploadResultLiveData().getValue() != null);
        assertEquals(8301, model.getUploadResultLiveData().getValue().getTaskId());
        assertTrue(model.getUploadResultLiveData().getValue().getUrl().contains("/files/audio-"));

        // A new list for the STATUS_PADDING status is refreshed apart from the page. After the
        // upload it must hold two tasks, led by 8301.
        RecordTaskList pending = new RecordTaskList(1001, RecordTaskList.STATUS_PADDING);
        pending.refresh();
        waitFor(() -> pending.itemCount() == 2);
        assertEquals(8301, pending.itemAt(0).getId());
    }

    @Test
    public void handingInATaskInReviewAgainIsRefused() throws Exception {
        signInTeacher();
        RecordTaskExerciseTaskActivity activity = open("/record/task/homework", RecordTaskExerciseTaskActivity.class);
        ExerciseTaskViewModel model = RendaVelViewModel.getViewModel(RuntimeEnvironment.getApplication(),
                page(activity, 0), ExerciseTaskViewModel.class, activity);
        // Task 8303 is refused, and the refusal comes back through the toast LiveData, which
        // carries the task id along with the message.
        model.performRecordingTask(8303, "/files/none.amr", "");
        waitFor(() -> model.getToastLiveData().getValue() != null);
        assertEquals(8303, model.getToastLiveData().getValue().getTaskId());
        assertEquals("This task has been handed in", model.getToastLiveData().getValue().getMessage());
    }

    @Test
    public void tprTasksListAndATaskOpensItsCoursewareAndClass() throws Exception {
        signInTeacher();
        TeacherPictureRecordListActivity activity = fromHomeGrid("TPR activities", TeacherPictureRecordListActivity.class);
        QueryListView2 list = listIn(page(activity, 0).getView());
        // The adapter count is awaited first and the laid-out child second, since a row can be
        // counted before its view exists.
        waitFor(() -> rows(list) == 1);
        waitFor(() -> list.getRefreshableView().getChildCount() == 1);
        TextView content = list.getRefreshableView().getChildAt(0).findViewWithTag("binding_2");
        assertEquals("Level 1 Unit 1: Hello song", content.getText().toString());

        ((View) content.getParent()).performClick();
        // The click above went to the parent of the content text, the view treated as the row. The
        // detail intent it started is taken here.
        Intent detail = nextStarted();
        assertEquals(TeacherPictureRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(8401, detail.getLongExtra("taskid", 0));
        TeacherPictureRecordDetailActivity page =
                Robolectric.buildActivity(TeacherPictureRecordDetailActivity.class, detail).setup().get();
        TprViewModel model = RendaVelViewModel.getViewModel(RuntimeEnvironment.getApplication(), page,
                TprViewModel.class, page);
        // The detail page's view model is polled until the class info arrives, and the poster URLs
        // are read only after that.
        waitFor(() -> model.getClassInfoLiveData().getValue() != null);
        assertEquals(3, model.getPosterUrlsLiveData().getValue().size());
        assertEquals(88101, model.getClassInfoLiveData().getValue().getRoomid());
        assertEquals(5101, model.getClassInfoLiveData().getValue().getLessonid());
    }

    @Test
    public void aTprTasksEnterClassroomOpensTheClassroomOfItsLesson() throws Exception {
        signInTeacher();
        TeacherPictureRecordListActivity activity = fromHomeGrid("TPR activities", TeacherPictureRecordListActivity.class);
        QueryListView2 list = listIn(page(activity, 0).getView());
        waitFor(() -> list.getRefreshableView().getChildCount() == 1);
        ((View) list.getRefreshableView().getChildAt(0).findViewWithTag("binding_2").getParent()).performClick();
        TeacherPictureRecordDetailActivity page =
                Robolectric.buildActivity(TeacherPictureRecordDetailActivity.class, nextStarted()).setup().get();
        // the button shows once the task's class is loaded
        View enter = showing(page.getWindow().getDecorView(), page.getString(R.string.tpr_enter_classroom));
        waitFor(() -> enter.getVisibility() == View.VISIBLE);
        enter.performClick();

        // the class's classroom (ctype 1: landscape), opened for a result
        AtomicReference<ShadowActivity.IntentForResult> classroom = new AtomicReference<>();
        waitFor(() -> {
            ShadowActivity.IntentForResult started;
            // Activities started for a result are drained from the detail page's shadow until one
            // is a classroom; any started before it are skipped.
            while ((started = shadowOf(page).getNextStartedActivityForResult()) != null) {
                if (isClassroom(started.intent)) {
                    classroom.set(started);
                    return true;
                }
            }
            return false;
        });
        Intent intent = classroom.get().intent;
        assertEquals(ClassRoomLandscapeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(110, classroom.get().requestCode);
        assertEquals(88101, intent.getLongExtra("roomId", 0));
        assertEquals(5101, intent.getLongExtra("lessonId", 0));
        assertEquals(1, intent.getIntExtra("classroomVersion", 0));
        // The extra is passed as the assertion message, so a failure shows its whole value. Only
        // its prefix, with the room and lesson ids, is fixed.
        assertTrue(intent.getStringExtra("extra"), intent.getStringExtra("extra").startsWith("?roomid=88101&lessonid=5101&"));
    }

    @Test
    public void aTprDetailWithoutItsCoursewareClosesAtOnce() throws Exception {
        signInTeacher();
        // The intent is built by hand with only taskid and status, and the page is expected to be
        // finishing as soon as setup returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherPictureRecordDetailActivity.class)
                .putExtra("taskid", 8401L).putExtra("status", 1);
        TeacherPictureRecordDetailActivity page =
                Robolectric.buildActivity(TeacherPictureRecordDetailActivity.class, intent).setup().get();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPictureBookTaskFromTheHomeOpensItsBookInThePictureBookClassroom() throws Exception {
        signInTeacher();
        ServerAccountProfile.getInstance().refresh();
        // The profile is refreshed, and the test waits until it reports a picture book task before
        // opening the home grid, whose entry is then looked up by its text.
        waitFor(() -> ServerAccountProfile.getInstance().hasPictureBookTask());
        ReadPictureBookTaskListActivity activity = fromHomeGrid("Picture book tasks", ReadPictureBookTaskListActivity.class);
        QueryListView2 list = listIn(activity.getWindow().getDecorView());
        waitFor(() -> rows(list) == 2);
        RecyclerView rows = list.getRefreshableView();
        // The list is measured and laid out at 1080 by 1920 so the RecyclerView creates its row
        // views; until then there is nothing to search.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        View book = showing(rows, "The Very Busy Bee");
        // As in fromHomeGrid, the climb goes from the title up to the first ancestor with a click
        // listener.
        while (!book.hasOnClickListeners()) {
            book = (View) book.getParent();
        }
        book.performClick();

        Intent classroom = nextStarted();
        assertEquals(ClassRoomPicBookActivity.class.getName(), classroom.getComponent().getClassName());
        // classroomPage creates the classroom, takes the URL its web view last loaded, fetches it
        // and returns the body, which must name the book.
        assertTrue(classroomPage(classroom).contains("The Very Busy Bee"));
    }

    @Test
    public void teacherSchoolArticlesOpenFromTheirRoute() throws Exception {
        signInTeacher();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // openUrl is expected to return true and to handle the link by starting an activity from
        // host, so the intent is read from host's shadow.
        assertTrue(Route.instance().openUrl(host, "/teacherschool/sublist/Tips/1"));
        Intent intent = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(TeacherSchoolActivity.class.getName(), intent.getComponent().getClassName());
        TeacherSchoolActivity school = Robolectric.buildActivity(TeacherSchoolActivity.class, intent).setup().get();
        QueryListView2 list = school.findViewById(R.id.teacher_school_list);
        waitFor(() -> rows(list) == 2);

        // an article without a route opens its link in the web view screen
        RecyclerView rows = list.getRefreshableView();
        // The list is laid out as in the other list tests, so the first row's view exists before
        // it is clicked.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).findViewById(R.id.q).performClick();
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith("https://school.example/articles/"));
    }
}
