/*
 * Checks the account edit pages for nickname, gender, sign and e-mail. Each test logs the seeded
 * teacher in, opens the page by route, changes the field, confirms through the navigation bar and
 * reads back the server's account data and, where relevant, the local copy in AccountHelper.
 * Refused input shows as a toast while the page stays open.
 */
package com.obvalia.teacher.settings;

import static com.obvalia.teacher.settings.AccountTestSupport.loginTeacher;
import static com.obvalia.teacher.settings.AccountTestSupport.open;
import static com.obvalia.teacher.settings.AccountTestSupport.openIntent;
import static com.obvalia.teacher.settings.AccountTestSupport.post;
import static com.obvalia.teacher.settings.AccountTestSupport.settle;
import static com.obvalia.teacher.settings.AccountTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.obvalia.baselogic.base.AccountHelper;
import com.rendavel.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The account hub's edit pages: each change is kept by the server and shown. */
@RunWith(AppTestRunner.class)
public class AccountEditTest {

    /**
     * On these pages the right text of the navigation bar is the confirm action.
     */
    private static void confirm(Activity page) {
        page.findViewById(com.obvalia.talk.baseui.R.id.baseui_nav_right_text).performClick();
    }

    @Test
    public void nicknameIsStoredByTheServerAndShownOnTheHub() throws Exception {
        loginTeacher();
        ServicerAccountInfoActivity hub = AccountTestSupport.<ServicerAccountInfoActivity>open(
                "/teacher_setting/teacher/account/info").get();
        // settle lets the hub's loading requests finish before its views are clicked.
        settle();
        hub.findViewById(R.id.I).performClick();
        // The intent is kept so the hub's result can later be delivered against it.
        Intent request = shadowOf(hub).getNextStartedActivity();
        // Building the page from the hub's intent gives it the current name the hub passed along.
        ModifyNickNameActivity page = AccountTestSupport.<ModifyNickNameActivity>openIntent(request).get();
        EditText field = page.findViewById(com.obvalia.talk.baselogic.R.id.edit_text);
        assertEquals("Emma Wilson", field.getText().toString());

        // Surrounding spaces are sent on purpose; the server must come back with the trimmed name.
        field.setText("  Emma W.  ");
        confirm(page);
        waitUntil(page::isFinishing);

        assertEquals("Emma W.", post("/base/account/info/get").optString("name"));
        // RESULT_OK is delivered for the kept request so the hub can show the new name; null data
        // is enough.
        shadowOf(hub).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals("Emma W.", AccountHubTest.binding(hub).Q.getText().toString());
    }

    @Test
    public void anEmptyNicknameIsRefusedWithoutARequest() {
        loginTeacher();
        ModifyNickNameActivity page = AccountTestSupport.<ModifyNickNameActivity>open(
                "/teacher_setting/setting/nick/name").get();
        ((EditText) page.findViewById(com.obvalia.talk.baselogic.R.id.edit_text)).setText("   ");
        // Whitespace-only text counts as empty.
        confirm(page);
        settle();
        // The page stays open, the toast says why, and the local account keeps the seeded
        // nickname.
        assertFalse(page.isFinishing());
        assertEquals("The nickname can't be empty", ShadowToast.getTextOfLatestToast());
        assertEquals("Emma Wilson", AccountHelper.INSTANCE.getAccount2().getNickName());
    }

    @Test
    public void genderIsSavedAtOnce() {
        loginTeacher();
        ModifyGenderActivity page = AccountTestSupport.<ModifyGenderActivity>open(
                "/teacher_setting/setting/gender").get();
        // There is no confirm step: picking an option saves and finishes the page.
        page.findViewById(R.id.male_option).performClick();
        waitUntil(page::isFinishing);
        // gender 1 is checked both on the server and in AccountHelper's local account.
        assertEquals(1, post("/base/account/info/get").optInt("gender"));
        assertEquals(1, AccountHelper.INSTANCE.getAccount2().getGender());
    }

    @Test
    public void aSignWithABannedWordIsRefusedAndTheWordMarked() {
        loginTeacher();
        ModifySignActivity page = AccountTestSupport.<ModifySignActivity>open(
                "/teacher_setting/setting/text/intro").get();
        EditText field = page.findViewById(R.id.n);
        // The text holds a word the server refuses.
        field.setText("Happy to chat on WeChat any time.");
        confirm(page);
        // The refusal comes as a toast, so the wait is for any toast to appear.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().contains("WeChat"));
        assertFalse(page.isFinishing());
        Spanned text = field.getText();
        // The refused word is marked in the field with at least one ForegroundColorSpan.
        assertTrue(text.getSpans(0, text.length(), ForegroundColorSpan.class).length > 0);

        // A sign without the word is accepted and stored under "sign".
        field.setText("Happy to chat about anything, from travel to business.");
        confirm(page);
        waitUntil(page::isFinishing);
        assertEquals("Happy to chat about anything, from travel to business.",
                post("/base/account/info/get").optString("sign"));
    }

    @Test
    public void emailShowsMaskedAndAnInvalidAddressIsRefused() {
        loginTeacher();
        ModifyEmailActivity page = AccountTestSupport.<ModifyEmailActivity>open(
                "/teacher_setting/setting/email").get();
        EditText field = page.findViewById(com.obvalia.talk.baselogic.R.id.edit_text);
        // The stored address appears in masked form after the page opens, so the test waits for
        // that text.
        waitUntil(() -> "*****wilson@example.com".contentEquals(field.getText()));

        // An address without an at sign is refused with a toast and the page stays.
        field.setText("emma at example");
        confirm(page);
        waitUntil(() -> "Please enter a valid e-mail address".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        field.setText("emma.w@teach.example.com");
        confirm(page);
        waitUntil(page::isFinishing);
        // The new address is read back unmasked from the e-mail endpoint.
        assertEquals("emma.w@teach.example.com",
                post("/base/account/email/get").optJSONObject("ent").optString("email"));
    }
}
