package cn.obvalia.moments;

import static com.obvalia.taskcenter.TaskTestSupport.follow;
import static com.obvalia.taskcenter.TaskTestSupport.nextStarted;
import static com.obvalia.taskcenter.TaskTestSupport.signInTeacher;
import static com.obvalia.taskcenter.TaskTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.moments.create.MomentCreateActivity;
import cn.obvalia.moments.create.PodcastShareActivity;
import cn.obvalia.moments.databinding.MomentsActivityCreateMomentBinding;
import cn.obvalia.moments.model.Podcast;
import cn.obvalia.moments.topic.TopicMomentsActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseservice.picture.EventTypePicture;
import com.obvalia.teacher.settings.AccountTestSupport;
import com.obvalia.utils.Event;
import com.rendavel.app.AppTestRunner;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class MomentTest {

    @Test
    public void aMomentWithAPictureIsUploadedAndListedUnderItsLabel() throws Exception {
        signInTeacher();
        MomentCreateActivity editor = Robolectric.buildActivity(MomentCreateActivity.class,
                follow("/moments/moments/create")).setup().get();
        MomentsActivityCreateMomentBinding binding = DataBindingUtil.getBinding(
                ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0));
        waitFor(() -> binding.topicContainer.getChildCount() == 2);
        binding.contentInput.setText("Singing the colours song");
        binding.topicContainer.getChildAt(0).performClick();
        assertEquals("Classroom moments", binding.selectedTopicText.getText().toString());

        // the picker hands the picked picture back as an event
        ArrayList<String> picked = new ArrayList<>();
        picked.add(AccountTestSupport.pictureFile("class.png").getPath());
        EventBus.getDefault().post(eventOf(picked));
        editor.findViewById(com.obvalia.talk.baseui.R.id.baseui_nav_right_text).performClick();
        waitFor(editor::isFinishing);

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(PodcastShareActivity.class.getName(), share.getComponent().getClassName());
        Podcast published = (Podcast) share.getSerializableExtra("podcast");
        assertEquals(1, published.photos().size());
        assertTrue(published.photos().get(0).getUrl().contains("/files/"));

        ARouter.getInstance().build("/moments/topicList").withString("labelId", "9301")
                .withString("labelText", "Classroom moments").navigation(RuntimeEnvironment.getApplication());
        TopicMomentsActivity label = Robolectric.buildActivity(TopicMomentsActivity.class, nextStarted()).setup().get();
        ListView moments = ((QueryListView) ((ViewGroup) label.findViewById(R.id.fragment_container)).getChildAt(0))
                .getRefreshableView();
        waitFor(() -> moments.getAdapter() != null && moments.getAdapter().getCount() == 1 + 1);
        Podcast listed = (Podcast) moments.getAdapter().getItem(1);
        assertEquals("Singing the colours song", listed.content());
        assertEquals(published.photos().get(0).getUrl(), listed.photos().get(0).getUrl());
    }

    private static Event eventOf(ArrayList<String> paths) {
        Event event = new Event(EventTypePicture.kInnerPhotoSelected);
        event.setData(paths);
        return event;
    }
}
