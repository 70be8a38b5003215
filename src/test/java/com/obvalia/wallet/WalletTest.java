/*
 * Covers the wallet pages for a signed-in teacher from several entry points: the my tab, a route,
 * the settings hub and the salary account editor. Each test opens a page, waits for the server's
 * data to show, acts as the user would, then checks the page and the account that post reads back
 * from the server. The wallet fragment the tests expect differs with the app channel, which one
 * test sets by reflection on AppHelper and the @After method clears. Results between the salary
 * pages are delivered by hand with receiveResult and callOnActivityResult, so the order of
 * starting, finishing and delivering matters.
 */
package com.obvalia.wallet;

import static com.obvalia.teacher.settings.AccountTestSupport.loginTeacher;
import static com.obvalia.teacher.settings.AccountTestSupport.nextStarted;
import static com.obvalia.teacher.settings.AccountTestSupport.open;
import static com.obvalia.teacher.settings.AccountTestSupport.openIntent;
import static com.obvalia.teacher.settings.AccountTestSupport.post;
import static com.obvalia.teacher.settings.AccountTestSupport.settle;
import static com.obvalia.teacher.settings.AccountTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.base.BaseAppHelper;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.teacher.settings.AccountTestSupport;
import com.obvalia.teacher.settings.databinding.TeacherSettingsActivityAccountInfoServicerBinding;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.helper.AppHelper;
import com.obvalia.wallet.salary.SettingsEditSalaryAccountActivity;
import com.obvalia.wallet.salary.SettingsEditSalaryAccountSelectAccountPlatformActivity;
import com.obvalia.wallet.salary.SettingsEditSalaryAccountSelectCreateLocationActivity;
import com.obvalia.wallet.salary.model.AccountCreateLocation;
import com.obvalia.wallet.salary.SettingsViewSalaryAccountActivity;
import com.obvalia.wallet.wallet.JuniorMyWalletFragment;
import com.obvalia.wallet.wallet.MyWalletActivity;
import com.obvalia.wallet.wallet.MyWalletFragment;
import com.rendavel.app.AppTestRunner;
import com.rendavel.my.databinding.FragmentMyServicerBinding;

import cn.cydevex.ui.widget.queryview.QueryListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.ServerStandIn;

/**
 * The wallet: the balance and transactions, the teacher's salary account and payout
 * frequency, the salary account forms (Payoneer, bank) and the bank location picker.
 */
@RunWith(AppTestRunner.class)
public class WalletTest {

    @After
    public void domesticBuild() throws Exception {
        // Runs after every test and sets the private channel field back to null, so a channel set
        // by one test does not carry into the next test in the same process.
        channel().set(AppInstanceHelper.getAppHelper(), null);
    }

    @Test
    public void theWalletRowOfTheMyTabShowsTheBalanceAndTransactions() {
        loginTeacher();
        // The main activity is opened on the route BaseAppHelper reports; selecting the my tab
        // adds the teacher's my fragment, found by its tag.
        FragmentActivity main = AccountTestSupport.<FragmentActivity>open(BaseAppHelper.INSTANCE.getMainRoute()).get();
        ((BottomNavigationView) main.findViewById(com.rendavel.main.R.id.main_bottom_navigation))
                .setSelectedItemId(com.rendavel.main.R.id.main_tab_my);
        View my = main.getSupportFragmentManager().findFragmentByTag("/my/fragment/teacher_my").getView();
        ((FragmentMyServicerBinding) DataBindingUtil.getBinding(my)).layoutWallet.performClick();

        // The wallet row starts the wallet page from the main activity, and with the channel null
        // the page holds the junior fragment.
        MyWalletActivity wallet = start(nextStarted(main));
        Fragment fragment = wallet.getSupportFragmentManager().findFragmentById(R.id.z);
        assertTrue(fragment instanceof JuniorMyWalletFragment);
        TextView balance = fragment.getView().findViewById(R.id.tv_balance);
        // The balance arrives asynchronously, so the wait compares the whole formatted text,
        // currency sign and two decimals included.
        waitUntil(() -> "￥1280.50".contentEquals(balance.getText()));
        ListView rows = ((QueryListView) fragment.getView().findViewById(R.id.transition_detail_list_view))
                .getRefreshableView();
        // Header rows come before the transactions, so positions are offset by the header count;
        // three transactions follow them in the test data.
        int first = rows.getHeaderViewsCount();
        waitUntil(() -> rows.getAdapter().getCount() == first + 3);
        assertEquals("Lesson income", row(rows, first, R.id.tv_transition_title));
        // Outgoing amounts carry a leading minus before the currency sign.
        assertEquals("-￥1200.00", row(rows, first + 1, R.id.tv_transition_amount));
        // the balance card keeps to its content and leaves the rest to the list
        assertTrue(rows.getHeight() > 0);
    }

