package com.rendavel.classroom;

import static com.obvalia.taskcenter.TaskTestSupport.signInTeacher;
import static com.obvalia.taskcenter.TaskTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvalia.log.Param;
import com.rendavel.app.AppTestRunner;
import com.rendavel.classroom.base.helper.AiClassAudioUpload;
import com.rendavel.classroom.old.adapter.ProblemTypeAdapter;
import com.rendavel.classroom.old.model.ProblemType;
import com.rendavel.rtc.callback.RtcCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Classroom pieces with no caller yet: an AI-class recording (K7) goes up as a copy, which is
 * then removed, and an empty one is refused; the problem-type list (K9) shows each type.
 */
@RunWith(AppTestRunner.class)
public class ClassroomPartsTest {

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
