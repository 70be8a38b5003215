/*
 * Drives the login, registration and password-reset screens under Robolectric against
 * ServerStandIn, which is reset to its seed around each test. Each test builds a screen, fills its
 * fields through their inner text views, clicks, and then waits with waitUntil, which keeps idling
 * the main looper so the server's answers get handled. start and waitForStart pick up the intent a
 * screen launched and build the next screen from that same intent, so its extras travel along the
 * flow. logsIn checks the outcome by logging in through AccountHelper's account task directly,
 * without any screen.
 */
package com.obvalia.teacher.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvalia.account.entity.KVerifyCodeType;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.teacher.login.activity.FindPasswordActivity;
import com.obvalia.teacher.login.activity.InputRegisterInfoActivity;
import com.obvalia.teacher.login.activity.InputVerifyCodeActivity;
import com.obvalia.teacher.login.activity.LoginActivity;
import com.obvalia.teacher.login.activity.RegisterActivity;
import com.obvalia.teacher.login.activity.SetPasswordActivity;
import com.rendavel.app.AppTestRunner;
import com.rendavel.main.servicer.GuidePageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import server.ServerStandIn;

/** L1–L6, S5: log in, register and reset a password against the server stand-in. */
@RunWith(AppTestRunner.class)
public class LoginTest {
    /**
     * Phone of the seeded account; with "teacher123" it logs in as user 1001, as the first test
     * checks.
     */
    private static final String kPhone = "13800138000";
    /**
     * A phone the seed does not hold, so registering it can succeed; the taken-phone test uses
     * kPhone instead.
     */
    private static final String kNewPhone = "13700137000";

    /**
     * Resetting before each test gives it the seed no matter what an earlier test, in this class
     * or another, changed.
     */
    @Before
    public void setUp() throws Exception {
        ServerStandIn.shared().reset();
    }

    /**
     * Resetting again afterwards leaves the seeded data in place for whatever runs next.
     */
    @After
    public void resetServer() {
        ServerStandIn.shared().reset();
    }

    @Test
    public void guidePageLoginWithTheSeededAccountOpensTheMainScreen() {
        // setup() takes the activity through create, start and resume so its views can be clicked.
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        guide.findViewById(com.rendavel.main.servicer.R.id.b).performClick();
        // start fails the test unless the guide page launched LoginActivity.
        LoginActivity login = start(LoginActivity.class, guide);

        logIn(login, kPhone, "teacher123");
        // The main screen's intent is read from the application's record of started activities,
        // not from the login activity's.
        Intent main = waitForStart(null);

        assertEquals("com.rendavel.main.servicer.MainActivity", main.getComponent().getClassName());
        // Besides the screen change, the account AccountHelper now holds must be the seeded user
        // 1001.
        assertEquals(1001, AccountHelper.instance.getAccount2().getUserId());
    }