    @Test
    public void theWalletOffersWithdrawalUnlessTheOnlineConfigDisablesIt() throws Exception {
        loginTeacher();
        // Pending work is settled first so the default visibility is checked on a fully loaded
        // state.
        settle();
        assertEquals(View.VISIBLE, withdrawal().getVisibility());
        // The flag is put into the live config map and removed in finally, so a failing assertion
        // cannot leave withdrawal disabled for later tests.
        try {
            OnlineConfig.getInstance().getConfig().put("disable_wallet_withdrawal", 1);
            // withdrawal() routes to a new wallet page on each call, so this page is built after
            // the flag is set.
            assertEquals(View.GONE, withdrawal().getVisibility());
        } finally {
            OnlineConfig.getInstance().getConfig().remove("disable_wallet_withdrawal");
        }
    }

    @Test
    public void theTeacherWalletShowsTheSalaryAccountAndStoresThePayoutFrequency() throws Exception {
        // The global channel makes the wallet page hold the other fragment; the @After method sets
        // the channel back.
        channel().set(AppInstanceHelper.getAppHelper(), AppHelper.GLOBAL_CHANNEL);
        loginTeacher();
        // the wallet's link, as a page or a push opens it
        RouterConstants.INSTANCE.openRoute(null, "/talk/my/wallet/activity", new Param());
        // The route was opened with a null context, so the test takes the intent from the
        // application's started list.
        MyWalletActivity wallet = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Fragment fragment = wallet.getSupportFragmentManager().findFragmentById(R.id.z);
        assertTrue(fragment instanceof MyWalletFragment);
        View root = fragment.getView();
        TextView account = root.findViewById(R.id.tv_account);
        // The account line is the platform name followed by a masked email, so the wait matches
        // the prefix and the assertion matches the masked suffix.
        waitUntil(() -> account.getText().toString().startsWith("Payoneer "));
        assertTrue(account.getText().toString().endsWith("*****ilson@example.com"));
        assertEquals("View", ((TextView) root.findViewById(R.id.tv_account_action)).getText().toString());
        RadioButton first = root.findViewById(R.id.rb_pay_frequency_first);
        RadioButton second = root.findViewById(R.id.rb_pay_frequency_second);
        assertTrue(first.isChecked());

        // The first frequency is checked in the loaded data; tapping the second must flip both
        // buttons and then store 2 on the server.
        second.performClick();
        waitUntil(() -> second.isChecked() && !first.isChecked());
        // The server value is awaited on its own, after the radio state, because it is read
        // through a separate request.
        waitUntil(() -> salaryAccount().optInt("payout_frequency") == 2);
    }

    @Test
    public void theHubsSalaryRowShowsThePayoneerAccountWhoseRemovalOpensTheEditor() {
        loginTeacher();
        Activity hub = open("/teacher_setting/teacher/account/info").get();
        settle();
        // The hub's binding is taken from the first child of the content frame, the binding root.
        View content = ((ViewGroup) hub.findViewById(android.R.id.content)).getChildAt(0);
        ((TeacherSettingsActivityAccountInfoServicerBinding) DataBindingUtil.getBinding(content)).b.performClick();

        // The salary view page is taken from the application's started list, then awaited until
        // its account type loads.
        SettingsViewSalaryAccountActivity view = start(shadowOf(hub.getApplication()).getNextStartedActivity());
        waitUntil(() -> "Payoneer".contentEquals(((TextView) view.findViewById(R.id.tv_account_type)).getText()));
        assertEquals("Emma Wilson", ((TextView) view.findViewById(R.id.d)).getText().toString());
        // The stored address is shown masked, with only its tail in clear.
        assertEquals("*****wilson@example.com", ((TextView) view.findViewById(R.id.b)).getText().toString());

        view.findViewById(R.id.a).performClick();
        // The latest dialog is the confirm dialog the tap just opened; removal happens only after
        // it is confirmed.
        Dialog alert = ShadowDialog.getLatestDialog();
        alert.findViewById(com.obvalia.talk.baselogic.R.id.btn_confirm).performClick();
        waitUntil(view::isFinishing);
        assertEquals("Removed successfully!", ShadowToast.getTextOfLatestToast());
        // After removal the server returns no account object, so salaryAccount() yields null; the
        // view page finishes and starts the editor, as the next started intent shows.
        assertNull(salaryAccount());
        Intent editor = shadowOf(view.getApplication()).getNextStartedActivity();
        assertEquals(SettingsEditSalaryAccountActivity.class.getName(), editor.getComponent().getClassName());
    }

