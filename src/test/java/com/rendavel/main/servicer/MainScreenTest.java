/*
 * Checks the teacher's main screen under Robolectric, with the server data reset and a fresh login
 * before each test. It covers reaching the screen by the main route, its two tabs, the My tab's
 * profile, rating and invite page, and setting the standard price. It also covers logging out when
 * the server drops the session and removing lifecycle listeners. Screens are reached by clicking
 * and then building the started activity from its intent. waitFor lets answers from the HTTP
 * thread reach the main thread.
 */
package com.rendavel.main.servicer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.base.BaseAppHelper;
import com.obvalia.log.lifecycle.AppLifeMgr;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.utils.SPUtil;
import com.rendavel.app.AppTestRunner;
import com.rendavel.my.ServicerMyFragment;
import com.rendavel.my.databinding.FragmentMyServicerBinding;
import com.rendavel.teacher.ServicerHomePageFragment;
import com.rendavel.my.price.MyPriceActivity;
import com.rendavel.my.price.StandardPriceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ServerStandIn;

/**
 * The teacher's main screen: reached by the main route after logging in, its tabs, and
 * the standard price set from the "My" tab.
 */
@RunWith(AppTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        // Reset first, so the login below gets a new session and the profile starts from the seed.
        ServerStandIn.shared().reset();
        // Flags for the login callback: ran, then succeeded.
        boolean[] result = new boolean[2];
        AccountHelper.instance.getAccountTask().login("86", "13800138000", "teacher123", false,
                (success, code, message, data) -> {
                    result[0] = true;
                    result[1] = success;
                });
        waitFor(() -> result[0]);
        assertTrue(result[1]);
    }

    @Test
    public void loggedInTeacherOpensTheMainScreenWithItsTabs() {
        MainActivity main = openMainScreen();
        // The screen just built must be the one the app tracks as current.
        assertSame(main, BaseApp.currentActivity);
        BottomNavigationView tabs = main.findViewById(R.id.main_bottom_navigation);
        assertEquals(2, tabs.getMenu().size());
        assertEquals("Home", tabs.getMenu().getItem(0).getTitle().toString());
        assertEquals("Me", tabs.getMenu().getItem(1).getTitle().toString());
        // Tabs are fragments tagged by their routes, and the home tab is the one shown first.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("/teacher_home/fragment/homepage");
        assertTrue(home instanceof ServicerHomePageFragment);
        assertTrue(home.isVisible());

        // Switching tabs hides the home fragment instead of removing it.
        View my = openMyTab(main);
        assertTrue(home.isHidden());
        TextView name = my.findViewById(com.rendavel.my.R.id.s);
        // The name loads from the server after the tab opens, so it is awaited; the id and price
        // are then read directly.
        waitFor(() -> "Emma Wilson".contentEquals(name.getText()));
        assertEquals("ID: 1001", ((TextView) my.findViewById(com.rendavel.my.R.id.y)).getText().toString());
        assertEquals("$1.50/min", ((TextView) my.findViewById(com.rendavel.my.R.id.t)).getText().toString());
        // one stored rating: the home header and the My tab show the same
        TextView headerRating = home.getView().findViewById(com.rendavel.teacher.R.id.tvRating);
        // The header shows the rating with two decimals, and the My tab shows it as a star with
        // one.
        waitFor(() -> "5.00".contentEquals(headerRating.getText()));
        waitFor(() -> shows(my, "★ 5.0"));
    }

    @Test
    public void theInviteRowOfTheMyTabOpensTheTeachersInvitePage() throws Exception {
        MainActivity main = openMainScreen();
        // The binding is taken from the tab's root view.
        FragmentMyServicerBinding my = DataBindingUtil.getBinding(openMyTab(main));
        Intent[] page = new Intent[1];
        // The invite row appears once the profile is in. It is clicked on the first pass where it
        // shows, and the loop ends when the started intent is read.
        waitFor(() -> {
            if (my.layoutInviteTeacher.isShown()) {
                my.layoutInviteTeacher.performClick();
                page[0] = shadowOf(main).getNextStartedActivity();
            }
            return page[0] != null;
        });
        // The page address comes encoded in the url extra; it is decoded and fetched over HTTP,
        // and the page must carry the teacher's invite text.
        String url = URLDecoder.decode(page[0].getStringExtra("url"), "UTF-8");
        HttpURLConnection invite = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, invite.getResponseCode());
        assertTrue(new String(invite.getInputStream().readAllBytes(), StandardCharsets.UTF_8)
                .contains("Emma Wilson invites you to teach"));
    }

    /**
     * Depth-first search for any TextView with exactly this text, shown or not.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aStandardPriceSetFromTheMyTabIsStoredByTheServerAndShown() {
        MyPriceActivity prices = openPrices();
        // R.id.F on the price menu opens the standard price screen.
        StandardPriceActivity standard = open(prices, com.rendavel.my.R.id.F, StandardPriceActivity.class);

        ((EditText) standard.findViewById(com.rendavel.my.R.id.c)).setText("2.5");
        // R.id.b submits the value typed in R.id.c; a value in range asks for confirmation first.
        standard.findViewById(com.rendavel.my.R.id.b).performClick();
        // confirm the change
        standard.getWindow().getDecorView().findViewById(cn.cydevex.ui.R.id.baseui_alert_confirm).performClick();
        waitFor(standard::isFinishing);

        // The menu shows the new price with two decimals, and the profile holds 2.5 from the
        // server.
        TextView shown = prices.findViewById(com.rendavel.my.R.id.p);
        waitFor(() -> "$2.50/min".contentEquals(shown.getText()));
        assertEquals(2.5, ServerAccountProfile.getInstance().getPrice(), 0);
    }

    @Test
    public void aStandardPriceAboveTheHighestIsRefused() {
        MyPriceActivity prices = openPrices();
        StandardPriceActivity standard = open(prices, com.rendavel.my.R.id.F, StandardPriceActivity.class);

        ((EditText) standard.findViewById(com.rendavel.my.R.id.c)).setText("6");
        // The refusal is immediate: a toast, no confirm dialog, and the screen stays open.
        standard.findViewById(com.rendavel.my.R.id.b).performClick();

        assertEquals("The price can't be higher than 5.0", ShadowToast.getTextOfLatestToast());
        assertTrue(!standard.isFinishing());
        // A fresh profile load still gives the old price, so nothing was stored.
        ServerAccountProfile.getInstance().refresh();
        waitFor(() -> "$1.50/min".contentEquals(((TextView) prices.findViewById(com.rendavel.my.R.id.p)).getText()));
    }

    @Test
    public void aLostSessionLogsOutAndLeavesTheMainScreen() {
        // consent given at the splash: the app checks the login
        SPUtil.putInt("teacher_code_privacy_policy", 1);
        // Built directly while the login is still valid.
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        // the server forgets the session: the next request is refused for its token
        ServerStandIn.shared().reset();
        // A profile request after the reset carries the old token and is refused.
        ServerAccountProfile.getInstance().refresh();
        // the refusal marks the login as lost (a screen that checks the login at once logs out)
        waitFor(() -> AccountHelper.instance.getAccount2().needRelogin() || !AccountHelper.instance.getAccount2().isLogin());

        // to the background and back to the foreground
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();

        assertTrue(controller.get().isFinishing());
        assertTrue(!AccountHelper.instance.getAccount2().isLogin());
    }

    @Test
    public void aClosedScreenNoLongerFollowsTheAppGoingToTheBackground() throws Exception {
        // Counts are compared relatively, since other objects may already hold listeners.
        int before = frontBackgroundListeners();
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        // Setting the screen up adds exactly one listener, and destroying it must remove that
        // listener again.
        assertEquals(before + 1, frontBackgroundListeners());
        controller.pause().stop().destroy();
        assertEquals(before, frontBackgroundListeners());
    }

    /** How many listeners the app's lifecycle follower holds for the foreground and background. */
    private static int frontBackgroundListeners() throws Exception {
        // Reads the private list by reflection, so renaming that field in AppLifeMgr breaks this
        // helper.
        Field listeners = AppLifeMgr.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        return ((List<?>) listeners.get(AppLifeMgr.getInstance())).size();
    }

    /** The main screen as the splash opens it: by the app's main route. */
    private MainActivity openMainScreen() {
        // Navigates without a context, so the start is recorded in the application shadow's queue.
        ARouter.getInstance().build(BaseAppHelper.INSTANCE.getMainRoute()).navigation();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private View openMyTab(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_my);
        Fragment my = main.getSupportFragmentManager().findFragmentByTag("/my/fragment/teacher_my");
        assertTrue(my instanceof ServicerMyFragment);
        assertTrue(my.isVisible());
        return my.getView();
    }

    /** The price menu, opened from the "My" tab once the teacher's profile is in. */
    private MyPriceActivity openPrices() {
        MainActivity main = openMainScreen();
        View my = openMyTab(main);
        // Waiting for the price on the tab makes the profile loaded before the menu opens, so the
        // menu shows it at once.
        TextView price = my.findViewById(com.rendavel.my.R.id.t);
        waitFor(() -> "$1.50/min".contentEquals(price.getText()));
        MyPriceActivity prices = open(main, com.rendavel.my.R.id.F, MyPriceActivity.class);
        assertEquals("$1.50/min", ((TextView) prices.findViewById(com.rendavel.my.R.id.p)).getText().toString());
        // R.id.w shows a second price, $1.00/min.
        assertEquals("$1.00/min", ((TextView) prices.findViewById(com.rendavel.my.R.id.w)).getText().toString());
        return prices;
    }

    /** Clicks the view and builds the activity it starts. */
    private <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
        // The click must start an activity synchronously, because the next started intent is read
        // right away.
        from.findViewById(viewId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds; answers come back from the HTTP thread. */
    private static void waitFor(BooleanSupplier condition) {
        // Each pass runs all due main-looper work, then sleeps 20 ms of real time; the wait fails
        // after 10 s.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