    @Test
    public void aSavedAccountLogsInWithItsStoredPassword() {
        // This first successful login is what lets the next login screen come up filled in; its
        // started intent is consumed so the next waitForStart sees only the second login's.
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(first, kPhone, "teacher123");
        waitForStart(null);

        // the next login screen fills the saved account, its password as stored
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only the agreement and the login button are clicked, so the password sent is whatever
        // the screen filled in from storage.
        login.findViewById(R.id.rb_agreement).performClick();
        login.findViewById(R.id.bn_login).performClick();
        Intent main = waitForStart(null);

        assertEquals("com.rendavel.main.servicer.MainActivity", main.getComponent().getClassName());

        // a password typed over the saved one is sent as typed
        LoginActivity retyped = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // type replaces the filled-in password by setting the text of the child with id i inside
        // the password field.
        type(retyped.findViewById(R.id.input_password), R.id.i, "teacher123");
        retyped.findViewById(R.id.rb_agreement).performClick();
        retyped.findViewById(R.id.bn_login).performClick();
        assertEquals("com.rendavel.main.servicer.MainActivity", waitForStart(null).getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersError() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // The last digit differs from the seeded password.
        logIn(login, kPhone, "teacher124");
        // String.valueOf turns a missing toast (null) into "null", so the comparison stays false
        // until the server's message is shown instead of throwing.
        waitUntil(() -> "Wrong password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // A refused login must not have started any screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void registeringWithTheIssuedCodeCreatesAnAccountThatLogsIn() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The phone field is a compound view; type sets the text of its inner view j.
        type(register.findViewById(R.id.Q), R.id.j, kNewPhone);
        register.findViewById(R.id.w).performClick();
        register.findViewById(R.id.c).performClick();
        // start fails unless the register screen launched InputVerifyCodeActivity, and builds it
        // from that intent.
        InputVerifyCodeActivity verify = start(InputVerifyCodeActivity.class, register);

        // The code is taken from the server's record of the last code issued to this phone.
        enterCode(verify, ServerStandIn.shared().lastVerifyCode(kNewPhone));
        InputRegisterInfoActivity info = start(InputRegisterInfoActivity.class, verify);

        // The avatar click starts another activity, whose intent is answered below.
        info.findViewById(R.id.avatar_container).performClick();
        // A real 64 by 64 PNG is written so the screen receives a readable file URI as the result.
        File picture = File.createTempFile("avatar", ".png");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", picture);
        // receiveResult answers the very intent the screen started, with RESULT_OK and the
        // picture's URI as data.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        info.findViewById(R.id.tv_gender_female).performClick();
        ((EditText) info.findViewById(R.id.et_nickname)).setText("Nora");
        ((EditText) info.findViewById(R.id.et_password)).setText("nora2024");
        info.findViewById(R.id.btn_register).performClick();
        // The screen finishing is what the test waits on before reading its result code.
        waitUntil(info::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        // The new phone must now log in with the password chosen on the info screen.
        assertTrue(logsIn(kNewPhone, "nora2024"));
    }

    @Test
    public void registeringATakenPhoneShowsTheServersError() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // kPhone is already in the seed, so the server refuses to go on with registration.
        type(register.findViewById(R.id.Q), R.id.j, kPhone);
        register.findViewById(R.id.w).performClick();
        register.findViewById(R.id.c).performClick();

        // No verify screen is expected here; only the server's error toast is awaited.
        waitUntil(() -> "This phone number is already registered"
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void resettingThePasswordChangesWhatLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The phone is entered before the forgotten-password link is clicked, so the reset flow
        // that follows is for the seeded account.
        type(login.findViewById(R.id.input_phone_number), R.id.j, kPhone);
        login.findViewById(R.id.tv_forget_password).performClick();
        FindPasswordActivity find = start(FindPasswordActivity.class, login);

        find.findViewById(R.id.btn_confirm).performClick();
        InputVerifyCodeActivity verify = start(InputVerifyCodeActivity.class, find);
        enterCode(verify, ServerStandIn.shared().lastVerifyCode(kPhone));
        SetPasswordActivity set = start(SetPasswordActivity.class, verify);

        ((EditText) set.findViewById(R.id.h)).setText("changed42");
        // After this click the test waits for the screen to finish and checks it returned
        // RESULT_OK.
        set.findViewById(R.id.c).performClick();
        waitUntil(set::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // Both directions are checked: the new password works and the old one no longer does.
        assertTrue(logsIn(kPhone, "changed42"));
        assertFalse(logsIn(kPhone, "teacher123"));
    }

    @Test
    public void aWrongCodeShowsTheServersErrorAndOpensNothing() {
        // FindPasswordActivity is built directly with "code" and "phone" extras, skipping the
        // login screen.
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class,
                new Intent().putExtra("code", "86").putExtra("phone", kPhone)).setup().get();
        find.findViewById(R.id.btn_confirm).performClick();
        InputVerifyCodeActivity verify = start(InputVerifyCodeActivity.class, find);

        String code = ServerStandIn.shared().lastVerifyCode(kPhone);
        // The entered code always differs from the issued one: issued "0000" gives "0001",
        // anything else gives "0000".
        enterCode(verify, code.equals("0000") ? "0001" : "0000");
        waitUntil(() -> "Wrong verification code".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // The verify screen must not have started the set-password screen.
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void afterThreeSmsAPictureCodeComesFirst() {
        // Three reset-code requests go straight through the account task, each awaited before the
        // next.
        for (int i = 0; i < 3; i++) {
            AtomicReference<Boolean> sent = new AtomicReference<>();
            // The callback records true only when the request succeeded and no picture code was
            // demanded; null in the reference means no answer yet.
            AccountHelper.instance.getAccountTask().getVerifyCode("86", kPhone, KVerifyCodeType.kResetPassword,
                    0, "", (ok, needPicture, id, url, bound, message) -> sent.set(ok && !needPicture));
            waitUntil(() -> sent.get() != null);
            assertTrue(sent.get());
        }
        // The third code is kept to show that the fourth request issues none.
        String third = ServerStandIn.shared().lastVerifyCode(kPhone);
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class,
                new Intent().putExtra("code", "86").putExtra("phone", kPhone)).setup().get();
        // This confirm makes the fourth code request for the phone.
        find.findViewById(R.id.btn_confirm).performClick();
        InputVerifyCodeActivity verify = start(InputVerifyCodeActivity.class, find);
        // The view R must be visible and the last code unchanged, so the fourth request did not
        // issue a new code.
        assertEquals(View.VISIBLE, verify.findViewById(R.id.R).getVisibility());
        assertEquals(third, ServerStandIn.shared().lastVerifyCode(kPhone));

        // The picture's id comes from the verify screen's "picture_code_id" extra, 0 if absent,
        // and the server gives back that picture's text.
        String captcha = ServerStandIn.shared().captchaText(
                verify.getIntent().getLongExtra("picture_code_id", 0));
        ((EditText) verify.findViewById(R.id.k)).setText(captcha);
        // Once M is clicked with the picture text in place, the wait lasts until the server
        // records a code different from the third.
        verify.findViewById(R.id.M).performClick();
        waitUntil(() -> !third.equals(ServerStandIn.shared().lastVerifyCode(kPhone)));

        // The freshly issued code must lead on to SetPasswordActivity, which start asserts.
        enterCode(verify, ServerStandIn.shared().lastVerifyCode(kPhone));
        start(SetPasswordActivity.class, verify);
    }

    /**
     * Fills both compound fields, ticks the agreement and presses login; the outcome arrives later
     * through the main looper.
     */
    private static void logIn(LoginActivity login, String phone, String password) {
        type(login.findViewById(R.id.input_phone_number), R.id.j, phone);
        type(login.findViewById(R.id.input_password), R.id.i, password);
        login.findViewById(R.id.rb_agreement).performClick();
        login.findViewById(R.id.bn_login).performClick();
    }

    /**
     * Sets the code into the text view l and clicks c; any answer comes back asynchronously.
     */
    private static void enterCode(InputVerifyCodeActivity verify, String code) {
        ((EditText) verify.findViewById(R.id.l)).setText(code);
        verify.findViewById(R.id.c).performClick();
    }

    /**
     * field is a compound view; the text goes into its inner text view with the given id.
     */
    private static void type(View field, int editTextId, String text) {
        ((TextView) field.findViewById(editTextId)).setText(text);
    }

    /** Waits for the activity (the application when null) to start the next screen. */
    private static Intent waitForStart(Activity from) {
        // The AtomicReference carries the intent out of the lambda.
        AtomicReference<Intent> started = new AtomicReference<>();
        waitUntil(() -> {
            // getNextStartedActivity removes the intent it returns, so the intent handed back is
            // consumed and a later call sees a later start.
            started.set(from == null
                    ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                    : shadowOf(from).getNextStartedActivity());
            return started.get() != null;
        });
        return started.get();
    }

    /**
     * Waits for from to start something, asserts it is the expected screen, then builds that
     * screen from the same intent so its extras arrive.
     */
    private static <T extends Activity> T start(Class<T> screen, Activity from) {
        Intent intent = waitForStart(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Logs in with country code "86" through the account task, with no screen, and blocks until
     * the callback answers.
     */
    private static boolean logsIn(String phone, String password) {
        AtomicReference<Boolean> success = new AtomicReference<>();
        AccountHelper.instance.getAccountTask().login("86", phone, password, false,
                (ok, code, message, data) -> success.set(ok));
        waitUntil(() -> success.get() != null);
        return success.get();
    }

    /**
     * Polls the condition with a 10 ms pause and a 10 second limit, failing the test with "timed
     * out" when it passes.
     */
    private static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Server answers are handled on the main looper, so it must be run for the condition
            // ever to change.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
