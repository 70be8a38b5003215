package com.obvalia.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.AccountImpl;
import com.rendavel.classroom.newroom.ClassRoomNewActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.ServerStandIn;

/**
 * What the task-center and note tests share: a fresh server state with the seeded teacher signed
 * in, waiting for answers (which arrive on the main looper), and following a route to the
 * activity it starts.
 */
public final class TaskTestSupport {
    private TaskTestSupport() {
    }

    /** Starts the server over from its seed and signs the app in as the seeded teacher. */
    public static void signInTeacher() throws Exception {
        ServerStandIn.shared().reset();
        JSONObject login = post("/base/account/login", new JSONObject()
                .put("area", "86").put("phone", "13800138000").put("pw", md5("teacher123")));
        AccountImpl.instance().setLoginInfo(false, login.getString("token"), login.optString("secret"),
                login.getLong("uid"));
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Lets answers in flight arrive for a moment. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Navigates the route as the app does and answers the activity intent it started. */
    public static Intent follow(String route) {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build(route).navigation(app);
        return nextStarted();
    }

    public static Intent nextStarted() {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    /** Opens the home tab and taps its grid's entry that shows the text; answers the activity it starts. */
    public static Intent tapHomeGrid(String text) throws InterruptedException {
        Fragment home = (Fragment) ARouter.getInstance().build("/teacher_home/fragment/homepage").navigation();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        RecyclerView grid = home.getView().findViewById(com.rendavel.teacher.R.id.rvMainFunctions);
        ArrayList<View> entry = new ArrayList<>();
        waitFor(() -> {
            grid.findViewsWithText(entry, text, View.FIND_VIEWS_WITH_TEXT);
            return !entry.isEmpty();
        });
        grid.findContainingItemView(entry.get(0)).performClick();
        return nextStarted();
    }

    /** Whether the intent starts a classroom screen (a ClassRoomNewActivity). */
    public static boolean isClassroom(Intent intent) {
        try {
            return ClassRoomNewActivity.class.isAssignableFrom(Class.forName(intent.getComponent().getClassName()));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The page the classroom of the intent loads, as the server answers it. */
    @SuppressWarnings("unchecked")
    public static String classroomPage(Intent intent) throws Exception {
        ActivityController<? extends Activity> classroom = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).create();
        String url = shadowOf(webView(classroom.get().getWindow().getDecorView())).getLastLoadedUrl();
        classroom.destroy();
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, page.getResponseCode());
        return new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A request to the server as the app would send it (a JSON body). */
    public static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerStandIn.shared().url() + path)
                .openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    public static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The texts a composition's node and its children show. */
    public static List<String> texts(SemanticsNode node) {
        List<String> texts = new ArrayList<>();
        List<androidx.compose.ui.text.AnnotatedString> own =
                SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (own != null) {
            own.forEach(text -> texts.add(text.getText()));
        }
        for (SemanticsNode child : node.getChildren()) {
            texts.addAll(texts(child));
        }
        return texts;
    }
}
