/*
 * Tests the task center page opened through its route: its video list, the task lists on the
 * pager's second and third tabs, the filters both lists take, and starting a review task's
 * classroom from a Compose button. Each test signs in, opens the page and fetches the page's view
 * models. It then polls their item flows on the main looper until the expected items arrive.
 * Compose buttons are found by walking the semantics trees of every composition under the window,
 * matching click actions and exact texts.
 */
package com.obvalia.taskcenter;

import static com.obvalia.taskcenter.TaskTestSupport.classroomPage;
import static com.obvalia.taskcenter.TaskTestSupport.follow;
import static com.obvalia.taskcenter.TaskTestSupport.isClassroom;
import static com.obvalia.taskcenter.TaskTestSupport.settle;
import static com.obvalia.taskcenter.TaskTestSupport.signInTeacher;
import static com.obvalia.taskcenter.TaskTestSupport.texts;
import static com.obvalia.taskcenter.TaskTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.viewpager.widget.ViewPager;

import com.obvalia.account.AccountImpl;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.taskcenter.main.TaskCenterActivity;
import com.obvalia.taskcenter.main.model.Task;
import com.obvalia.taskcenter.main.model.Video;
import com.obvalia.taskcenter.main.viewmodel.TaskListViewModel;
import com.obvalia.taskcenter.main.viewmodel.VideoListViewModel;
import com.rendavel.app.AppTestRunner;
import com.rendavel.classroom.newroom.ClassRoomRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class TaskCenterTest {

    private static TaskCenterActivity open() {
        // follow navigates the route as the app does and returns the intent it started. Building
        // the page from that intent with setup runs the full start-up the app would.
        Intent intent = follow("/taskcenter/activity");
        return Robolectric.buildActivity(TaskCenterActivity.class, intent).setup().get();
    }

    private static <T> T model(TaskCenterActivity activity, Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        // The view model is looked up with the page as its owner, so the test reaches the instance
        // the page fills. The raw class gets past the generic bound, and the result is cast back
        // unchecked.
        return (T) RendaVelViewModel.getViewModel(app, activity, (Class) type, activity);
    }

    private static List<String> titles(List<Task> tasks) {
        List<String> titles = new ArrayList<>();
        for (Task task : tasks) {
            // Tasks of type 1 are named by their title and all others by their content, so the
            // expected lists mix both.
            titles.add(task.getTaskType() == 1 ? task.getTitle() : task.getContent());
        }
        return titles;
    }

    /** The nodes of the compositions under the view a user can tap that show just the text. */
    private static List<SemanticsNode> buttons(View view, String text) {
        List<SemanticsNode> found = new ArrayList<>();
        // Compose hosts implement ViewRootForTest. They are measured and laid out first so their
        // semantics tree is current, and the unmerged tree is used so that nested texts keep their
        // own nodes.
        if (view instanceof ViewRootForTest) {
            ((ViewRootForTest) view).measureAndLayoutForTest();
            collect(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), text, found);
        }
        // Every child view is searched as well, so compositions nested anywhere under the given
        // view are found, and each match is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(buttons(((ViewGroup) view).getChildAt(i), text));
            }
        }
        return found;
    }

    private static void collect(SemanticsNode node, String text, List<SemanticsNode> found) {
        // A node counts only if it has a click action and the texts it and its children show are
        // exactly the one text. A button with any further label does not match.
        if (SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick()) != null
                && texts(node).equals(List.of(text))) {
            found.add(node);
        }
        for (SemanticsNode child : node.getChildren()) {
            collect(child, text, found);
        }
    }

    @Test
    public void taskCenterOpensOnTheExcellentVideosOfTheTeacher() throws Exception {
        signInTeacher();
        TaskCenterActivity activity = open();
        VideoListViewModel videos = model(activity, VideoListViewModel.class);
        waitFor(() -> videos.getItemsFlow().getValue().getItems().size() == 3);
        Video first = videos.getItemsFlow().getValue().getItems().get(0);
        assertEquals("Greetings and names", first.getTitle());
        assertEquals(1, first.getIndex());
    }

    @Test
    public void readingAVideosRemarkMovesItToTheFinishedFilter() throws Exception {
        signInTeacher();
        TaskCenterActivity activity = open();
        VideoListViewModel videos = model(activity, VideoListViewModel.class);
        waitFor(() -> videos.getItemsFlow().getValue().getItems().size() == 3);

        videos.submitRemark(videos.getItemsFlow().getValue().getItems().get(0));
        settle();
        // The filters are passed in the view model's own order. With these, the list is expected
        // to shrink to two videos, led by the one just remarked.
        videos.applyFilters(0, 0, 2, true);
        waitFor(() -> videos.getItemsFlow().getValue().getItems().size() == 2);
        assertEquals("Greetings and names", videos.getItemsFlow().getValue().getItems().get(0).getTitle());
    }

    @Test
    public void practiceAndReviewTabsListTheirTasks() throws Exception {
        signInTeacher();
        TaskCenterActivity activity = open();
        TaskListViewModel tasks = model(activity, TaskListViewModel.class);
        ViewPager pager = activity.findViewById(R.id.task_center_pager);

        // The same task list model is polled after each tab change, and its items are expected to
        // follow the tab shown.
        pager.setCurrentItem(1);
        waitFor(() -> titles(tasks.getItemsFlow().getValue().getItems())
                .equals(List.of("Say hello", "My family", "At school")));

        pager.setCurrentItem(2);
        waitFor(() -> titles(tasks.getItemsFlow().getValue().getItems())
                .equals(List.of("Review: greetings", "Review: weather")));
        // a status filter: only the rejected review task
        tasks.applyFilters(2, 4, 0, "", 0, "", true);
        waitFor(() -> titles(tasks.getItemsFlow().getValue().getItems()).equals(List.of("Review: weather")));
    }

    @Test
    public void aReviewTasksStartOpensItsClassroom() throws Exception {
        signInTeacher();
        TaskCenterActivity activity = open();
        TaskListViewModel tasks = model(activity, TaskListViewModel.class);
        ViewPager pager = activity.findViewById(R.id.task_center_pager);
        pager.setCurrentItem(2);
        waitFor(() -> titles(tasks.getItemsFlow().getValue().getItems())
                .equals(List.of("Review: greetings", "Review: weather")));

        // the button of "Review: greetings" (8211); the other review task shows "Redo"
        String start = activity.getString(R.string.p);
        List<SemanticsNode> starts = new ArrayList<>();
        // The label comes from the resources, so the match holds for the current locale. The list
        // is rebuilt on every poll, since buttons returns all current matches; the wait ends when
        // exactly one button shows the label.
        waitFor(() -> {
            starts.clear();
            starts.addAll(buttons(activity.getWindow().getDecorView(), start));
            return starts.size() == 1;
        });
        // The click action is called straight from the semantics node, without any touch event.
        SemanticsConfigurationKt.getOrNull(starts.get(0).getConfig(), SemanticsActions.INSTANCE.getOnClick())
                .getAction().invoke();

        // the review classroom, with the task's ids
        Intent[] classroom = new Intent[1];
        waitFor(() -> {
            Intent started;
            // Started intents are drained in order until one opens a classroom screen, skipping
            // any other activity started first. The array carries the match out of the lambda.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (isClassroom(started)) {
                    classroom[0] = started;
                    return true;
                }
            }
            return false;
        });
        assertEquals(ClassRoomRecordActivity.class.getName(), classroom[0].getComponent().getClassName());
        assertEquals(601, classroom[0].getLongExtra("cid", 0));
        assertEquals(1, classroom[0].getIntExtra("rtype", 0));
        assertEquals(401, classroom[0].getLongExtra("kid", 0));
        assertEquals(7101, classroom[0].getLongExtra("rewId", 0));
        assertEquals(88001, classroom[0].getLongExtra("roomId", 0));
        // its page is the task's
        assertTrue(classroomPage(classroom[0]).contains("Review: greetings"));
    }

    @Test
    public void withoutASignedInTeacherTheListsStayEmpty() throws Exception {
        signInTeacher();
        // Keeps the user id but replaces the token from sign-in with "expired", so the page loads
        // without the session the server issued.
        AccountImpl.instance().setLoginInfo(false, "expired", "", 1001);
        TaskCenterActivity activity = open();
        VideoListViewModel videos = model(activity, VideoListViewModel.class);
        waitFor(() -> !videos.getLoadingFlow().getValue());
        // After loading stops, settle lets any late answers arrive before the lists are checked.
        // An answer that came after the flag dropped would therefore still fail the test.
        settle();
        assertTrue(videos.getItemsFlow().getValue().getItems().isEmpty());
        assertFalse(videos.getItemsFlow().getValue().getHasMore());
    }
}
