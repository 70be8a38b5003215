/*
 * Walks the teacher's intro video page through one submission. The submit tap is refused while no
 * cover exists, then a video and a cropped cover are supplied through the page's activity-result
 * flow, and submitting switches the page to its review state. The status is then read back through
 * the routed status service, so the check also covers what the server recorded and not only what
 * the page shows.
 */
package com.obvalia.teacher.settings.video;

import static com.obvalia.teacher.settings.AccountTestSupport.loginTeacher;
import static com.obvalia.teacher.settings.AccountTestSupport.pictureFile;
import static com.obvalia.teacher.settings.AccountTestSupport.picked;
import static com.obvalia.teacher.settings.AccountTestSupport.settle;
import static com.obvalia.teacher.settings.AccountTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.talk.baseservice.service.TeacherVideoStatusService;
import com.obvalia.teacher.settings.R;
import com.rendavel.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/** The intro video: upload a video and a cropped cover, submit, and the review status it gets. */
@RunWith(AppTestRunner.class)
public class VideoIntroTest {

    @Test
    public void aVideoWithItsCoverIsSubmittedForReview() throws Exception {
        loginTeacher();
        VideoIntroductionEditActivity page = openPage();
        TextView submit = page.findViewById(R.id.text_video_intro_edit_submit);
        assertEquals("Submit for review", submit.getText().toString());
        // An empty page still offers submission; this first tap only shows the missing-cover
        // toast.
        submit.performClick();
        assertEquals("Please upload a cover picture",
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // The video is a 4096-byte zero-filled file in the cache dir, handed back to the page as
        // the picker's result.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "intro.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[4096]);
        }
        page.findViewById(R.id.text_video_intro_upload_video).performClick();
        Intent picker = shadowOf(page).getNextStartedActivity();
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, picked(video));
        // Waiting for the progress HUD to hide before the next tap lets the video upload finish
        // first.
        waitUntil(() -> !XCProgressHUD.isShowing(page));

        page.findViewById(R.id.text_video_intro_upload_preface).performClick();
        picker = shadowOf(page).getNextStartedActivity();
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, picked(pictureFile("cover.png")));
        // the device's crop page writes the cropped cover where it is asked to
        Intent crop = shadowOf(page).getNextStartedActivity();
        // A picked cover is not uploaded at once: the page first starts the system crop intent and
        // passes it an output uri.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The cropped file must exist at the output uri before the crop result is delivered,
        // because the page continues from that file.
        Files.copy(pictureFile("cropped.png").toPath(), new File(output.getPath()).toPath());
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, null);
        waitUntil(() -> !XCProgressHUD.isShowing(page));

        submit.performClick();
        // The button text is awaited rather than read once, since the submission completes
        // asynchronously.
        waitUntil(() -> "Under review".contentEquals(submit.getText()));
        assertFalse(page.findViewById(R.id.ll_video_intro_edit_buttons).getVisibility() == View.VISIBLE);

        TeacherVideoStatusService service = (TeacherVideoStatusService) ARouter.getInstance()
                .build("/teacher_setting/service/video/intro").navigation();
        // -2 means no answer yet and -3 a failed call, both outside the expected value, so the
        // wait ends on any callback and the assertion tells a failure apart from a wrong status.
        AtomicInteger status = new AtomicInteger(-2);
        service.getTeacherVideoStatus(page, AccountHelper.INSTANCE.getAccount2().getUserId(), (ok, value) -> {
            status.set(ok ? value : -3);
            // The callback is a Kotlin function type, so the Java lambda has to return Unit.
            return kotlin.Unit.INSTANCE;
        });
        waitUntil(() -> status.get() != -2);
        assertEquals(0, status.get());
    }

    /**
     * Opens the page by its route and settles pending work so its views are bound before the first
     * assertion.
     */
    private static VideoIntroductionEditActivity openPage() {
        VideoIntroductionEditActivity page = com.obvalia.teacher.settings.AccountTestSupport
                .<VideoIntroductionEditActivity>open("/teacher_setting/video/intro").get();
        settle();
        return page;
    }
}
