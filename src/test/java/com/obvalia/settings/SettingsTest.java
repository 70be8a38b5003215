/*
 * Tests the settings page and the pages it leads to: logging out, choosing the app language and
 * the translation language, the media player choice, clearing the cache, cancelling the account
 * and the network check. Pages are opened by route or by replaying the intent a click recorded,
 * and views are found by ids and binding tags. Results are checked in stored preferences, the
 * account state, server answers, scheduled alarms, toasts and dialogs.
 */
package com.obvalia.settings;

import static com.obvalia.teacher.settings.AccountTestSupport.loginTeacher;
import static com.obvalia.teacher.settings.AccountTestSupport.open;
import static com.obvalia.teacher.settings.AccountTestSupport.openIntent;
import static com.obvalia.teacher.settings.AccountTestSupport.settle;
import static com.obvalia.teacher.settings.AccountTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.network.HttpTask;
import com.obvalia.settings.language.ChangeLanguageActivtiy;
import com.obvalia.talk.baseservice.lanugage.Language;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.util.PhoneNumberUtil;
import com.obvalia.utils.SPUtil;
import com.rendavel.app.AppTestRunner;
import com.rendavel.main.servicer.ServicerSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/** The settings page and the pages it opens. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    /**
     * Opens the settings page by its route and settles it before returning, so every test that
     * uses it starts from the same point.
     */
    private static SettingActivity openSettings() {
        SettingActivity settings = com.obvalia.teacher.settings.AccountTestSupport
                .<SettingActivity>open("/rendavel_settings/set/activity").get();
        settle();
        return settings;
    }

    @Test
    public void logoutEndsTheSessionAndOpensTheLoginPage() {
        loginTeacher();
        // The token is read before logging out, since afterwards the account is a guest. It is
        // sent again below to check that the server refuses it too.
        String token = AccountHelper.INSTANCE.getAccount2().getToken();
        SettingActivity settings = openSettings();
        TextView phone = settings.findViewById(R.id.settings_fragment_container).findViewWithTag("binding_42");
        // The expected text goes through the same formatter, so the check follows its format
        // rather than a fixed spelling of the number.
        assertEquals(PhoneNumberUtil.INSTANCE.formatPhone("13800138000"), phone.getText().toString());

        settings.findViewById(R.id.a).performClick();
        settings.findViewById(com.obvalia.talk.baseui.R.id.baseui_alert_confirm).performClick();
        settle();

        assertTrue(AccountHelper.INSTANCE.getAccount2().isGuest());
        assertTrue(settings.isFinishing());
        AtomicReference<HttpTask> answer = new AtomicReference<>();
        new HttpTaskBuilder("/base/account/info/get").addParam("token", token).setListener(answer::set).execute();
        waitUntil(() -> answer.get() != null);
        // A 401 for the old token shows that the session ended on the server as well as in the
        // app.
        assertEquals(401, answer.get().result.errorCode);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.obvalia.teacher.login.activity.LoginActivity", login.getComponent().getClassName());
    }

    @Test
    public void aNewAppLanguageIsKeptAndTheAppRestartsFromTheSplash() {
        loginTeacher();
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.a1).performClick();
        // The intent the click started is built into a real activity, which must be the language
        // page.
        Activity page = openIntent(shadowOf(settings).getNextStartedActivity()).get();
        assertTrue(page instanceof ChangeLanguageActivtiy);
        settle();
        RecyclerView list = page.findViewById(R.id.fl_content).findViewWithTag("binding_1");
        // row lays the list out before searching it, since the rows exist only after layout.
        row(list, "日本語").performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        alert.findViewById(com.obvalia.talk.baselogic.R.id.btn_confirm).performClick();
        // The main looper's clock is moved on two seconds, so any work posted with a delay of up
        // to that long runs before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        assertEquals("ja", SPUtil.getString("ChangeLanguage", ""));
        assertEquals("JP", SPUtil.getString("ChangeCountry", ""));
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The restart is scheduled as an alarm. The intent saved in its pending intent is the one
        // that must open the splash page.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("com.rendavel.main.servicer.ServicerSplashActivity", restart.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // the next start shows the kept language
        Activity splash = Robolectric.buildActivity(ServicerSplashActivity.class, restart).create().get();
        // Building the splash page from that intent checks that the stored language and country
        // come back as the first locale on the next start.
        assertEquals(new Locale("ja", "JP"), splash.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void theTranslationLanguageIsKept() {
        loginTeacher();
        Activity page = open("/rendavel_settings/trans/language").get();
        settle();
        RecyclerView list = page.findViewById(R.id.settings_fragment_container).findViewWithTag("binding_1");
        row(list, "日本語").performClick();
        assertEquals("ja", Language.getCurrent().getCode());
        assertTrue(page.isFinishing());
        // Finishing with RESULT_OK lets the page that opened this one learn that a language was
        // chosen.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void theMediaPlayerChoiceIsKept() {
        loginTeacher();
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.d1).performClick();
        Activity page = openIntent(shadowOf(settings).getNextStartedActivity()).get();
        View root = page.findViewById(android.R.id.content);
        root.findViewWithTag("binding_1").performClick();
        // The default passed is true, so this passes only if false was actually stored. The next
        // check uses the opposite default for the same reason.
        assertFalse(SPUtil.getBoolean("play_media_use_exoplayer", true));
        root.findViewWithTag("binding_2").performClick();
        assertTrue(SPUtil.getBoolean("play_media_use_exoplayer", false));
    }

    @Test
    public void theGeneralPageClearsTheCache() throws Exception {
        loginTeacher();
        java.io.File cached = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "old.bin");
        // Two kilobytes in the cache directory give the clear something to remove.
        java.nio.file.Files.write(cached.toPath(), new byte[2048]);
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.h1).performClick();
        // This page's intent is taken from the application's shadow rather than from the settings
        // page's.
        Activity page = openIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
        settle();
        page.findViewById(R.id.settings_fragment_container).findViewWithTag("binding_1").performClick();
        assertFalse(cached.exists());
        assertEquals("The cache was cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelledAccountCanNoLongerLogIn() {
        loginTeacher();
        Activity page = open("/rendavel_settings/cancelaccount").get();
        page.findViewById(R.id.settings_cancel_account_confirm).performClick();
        page.findViewById(com.obvalia.talk.baseui.R.id.baseui_alert_confirm).performClick();
        waitUntil(page::isFinishing);
        assertTrue(AccountHelper.INSTANCE.getAccount2().isGuest());

        AtomicReference<String> refused = new AtomicReference<>();
        // Logging in again with the same phone and password must fail. The callback stores an
        // empty string on success and the message on failure, so null means no answer has come
        // yet.
        AccountHelper.INSTANCE.getAccountTask().login("86", "13800138000", "teacher123", false,
                (success, code, message, data) -> refused.set(success ? "" : message));
        waitUntil(() -> refused.get() != null);
        assertEquals("This phone number is not registered", refused.get());
    }

    @Test
    public void theNetworkCheckReportsBothHosts() {
        loginTeacher();
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.D0).performClick();
        // The wait passes its own limit of 120_000 for this step. The report is then read from the
        // message of the latest dialog once that dialog is showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 120_000);
        TextView message = ShadowDialog.getLatestDialog().findViewById(com.obvalia.talk.baselogic.R.id.tv_message);
        String report = message.getText().toString();
        // The report is the assertion message, so a failure shows its whole text.
        assertTrue(report, report.contains("www.app-host.example"));
        assertTrue(report, report.contains("www.baidu.com"));
    }

    /** The list row showing the text; the list is laid out first. */
    private static View row(RecyclerView list, String text) {
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create its row views;
        // before that it has no children. Only the rows that fit on that screen are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches any descendant whose text contains the string, ignoring
            // case. The first row with a match is returned, and no match fails the test.
            child.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return child;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
