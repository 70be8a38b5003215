/*
 * Checks the teacher account hub: what it shows for the seeded teacher, that the review request is
 * refused while the voice introduction is missing, and that recording one lets the request go
 * through. Views are read through the hub's binding, taken by reflection, and pages the hub starts
 * are built from their intents through AccountTestSupport. binding is shared with AccountEditTest.
 */
package com.obvalia.teacher.settings;

import static com.obvalia.teacher.settings.AccountTestSupport.loginTeacher;
import static com.obvalia.teacher.settings.AccountTestSupport.open;
import static com.obvalia.teacher.settings.AccountTestSupport.openIntent;
import static com.obvalia.teacher.settings.AccountTestSupport.post;
import static com.obvalia.teacher.settings.AccountTestSupport.settle;
import static com.obvalia.teacher.settings.AccountTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obvalia.baselogic.voice.VoiceRecordClickAndWaitView;
import com.obvalia.teacher.settings.databinding.TeacherSettingsActivityAccountInfoServicerBinding;
import com.rendavel.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class AccountHubTest {

    @Test
    public void hubShowsTheTeachersAccountChecksItAndOpensTheNicknameEditor() throws Exception {
        loginTeacher();
        ServicerAccountInfoActivity hub = AccountTestSupport.<ServicerAccountInfoActivity>open(
                "/teacher_setting/teacher/account/info").get();
        // settle lets the hub's loading requests finish before the views are read.
        settle();

        TeacherSettingsActivityAccountInfoServicerBinding binding = binding(hub);
        assertEquals("Emma Wilson", binding.Q.getText().toString());
        assertEquals("Female", binding.P.getText().toString());
        assertEquals("Approved", binding.E.getText().toString());
        assertEquals("Completed", binding.k1.getText().toString());
        // Only the start of z's text is checked.
        assertTrue(binding.z.getText().toString().startsWith("Payoneer"));

        // the review can't be asked for while an item is missing: the voice introduction
        hub.findViewById(R.id.g).performClick();
        assertEquals("Please record a voice introduction", ShadowToast.getTextOfLatestToast());

        hub.findViewById(R.id.I).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(ModifyNickNameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Emma Wilson", next.getStringExtra("keyName"));
    }

    @Test
    public void theVoiceIntroductionIsRecordedUploadedAndShownOnTheHub() throws Exception {
        loginTeacher();
        // The controller is kept so the hub can be paused and resumed after the recording.
        ActivityController<ServicerAccountInfoActivity> controller = open("/teacher_setting/teacher/account/info");
        settle();
        controller.get().findViewById(R.id.E).performClick();
        // This page's intent is taken from the application's record of started activities, not the
        // hub's.
        Activity page = openIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
        // The permission is granted before the first click on binding_4.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View content = page.findViewById(android.R.id.content);
        // binding_4 is clicked twice, with the file written and a pause over one second between
        // the clicks.
        content.findViewWithTag("binding_4").performClick();
        // what the microphone gives (the recorder under Robolectric writes nothing), for a second
        VoiceRecordClickAndWaitView recorder = content.findViewWithTag("binding_5");
        // Three bytes go to the recorder's path plus ".tmp".
        java.nio.file.Files.write(java.nio.file.Paths.get(recorder.getRecordFilePath() + ".tmp"), new byte[]{1, 2, 3});
        // 1100 ms makes sure more than one full second has passed before the second click.
        Thread.sleep(1100);
        content.findViewWithTag("binding_4").performClick();
        waitUntil(page::isFinishing);

        // A positive audio duration on the server shows the recording was uploaded.
        assertTrue(post("/base/account/info/get").optInt("audiodur") > 0);
        // The hub is paused and resumed, as on returning from the voice page, before m1 is
        // checked.
        controller.pause().resume();
        assertEquals(View.VISIBLE, binding(controller.get()).m1.getVisibility());
        controller.get().findViewById(R.id.g).performClick();
        // every item is there now (the seed's work entry too): the data goes to review
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog's message view is found by the shared base-logic id.
        TextView message = ShadowDialog.getLatestDialog().findViewById(com.obvalia.talk.baselogic.R.id.tv_message);
        assertEquals("Your information was submitted. We will review it soon.", message.getText().toString());
    }

    /**
     * Package-private so AccountEditTest can reuse it; mBindingView is private in
     * BaseBindingActivity, hence the reflection.
     */
    static TeacherSettingsActivityAccountInfoServicerBinding binding(ServicerAccountInfoActivity hub)
            throws Exception {
        java.lang.reflect.Field field = com.obvalia.baselogic.activity.BaseBindingActivity.class
                .getDeclaredField("mBindingView");
        field.setAccessible(true);
        return (TeacherSettingsActivityAccountInfoServicerBinding) field.get(hub);
    }
}
