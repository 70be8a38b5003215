/*
 * Drives the student account pages end to end against the shared test server, and each test resets
 * that server first so names, tags and phones start from the same data. The first test logs in,
 * opens the info page by route, changes the English name on the edit page and adds a tag, then
 * reads both back from the server through post. The second test walks the phone change across
 * three pages in a fixed order: check the old number by code, enter the new number, confirm its
 * code. Logging in afterwards shows which number the server accepts.
 */
package com.obvalia.teacher.settings;

import static com.obvalia.teacher.settings.AccountTestSupport.open;
import static com.obvalia.teacher.settings.AccountTestSupport.openIntent;
import static com.obvalia.teacher.settings.AccountTestSupport.openNext;
import static com.obvalia.teacher.settings.AccountTestSupport.post;
import static com.obvalia.teacher.settings.AccountTestSupport.settle;
import static com.obvalia.teacher.settings.AccountTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvalia.baselogic.base.AccountHelper;
import com.rendavel.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import server.ServerStandIn;

/** A student's account info, English name and tags. */
@RunWith(AppTestRunner.class)
public class StudentAccountTest {

    @Test
    public void aStudentChangesTheEnglishNameAndAddsATag() {
        ServerStandIn.shared().reset();
        // Holds null until the login callback runs, so the wait below ends only once login has
        // completed and before any routed page is opened.
        AtomicReference<Boolean> done = new AtomicReference<>();
        AccountHelper.INSTANCE.getAccountTask().login("86", "13900139001", "student123", false,
                (success, code, message, data) -> done.set(success));
        waitUntil(() -> done.get() != null);

        CustomerAccountInfoActivity info = AccountTestSupport.<CustomerAccountInfoActivity>open(
                "/junior_setting/student/account/info").get();
        settle();
        assertEquals("Leo Chen", ((TextView) info.findViewById(R.id.F1).findViewWithTag("binding_7")).getText().toString());

        info.findViewById(R.id.B1).performClick();
        Intent request = shadowOf(info).getNextStartedActivity();
        // The edit page is handed only the English name in the keyName extra, not the full display
        // name asserted above.
        assertEquals("Leo", request.getStringExtra("keyName"));
        Activity page = openIntent(request).get();
        ((EditText) page.findViewById(com.obvalia.talk.baselogic.R.id.edit_text)).setText("Leonard");
        page.findViewById(com.obvalia.talk.baseui.R.id.baseui_nav_right_text).performClick();
        // The page is awaited until it finishes before the server is queried, so the stored ename
        // is read after the save.
        waitUntil(page::isFinishing);
        assertEquals("Leonard", post("/base/account/info/get").optString("ename"));

        info.findViewById(R.id.P1).performClick();
        ModifyCustomerTagsActivity tags = (ModifyCustomerTagsActivity) openIntent(
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
        settle();
        ViewGroup candidates = tags.findViewById(android.R.id.content).findViewWithTag("binding_1");
        ViewGroup selected = tags.findViewById(android.R.id.content).findViewWithTag("binding_3");
        // Four candidate tags exist in the reset data; after one tap the wait expects exactly one
        // child in the selected group.
        assertEquals(4, candidates.getChildCount());
        candidates.getChildAt(0).performClick();
        waitUntil(() -> selected.getChildCount() == 1);
        // The server's label list shows the tap was stored and not only displayed: its selected
        // array must contain the tapped label.
        assertTrue(post("/base/account/label/list").optJSONObject("ent").optJSONArray("selected")
                .toString().contains("Shy"));
    }

    @Test
    public void aStudentChecksTheOldPhoneThenChangesItAndLogsInWithTheNewOne() {
        ServerStandIn.shared().reset();
        logsIn("13900139001");
        CustomerAccountInfoActivity info = AccountTestSupport.<CustomerAccountInfoActivity>open(
                "/junior_setting/student/account/info").get();
        info.findViewById(R.id.I1).performClick();
        Activity check = openIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
        View checkPage = check.findViewById(android.R.id.content);
        checkPage.findViewWithTag("binding_6").performClick();
        // The code is taken from the server's record for the old number, so the code field can be
        // filled only after the send tap has reached the server.
        waitUntil(() -> ServerStandIn.shared().lastVerifyCode("13900139001") != null);
        ((EditText) checkPage.findViewWithTag("binding_4")).setText(ServerStandIn.shared().lastVerifyCode("13900139001"));
        checkPage.findViewWithTag("binding_7").performClick();

        // openNext builds whatever the check page started next, so this step relies on the code
        // check having passed.
        Activity input = openNext(check);
        View inputPage = input.findViewById(android.R.id.content);
        ((EditText) inputPage.findViewWithTag("binding_4").findViewById(com.obvalia.teacher.login.R.id.j))
                .setText("13700137009");
        inputPage.findViewWithTag("binding_7").performClick();
        Activity verify = openNext(input);
        ((EditText) verify.findViewById(com.obvalia.teacher.login.R.id.l))
                .setText(ServerStandIn.shared().lastVerifyCode("13700137009"));
        verify.findViewById(com.obvalia.teacher.login.R.id.c).performClick();
        waitUntil(verify::isFinishing);
        // RESULT_OK is handed to the input page by hand, and the next assertion checks that the
        // input page finishes on it.
        shadowOf(input).receiveResult(verify.getIntent(), Activity.RESULT_OK, null);

        assertTrue(input.isFinishing());
        // The cached account takes the new phone, and the server agrees: with the same password
        // the new number logs in and the old one is refused.
        assertEquals("13700137009", AccountHelper.INSTANCE.getAccount2().getPhone());
        assertTrue(logsIn("13700137009"));
        assertFalse(logsIn("13900139001"));
    }

    /**
     * Logs in with the fixed test password and returns the callback's success flag; it waits until
     * the callback has set the flag, so it never returns the initial null.
     */
    private static boolean logsIn(String phone) {
        AtomicReference<Boolean> done = new AtomicReference<>();
        AccountHelper.INSTANCE.getAccountTask().login("86", phone, "student123", false,
                (success, code, message, data) -> done.set(success));
        waitUntil(() -> done.get() != null);
        return done.get();
    }
}
