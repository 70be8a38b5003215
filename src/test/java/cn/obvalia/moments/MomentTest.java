/*
 * Robolectric tests of moments. A picture moment goes from the editor through upload to its
 * label's list, an audio moment carries the uploaded recording and no pictures, and the picture
 * picker's camera cell asks for a photo written through the app's file provider. The test drives
 * picking and recording from outside: the picked picture arrives as an EventBus event, the
 * microphone's output is a file the test writes, and the recorder's result is handed back to the
 * editor with receiveResult. Each test signs the teacher in first and waits on requests with
 * waitFor.
 */
package cn.obvalia.moments;

import static com.obvalia.taskcenter.TaskTestSupport.follow;
import static com.obvalia.taskcenter.TaskTestSupport.nextStarted;
import static com.obvalia.taskcenter.TaskTestSupport.signInTeacher;
import static com.obvalia.taskcenter.TaskTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.cydevex.web.VoiceMessageContent;
import cn.obvalia.moments.create.MomentCreateActivity;
import cn.obvalia.moments.create.PodcastAudioRecordActivity;
import cn.obvalia.moments.create.PodcastShareActivity;
import cn.obvalia.moments.databinding.MomentsActivityCreateMomentBinding;
import cn.obvalia.moments.model.Podcast;
import cn.obvalia.moments.topic.TopicMomentsActivity;
import cn.obvalia.picture.local.SelectLocalPicturesActivity;
import cn.obvalia.picture.model.SelectLocalPictureOption;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseservice.picture.EventTypePicture;
import com.obvalia.teacher.settings.AccountTestSupport;
import com.obvalia.utils.Event;
import com.obvalia.utils.PathManager;
import com.rendavel.app.AppTestRunner;

import de.greenrobot.event.EventBus;

import java.nio.file.Files;
import java.nio.file.Paths;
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
        // The editor's layout is data-bound, and its binding is taken from the root view, which is
        // the first child of the content frame.
        MomentsActivityCreateMomentBinding binding = DataBindingUtil.getBinding(
                ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0));
        // Two label views appear once the labels have loaded; clicking the first one makes it the
        // moment's label.
        waitFor(() -> binding.topicContainer.getChildCount() == 2);
        binding.contentInput.setText("Singing the colours song");
        binding.topicContainer.getChildAt(0).performClick();
        assertEquals("Classroom moments", binding.selectedTopicText.getText().toString());

        // the picker hands the picked picture back as an event
        ArrayList<String> picked = new ArrayList<>();
        picked.add(AccountTestSupport.pictureFile("class.png").getPath());
        EventBus.getDefault().post(eventOf(picked));
        // The nav bar's right text publishes the moment, and the test treats the editor finishing
        // as the sign that publishing is done.
        editor.findViewById(com.obvalia.talk.baseui.R.id.baseui_nav_right_text).performClick();
        waitFor(editor::isFinishing);

        // Publishing starts PodcastShareActivity with the published Podcast in extra "podcast";
        // its one photo URL must point at an uploaded file.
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
        // The list holds one entry before the moment, so the count is 1 + 1 and the moment sits at
        // index 1.
        waitFor(() -> moments.getAdapter() != null && moments.getAdapter().getCount() == 1 + 1);
        Podcast listed = (Podcast) moments.getAdapter().getItem(1);
        assertEquals("Singing the colours song", listed.content());
        // The listed moment must carry the same uploaded URL the publish returned.
        assertEquals(published.photos().get(0).getUrl(), listed.photos().get(0).getUrl());
    }

    @Test
    public void anAudioMomentWithItsVoiceAndNoPictureIsPublished() throws Exception {
        signInTeacher();
        // With ExtraKeyType 1 the editor is opened for an audio moment and offers
        // recordAudioButton.
        MomentCreateActivity editor = Robolectric.buildActivity(MomentCreateActivity.class,
                follow("/moments/moments/create").putExtra("ExtraKeyType", 1)).setup().get();
        MomentsActivityCreateMomentBinding binding = DataBindingUtil.getBinding(
                ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0));
        binding.recordAudioButton.performClick();
        // This intent is used twice: to build the recorder, and later as the request that
        // receiveResult answers.
        Intent recording = shadowOf(editor).getNextStartedActivity();
        PodcastAudioRecordActivity recorder = Robolectric.buildActivity(PodcastAudioRecordActivity.class,
                recording).setup().get();
        // The permission is granted after setup but before the record click that needs it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        View record = recorder.findViewById(R.id.moments_record_start);
        assertTrue(record.isShown());
        // The first click starts recording and the second click stops it. In between, the test
        // writes the file the recorder expects and lets 600 ms of real time pass.
        record.performClick();
        // the sound the microphone would have written
        Files.write(Paths.get(PathManager.getInstance().getAudioDir() + "record.amr.tmp"), new byte[64]);
        Thread.sleep(600);
        record.performClick();
        waitFor(recorder::isFinishing);
        // The recorder finishes with the uploaded voice in extra "voice"; its remote URL must
        // point at an uploaded file.
        VoiceMessageContent voice = (VoiceMessageContent) shadowOf(recorder).getResultIntent().getSerializableExtra("voice");
        assertTrue(voice.getRemoteUrl(), voice.getRemoteUrl().contains("/files/"));

        // The recorder's result intent is delivered to the editor as the answer to the recording
        // request, as the system would do when the recorder closes.
        shadowOf(editor).receiveResult(recording, android.app.Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        binding.contentInput.setText("How I say 'thirty'");
        editor.findViewById(com.obvalia.talk.baseui.R.id.baseui_nav_right_text).performClick();
        waitFor(editor::isFinishing);
        Podcast published = (Podcast) shadowOf(editor).getNextStartedActivity().getSerializableExtra("podcast");
        // The published moment carries the voice's URL as its audio and has no photos.
        assertEquals(voice.getRemoteUrl(), published.audio());
        assertEquals(0, published.photos().size());
    }

    @Test
    public void thePickersCameraCellAsksTheCameraForAPhotoInTheAppsFiles() throws Exception {
        signInTeacher();
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Request code 1; the picker is then built from the intent this call started.
        SelectLocalPicturesActivity.start(page, new SelectLocalPictureOption(), 1);
        SelectLocalPicturesActivity picker = Robolectric.buildActivity(SelectLocalPicturesActivity.class,
                nextStarted()).setup().get();
        // Camera and media read permissions are granted before the camera cell is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        // Cell 0 of the grid is the camera cell; getView builds it unattached, and the click runs
        // its listener.
        grid.getAdapter().getView(0, null, grid).performClick();

        Intent camera = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is asked to write through a content URI of the app's file provider rather
        // than a raw file path.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.rendavel.app.fileProvider", photo.getAuthority());
    }

    /**
     * A depth-first search that checks the view itself before its children and returns the first
     * match of the type, or null when the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test in the condition makes a leaf view skip the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Builds the event the picker posts: kInnerPhotoSelected, with the list of paths as its data.
     */
    private static Event eventOf(ArrayList<String> paths) {
        Event event = new Event(EventTypePicture.kInnerPhotoSelected);
        event.setData(paths);
        return event;
    }
}
