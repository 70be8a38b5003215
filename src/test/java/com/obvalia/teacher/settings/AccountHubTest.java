package com.obvalia.teacher.settings;

import static com.obvalia.teacher.settings.AccountTestSupport.loginTeacher;
import static com.obvalia.teacher.settings.AccountTestSupport.open;
import static com.obvalia.teacher.settings.AccountTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obvalia.teacher.settings.databinding.TeacherSettingsActivityAccountInfoServicerBinding;
import com.rendavel.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class AccountHubTest {

    @Test
    public void hubShowsTheTeachersAccountChecksItAndOpensTheNicknameEditor() throws Exception {
        loginTeacher();
        ServicerAccountInfoActivity hub = AccountTestSupport.<ServicerAccountInfoActivity>open(
                "/teacher_setting/teacher/account/info").get();
        settle();

        TeacherSettingsActivityAccountInfoServicerBinding binding = binding(hub);
        assertEquals("Emma Wilson", binding.Q.getText().toString());
        assertEquals("Female", binding.P.getText().toString());
        assertEquals("Approved", binding.E.getText().toString());
        assertEquals("Completed", binding.k1.getText().toString());
        assertTrue(binding.z.getText().toString().startsWith("Payoneer"));

        // the review can't be asked for while an item is missing: the voice introduction
        hub.findViewById(R.id.g).performClick();
        assertEquals("Please record a voice introduction", ShadowToast.getTextOfLatestToast());

        hub.findViewById(R.id.I).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(ModifyNickNameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Emma Wilson", next.getStringExtra("keyName"));
    }

    static TeacherSettingsActivityAccountInfoServicerBinding binding(ServicerAccountInfoActivity hub)
            throws Exception {
        java.lang.reflect.Field field = com.obvalia.baselogic.activity.BaseBindingActivity.class
                .getDeclaredField("mBindingView");
        field.setAccessible(true);
        return (TeacherSettingsActivityAccountInfoServicerBinding) field.get(hub);
    }
}
