/*
 * Exercises the topic pages with the teacher signed in: the topic list, a topic's detail page and
 * its comments, the routed service that opens a topic by id, and the teacher list behind the call
 * button. Activities are built by hand from the intents the code under test starts, so each step
 * takes the next started intent before building the following page. Views are reached through
 * their data binding objects. Stored comments are read back through a fresh CommentList,
 * independent of the open page.
 */
package com.obvalia.topic;

import static com.obvalia.taskcenter.TaskTestSupport.nextStarted;
import static com.obvalia.taskcenter.TaskTestSupport.post;
import static com.obvalia.taskcenter.TaskTestSupport.settle;
import static com.obvalia.taskcenter.TaskTestSupport.signInTeacher;
import static com.obvalia.taskcenter.TaskTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;

import cn.obvalia.topic.model.Topic;
import cn.obvalia.topic.view.teacher_list.TopicTeacherListActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.comment.Comment;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.RendaVelProvider;
import com.obvalia.topic.databinding.ActivityTopicDetailBinding;
import com.obvalia.topic.databinding.ActivityTopicListBinding;
import com.obvalia.topic.databinding.ActivityTopicTeacherListBinding;
import com.obvalia.topic.model.CommentList;
import com.obvalia.topic.view.topic_detail.TopicDetailActivity;
import com.obvalia.topic.view.topic_list.TopicListActivity;
import com.rendavel.app.AppTestRunner;
import com.rendavel.freetalk.CallNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class TopicTest {

    /** The comment rows of the detail list: after the pull header and the topic header. */
    private static ListView comments(TopicDetailActivity detail) {
        // getRefreshableView unwraps the pull-to-refresh wrapper to the inner ListView; the counts
        // below add 2 for the rows ahead of the comments, so 2 + 2 means a topic with two
        // comments.
        return binding(detail, ActivityTopicDetailBinding.class).queryListView.getRefreshableView();
    }

    /**
     * Takes the first child of the content frame as the binding root and casts its binding to the
     * requested type; a mismatched binding type throws ClassCastException.
     */
    private static <T> T binding(Activity activity, Class<T> type) {
        return type.cast(DataBindingUtil.getBinding(
                ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)));
    }

    private static TopicDetailActivity openTravelFromTheList() throws Exception {
        signInTeacher();
        // A bare host activity gives openRoute a context; the list page it starts is taken from
        // the next started intent and built by hand.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RouterConstants.INSTANCE.openRoute(host, "/topic/list", new Param());
        TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class, nextStarted()).setup().get();
        ListView topics = binding(list, ActivityTopicListBinding.class).queryListView.getRefreshableView();
        // 1 + 2 is one header row plus the two topics in the test data, so position 1 below is the
        // first topic.
        waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getCount() == 1 + 2);
        topics.performItemClick(null, 1, 0);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = nextStarted();
        // The intent carries the topic object itself, and its id must be 9101, the topic whose
        // comments the tests below expect.
        assertEquals(9101, ((Topic) intent.getSerializableExtra(" topic")).getMTopicId());
        return Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aTopicShowsItsStoredCommentsAndANewCommentIsStored() throws Exception {
        TopicDetailActivity detail = openTravelFromTheList();
        ListView rows = comments(detail);
        // Item 2 is the first comment after the two leading rows; the later assertion on the new
        // comment shows the newest comment comes first.
        waitFor(() -> rows.getAdapter().getCount() == 2 + 2);
        assertEquals("Tell me about it in our next lesson.", ((Comment) rows.getAdapter().getItem(2)).getContent());

        // the comment button of the header opens the input
        rows.getAdapter().getView(1, null, rows).findViewWithTag("binding_10").performClick();
        ((EditText) detail.findViewById(com.obvalia.baselogic.R.id.comment_input)).setText("Paris next spring!");
        detail.findViewById(com.obvalia.baselogic.R.id.comment_send_button).performClick();
        // Sending grows the list by one to 2 + 3, and the new comment takes position 2, ahead of
        // the two stored ones.
        waitFor(() -> rows.getAdapter().getCount() == 2 + 3);
        assertEquals("Paris next spring!", ((Comment) rows.getAdapter().getItem(2)).getContent());

        // A separate CommentList for topic 9101 reloads the comments, showing the new one was
        // stored, is listed first and has the signed-in teacher as its author.
        CommentList stored = new CommentList(Comment.CommentType.kTopic, 9101);
        stored.refresh();
        waitFor(() -> stored.itemCount() == 3);
        assertEquals("Paris next spring!", stored.itemAt(0).getContent());
        assertEquals("Emma Wilson", stored.itemAt(0).getAuthor().getNickname());
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        TopicDetailActivity detail = openTravelFromTheList();
        ListView rows = comments(detail);
        waitFor(() -> rows.getAdapter().getCount() == 2 + 2);
        ((EditText) detail.findViewById(com.obvalia.baselogic.R.id.comment_input)).setText("   ");
        // Input of spaces only counts as empty: nothing is stored and the list keeps its 2 + 2
        // rows.
        detail.findViewById(com.obvalia.baselogic.R.id.comment_send_button).performClick();
        // Settling before the counts are compared gives any send started by the tap time to land.
        settle();
        CommentList stored = new CommentList(Comment.CommentType.kTopic, 9101);
        stored.refresh();
        // The stored count stays at the two seeded comments.
        waitFor(() -> stored.itemCount() == 2);
        assertEquals(2 + 2, rows.getAdapter().getCount());
    }

    @Test
    public void aNoticeOpensItsTopicById() throws Exception {
        signInTeacher();
        Activity notices = Robolectric.buildActivity(Activity.class).setup().get();
        // The service is looked up by route and given the topic id as a long in a Bundle; it
        // starts the detail intent itself, which the wait detects on the application's started
        // list.
        RendaVelProvider service = (RendaVelProvider) ARouter.getInstance().build("/topic/service/data").navigation();
        Bundle params = new Bundle();
        params.putLong("topicId", 9102);
        service.startService(notices, params);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Topic topic = (Topic) nextStarted().getSerializableExtra(" topic");
        // 9102 is not the list's topic, so the title shows the lookup follows the id passed in.
        assertEquals("Food", topic.getMTitleEn());
    }

    @Test
    public void theCallButtonListsTheTopicsTeachers() throws Exception {
        TopicDetailActivity detail = openTravelFromTheList();
        binding(detail, ActivityTopicDetailBinding.class).callButton.performClick();
        Intent intent = nextStarted();
        // The call button starts an explicit intent, which is checked by component class before
        // the teacher list page is built from it.
        assertEquals(TopicTeacherListActivity.class.getName(), intent.getComponent().getClassName());
        TopicTeacherListActivity teachers = Robolectric.buildActivity(TopicTeacherListActivity.class, intent)
                .setup().get();
        android.widget.GridView grid = binding(teachers, ActivityTopicTeacherListBinding.class).queryGridView
                .getRefreshableView();
        // The test data has exactly one teacher for this topic, so the grid holds one cell.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        android.view.View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("Emma Wilson", ((android.widget.TextView) row.findViewWithTag("binding_4")).getText().toString());

        // her call button asks for her status first: once she is online it opens the call
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.CAMERA);
        // The online status is posted with the signed-in token before the tap, so the status check
        // the tap makes finds the teacher online; both permissions are granted up front for the
        // same reason.
        post("/status/setuserstatus", new org.json.JSONObject().put("token", AccountImpl.instance().getToken())
                .put("user_id", 1001).put("status", 1));
        row.findViewWithTag("binding_5").performClick();
        // The call screen is started from the teacher list activity, so that activity's shadow,
        // not the application's, holds the intent.
        waitFor(() -> shadowOf(teachers).peekNextStartedActivity() != null);
        assertEquals(CallNewActivity.class.getName(),
                shadowOf(teachers).getNextStartedActivity().getComponent().getClassName());
    }
}