    @Test
    public void aPayoneerAccountNeedsTheAgreementThenIsBoundAndShown() throws Exception {
        loginTeacher();
        SettingsEditSalaryAccountActivity edit = route("/wallet/salary/account/edit");
        choosePlatform(edit, "Payoneer");

        edit.findViewById(R.id.e).performClick();
        // Submitting before the agreement is accepted is refused with this toast.
        assertEquals("Please read and agree to the Payoneer Contractor Agreement first",
                ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.a).performClick();
        settle();
        edit.findViewById(R.id.e).performClick();
        // Settling after the second submit lets the redirect to the platform's page start.
        settle();
        // the Payoneer page the redirect leads to: signing up there binds the account
        assertTrue(page(ServerStandIn.shared().url() + "/payoneer/authorize", new JSONObject()).getBoolean("ret"));
        // The return from the platform page is simulated with request code 1004 and RESULT_OK; the
        // editor then has to finish and open the view page.
        shadowOf(edit).callOnActivityResult(1004, Activity.RESULT_OK, null);
        waitUntil(edit::isFinishing);

        SettingsViewSalaryAccountActivity view = start(shadowOf(edit.getApplication()).getNextStartedActivity());
        waitUntil(() -> "Payoneer".contentEquals(((TextView) view.findViewById(R.id.tv_account_type)).getText()));
        assertEquals("Emma Wilson", ((TextView) view.findViewById(R.id.d)).getText().toString());
    }

    @Test
    public void anAirwallexAccountOpenedOnItsPageIsBoundAndShown() throws Exception {
        loginTeacher();
        SettingsEditSalaryAccountActivity edit = route("/wallet/salary/account/edit");
        choosePlatform(edit, "Airwallex");
        // choosing the platform opens its page, where the account is opened
        String url = shadowOf(edit).getNextStartedActivityForResult().intent.getStringExtra("url");
        // The page URL is built on the test server's base URL, so posting to it below reaches the
        // same server the app talks to.
        assertEquals(ServerStandIn.shared().url() + "/airwallex/open", url);
        // The account number posted here, along with the signed-in token that page() adds, is
        // expected back unchanged in the stored account.
        assertTrue(page(url, new JSONObject().put("account", "AWX-2048-7731")).getBoolean("ret"));
        // This platform returns under request code 1006, not the 1004 of the other flow; RESULT_OK
        // under it makes the editor finish.
        shadowOf(edit).callOnActivityResult(1006, Activity.RESULT_OK, null);
        waitUntil(edit::isFinishing);

        SettingsViewSalaryAccountActivity view = start(shadowOf(edit.getApplication()).getNextStartedActivity());
        waitUntil(() -> "Airwallex".contentEquals(((TextView) view.findViewById(R.id.tv_account_type)).getText()));
        assertEquals("AWX-2048-7731", salaryAccount().getString("account"));
    }

    @Test
    public void aBankAccountWithAFieldEmptyIsRefusedThenSavedAndShown() {
        loginTeacher();
        SettingsEditSalaryAccountActivity edit = route("/wallet/salary/account/edit");
        choosePlatform(edit, "Bank card");
        // Choosing the bank platform shows the bank form in the same editor.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.bank_form_title).getVisibility());

        type(edit, R.id.et_holder_name, "Emma Wilson");
        edit.findViewById(R.id.btn_submit).performClick();
        // With only the holder name filled, the toast names the ID number, the next field that is
        // still empty.
        assertEquals("Please fill in: ID number", ShadowToast.getTextOfLatestToast());

        type(edit, R.id.et_id_number, "P1234567");
        type(edit, R.id.et_bank_name, "Bank of Leeds");
        type(edit, R.id.et_province, "Yorkshire");
        type(edit, R.id.et_city, "Leeds");
        type(edit, R.id.et_subbranch, "City Centre");
        type(edit, R.id.et_account, "6222020200112233");
        edit.findViewById(R.id.btn_submit).performClick();
        waitUntil(edit::isFinishing);

        SettingsViewSalaryAccountActivity view = start(shadowOf(edit.getApplication()).getNextStartedActivity());
        // For a bank account the type line shows the bank name rather than a platform name.
        waitUntil(() -> "Bank of Leeds".contentEquals(((TextView) view.findViewById(R.id.tv_account_type)).getText()));
        // Settling after the wait lets the rest of the page bind before the account number and the
        // place label are read.
        settle();
        // The bank account number is shown in full, unlike the masked email of the platform
        // account.
        assertEquals("6222020200112233", ((TextView) view.findViewById(R.id.tv_account)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_payon_place_label).getVisibility());
    }

