package com.rendavel.classroom;

import static com.obvalia.taskcenter.TaskTestSupport.signInTeacher;
import static com.obvalia.taskcenter.TaskTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.log.Param;
import com.obvalia.network.ThreadPool;
import com.obvalia.teacher.appointment.AppointmentActivity;
import com.rendavel.app.AppTestRunner;
import com.rendavel.classroom.base.helper.AiClassAudioUpload;
import com.rendavel.classroom.old.adapter.ProblemTypeAdapter;
import com.rendavel.classroom.old.model.ProblemType;
import com.rendavel.rtc.callback.RtcCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Classroom pieces: at the program's start the classroom's start-up reminds the teacher of her next
 * lesson a minute before it (K4); with no caller yet: an AI-class recording (K7) goes up as a copy, which is
 * then removed, and an empty one is refused; the problem-type list (K9) shows each type.
 */
@RunWith(AppTestRunner.class)
public class ClassroomPartsTest {

    @Test
    public void theTeacherIsRemindedAMinuteBeforeHerNextLesson() throws Exception {
        // the program's start, with the teacher signed in, once its privacy agreement is given
        signInTeacher();
        BaseApp.getInstance().initDelayedServices();
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // her next booked lesson (5001) starts in a day; once every fetch of it is answered (each
        // answer sets the reminder again, counted from the clock that is about to move) and its
        // reminder is set, the clock moves on without running what repeats in between
        waitFor(() -> allAnswered() && shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toHours() >= 23);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(86400 - 70));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Your lesson starts in 1 minute. Please get ready.",
                ((TextView) alert.findViewById(com.obvalia.talk.baselogic.R.id.tv_message)).getText().toString());
        alert.findViewById(com.obvalia.talk.baselogic.R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppointmentActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Whether the app's requests are all answered and their answers have run on the main looper. */
    private static boolean allAnswered() {
        ThreadPoolExecutor requests = (ThreadPoolExecutor) ThreadPool.getExecutor();
        return requests.getActiveCount() == 0 && requests.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle();
    }

    @Test
    public void theProblemTypeListShowsEachType() {
        ArrayList<ProblemType> types = new ArrayList<>();
        types.add(new ProblemType("No sound"));
        types.add(new ProblemType("The video is frozen"));
        ProblemTypeAdapter adapter = new ProblemTypeAdapter(RuntimeEnvironment.getApplication(), types);
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("The video is frozen", ((TextView) row.findViewById(R.id.tvType)).getText().toString());
    }

    @Test
    public void aRecordingIsUploadedAndAnEmptyOneRefused() throws Exception {
        signInTeacher();
        File recording = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ai-class.aac");
        byte[] audio = {1, 2, 3, 4, 5, 6, 7, 8};
        Files.write(recording.toPath(), audio);
        String[] answer = new String[1];
        RtcCallback callback = new RtcCallback() {
            @Override
            public void onSuccess(Param result) {
                answer[0] = result.getString("audioUrl");
            }

            @Override
            public void onFailure(String domain, String msg, int code) {
                answer[0] = "failed: " + msg;
            }
        };
        AiClassAudioUpload.INSTANCE.uploadAudio(callback, recording.getPath());
        waitFor(() -> answer[0] != null);
        assertArrayEquals(audio, new URL(answer[0]).openStream().readAllBytes());
        // only the recording itself is left
        assertEquals(1, recording.getParentFile().listFiles((dir, name) -> name.endsWith(".aac")).length);

        answer[0] = null;
        Files.write(recording.toPath(), new byte[0]);
        AiClassAudioUpload.INSTANCE.uploadAudio(callback, recording.getPath());
        assertEquals("failed: audio file size is zero", answer[0]);
    }
}
