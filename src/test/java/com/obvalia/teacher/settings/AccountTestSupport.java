package com.obvalia.teacher.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.network.HttpTask;
import com.obvalia.network.ThreadPool;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.profile.account.ServerAccountProfile;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ServerStandIn;

/** Shared steps of the account and settings tests: a fresh server, the seeded teacher logged in. */
public final class AccountTestSupport {
    public static final String kPhone = "13800138000";

    private AccountTestSupport() {
    }

    /** Starts the server over from its seed and logs the seeded teacher in, profile loaded. */
    public static void loginTeacher() {
        ServerStandIn.shared().reset();
        AtomicReference<Boolean> done = new AtomicReference<>();
        AccountHelper.INSTANCE.getAccountTask().login("86", kPhone, "teacher123", false,
                (success, code, message, data) -> done.set(success));
        waitUntil(() -> done.get() != null);
        assertTrue(done.get());
        ServerAccountProfile.getInstance().refresh();
        // the profile a test before left may be another user's
        waitUntil(() -> ServerAccountProfile.getInstance().getId() == 1001);
    }

    /** Runs the main looper until the condition holds (HTTP answers come back on it). */
    public static void waitUntil(BooleanSupplier condition) {
        waitUntil(condition, 10_000);
    }

    public static void waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lets pending requests finish: idles the main looper for a while and until the app's requests
     * are answered and their answers handled (an answer may send the next request).
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 600;
        ThreadPoolExecutor requests = (ThreadPoolExecutor) ThreadPool.getExecutor();
        waitUntil(() -> System.currentTimeMillis() > end && requests.getActiveCount() == 0 && requests.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle());
        ShadowLooper.idleMainLooper();
    }

    /** Posts to the server as the logged-in user and returns the answer's body. */
    public static JSONObject post(String path) {
        AtomicReference<HttpTask> answer = new AtomicReference<>();
        new HttpTaskBuilder(path).setListener(answer::set).execute();
        waitUntil(() -> answer.get() != null);
        return answer.get().result.data;
    }

    /** Opens the route through the route tables and builds the activity it starts. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(String route) {
        ARouter.getInstance().build(route).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return openIntent(intent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> openIntent(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            ShadowLooper.idleMainLooper();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the activity to start the next one (an answer may start it) and builds that. */
    public static Activity openNext(Activity from) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return openIntent(started[0]).get();
    }

    /** A small picture file in the app's cache folder. */
    public static java.io.File pictureFile(String name) {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30,
                android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** The picker's answer: the pictures under "pics". */
    public static Intent picked(java.io.File file) {
        java.util.ArrayList<com.obvalia.talk.baseservice.picture.Picture> pics = new java.util.ArrayList<>();
        pics.add(new com.obvalia.talk.baseservice.picture.Picture(file.getPath()));
        return new Intent().putExtra("pics", pics);
    }

    /** The intent the activity started last. */
    public static Intent nextStarted(FragmentActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