    @Test
    public void theBankLocationPickerReturnsTheLocationTapped() {
        loginTeacher();
        SettingsEditSalaryAccountSelectCreateLocationActivity picker = route("/wallet/salary/account/selectlocation");
        ListView rows = picker.findViewById(R.id.rv_locations);
        // The picker lists two locations in the test data; tapping the second returns it as the
        // result and finishes the picker.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);

        rows.getAdapter().getView(1, null, rows).performClick();
        assertTrue(picker.isFinishing());
        AccountCreateLocation location = (AccountCreateLocation) shadowOf(picker).getResultIntent()
                .getSerializableExtra("account_create_location");
        assertEquals("GBP", location.getCurrency());
    }

    /** Picks the platform the way the user does: the platform row, then the row of the picker. */
    private static void choosePlatform(SettingsEditSalaryAccountActivity edit, String name) {
        edit.findViewById(R.id.tv_account_platform).performClick();
        // The editor starts the picker for a result, so the intent is taken from the for-result
        // list and the same intent is used to deliver the picker's result back.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        SettingsEditSalaryAccountSelectAccountPlatformActivity picker = start(pick);
        ListView rows = picker.findViewById(R.id.rv_platforms);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter and matched on its text, so every row view
            // is expected to be a TextView.
            View row = rows.getAdapter().getView(i, null, rows);
            if (name.contentEquals(((TextView) row).getText())) {
                row.performClick();
            }
        }
        // Tapping a row sets the picker's result and finishes it; that result code and intent are
        // then handed to the editor by hand.
        assertTrue(picker.isFinishing());
        shadowOf(edit).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        // The editor's platform row shows the chosen name once the result has been processed.
        assertEquals(name, ((TextView) edit.findViewById(R.id.tv_account_platform)).getText().toString());
    }

    /**
     * Builds the activity for the intent; the unchecked cast takes the type the caller assigns to,
     * so a wrong type fails with ClassCastException at that assignment.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) {
        return (T) openIntent(intent).get();
    }

    /**
     * Like start, but opens the page by its route path.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T route(String path) {
        return (T) open(path).get();
    }

    /** The right-side text of the wallet's nav bar, the withdrawal entry. */
    private static View withdrawal() {
        // A new wallet page is opened on each call, so callers see the state at that moment.
        MyWalletActivity wallet = route("/wallet/activity/my");
        Fragment fragment = wallet.getSupportFragmentManager().findFragmentById(R.id.z);
        return fragment.getView().findViewById(com.obvalia.talk.baseui.R.id.baseui_nav_right_text);
    }

    private static String row(ListView rows, int position, int id) {
        // Builds a fresh view for the position through the adapter, not the on-screen row, and
        // returns the text of the child with the given id.
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static JSONObject salaryAccount() {
        // Returns null when the response has no ent object or ent has no account, which the
        // removal test relies on.
        JSONObject ent = post("/finance/basepay/teacher/account/info/get").optJSONObject("ent");
        return ent == null ? null : ent.optJSONObject("account");
    }

    /** What a platform's page sends when the user finishes there (as the logged-in user). */
    private static JSONObject page(String url, JSONObject sent) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // The token is put into the caller's JSONObject itself before it is written, so the object
        // passed in is changed.
        connection.getOutputStream().write(sent.put("token", AccountImpl.instance().getToken())
                .toString().getBytes(StandardCharsets.UTF_8));
        // Reading the input stream sends the request and waits for the reply; an error status
        // makes getInputStream throw IOException.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Field channel() throws Exception {
        // Reaches AppHelper's private channel field by reflection so tests can set it on the app's
        // helper instance, to a channel value or to null.
        Field field = AppHelper.class.getDeclaredField("channel");
        field.setAccessible(true);
        return field;
    }
}
