package com.obvalia.taskcenter;

import static com.obvalia.taskcenter.TaskTestSupport.follow;
import static com.obvalia.taskcenter.TaskTestSupport.settle;
import static com.obvalia.taskcenter.TaskTestSupport.signInTeacher;
import static com.obvalia.taskcenter.TaskTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.obvalia.account.AccountImpl;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.taskcenter.main.TaskCenterActivity;
import com.obvalia.taskcenter.main.model.Task;
import com.obvalia.taskcenter.main.model.Video;
import com.obvalia.taskcenter.main.viewmodel.TaskListViewModel;
import com.obvalia.taskcenter.main.viewmodel.VideoListViewModel;
import com.rendavel.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class TaskCenterTest {

    private static TaskCenterActivity open() {
        Intent intent = follow("/taskcenter/activity");
        return Robolectric.buildActivity(TaskCenterActivity.class, intent).setup().get();
    }

    private static <T> T model(TaskCenterActivity activity, Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        return (T) RendaVelViewModel.getViewModel(app, activity, (Class) type, activity);
    }

    private static List<String> titles(List<Task> tasks) {
        List<String> titles = new ArrayList<>();
        for (Task task : tasks) {
            titles.add(task.getTaskType() == 1 ? task.getTitle() : task.getContent());
        }
        return titles;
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
    public void withoutASignedInTeacherTheListsStayEmpty() throws Exception {
        signInTeacher();
        AccountImpl.instance().setLoginInfo(false, "expired", "", 1001);
        TaskCenterActivity activity = open();
        VideoListViewModel videos = model(activity, VideoListViewModel.class);
        waitFor(() -> !videos.getLoadingFlow().getValue());
        settle();
        assertTrue(videos.getItemsFlow().getValue().getItems().isEmpty());
        assertFalse(videos.getItemsFlow().getValue().getHasMore());
    }
}
