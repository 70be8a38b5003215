/*
 * Checks that certificate, nationality and tag edits made on the teacher settings screens end up
 * on the server. Each test logs the seeded teacher in through AccountTestSupport, opens a screen
 * by its router path, settles the loading requests, acts on the views and then reads the server's
 * state back with post. The tag screen is reached through its binding, read by reflection.
 */
package com.obvalia.teacher.settings;

import static com.obvalia.teacher.settings.AccountTestSupport.loginTeacher;
import static com.obvalia.teacher.settings.AccountTestSupport.open;
import static com.obvalia.teacher.settings.AccountTestSupport.pictureFile;
import static com.obvalia.teacher.settings.AccountTestSupport.picked;
import static com.obvalia.teacher.settings.AccountTestSupport.post;
import static com.obvalia.teacher.settings.AccountTestSupport.settle;
import static com.obvalia.teacher.settings.AccountTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvalia.teacher.settings.databinding.ActivityModifyServicerTagsBinding;
import com.rendavel.app.AppTestRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Certificates, nationality and tags: what the teacher submits is kept by the server. */
@RunWith(AppTestRunner.class)
public class AccountDataTest {

    @Test
    public void aCertificateIsUploadedAndSubmittedForReview() {
        loginTeacher();
        // The explicit type argument tells open which activity class the returned controller
        // holds.
        ModifyCertificationActivity page = AccountTestSupport.<ModifyCertificationActivity>open(
                "/teacher_setting/setting/modify/certification").get();
        // settle waits for the screen's loading requests, so the seeded certificates are shown
        // before they are read.
        settle();
        // The seed gives the list at least three entries in a fixed order; the test names them by
        // position.
        ViewGroup entries = page.findViewById(R.id.F);
        View tesol = entries.getChildAt(0);
        View tefl = entries.getChildAt(1);
        View license = entries.getChildAt(2);
        assertEquals("TESOL-2016-0481", ((EditText) tesol.findViewById(R.id.k)).getText().toString());
        assertEquals("Approved", ((Button) tesol.findViewById(R.id.f)).getText().toString());

        // a number without a picture is refused
        ((EditText) license.findViewById(R.id.k)).setText("LIC-77");
        // With a number but no picture the click is refused with a toast, checked at once without
        // waiting for the server.
        license.findViewById(R.id.f).performClick();
        assertEquals("Please upload a picture of the certificate", ShadowToast.getTextOfLatestToast());

        // After the click on u, the started intent is answered with a one-picture result under
        // "pics".
        tefl.findViewById(R.id.u).performClick();
        Intent picker = shadowOf(page).getNextStartedActivity();
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, picked(pictureFile("tefl.png")));
        // The progress HUD is up right after the picture arrives, and the number is typed only
        // once it has gone away.
        assertTrue(cn.cydevex.ui.widget.XCProgressHUD.isShowing(page));
        waitUntil(() -> !cn.cydevex.ui.widget.XCProgressHUD.isShowing(page));
        ((EditText) tefl.findViewById(R.id.k)).setText("TEFL-2020-1234");
        tefl.findViewById(R.id.f).performClick();
        // The entry's button text turning to "Under review" marks the submission as accepted.
        waitUntil(() -> "Under review".contentEquals(((Button) tefl.findViewById(R.id.f)).getText()));

        // The server's list is the proof; the loop keeps the last item of type 2.
        JSONArray items = post("/teacher/certification/list").optJSONObject("ent").optJSONArray("items");
        JSONObject submitted = null;
        for (int i = 0; i < items.length(); i++) {
            if (items.optJSONObject(i).optInt("type") == 2) {
                submitted = items.optJSONObject(i);
            }
        }
        assertEquals("TEFL-2020-1234", submitted.optString("identify"));
        assertEquals(1, submitted.optInt("status"));
        // The stored picture must be a server path under "/files/photo-", not the local cache
        // file.
        assertTrue(submitted.optString("picture").contains("/files/photo-"));
    }

    @Test
    public void nationalityIsSavedWithTheIdentityDocument() {
        loginTeacher();
        ModifyCountryActivity page = AccountTestSupport.<ModifyCountryActivity>open(
                "/teacher_setting/setting/modify/country").get();
        settle();
        // The seed's identity document is shown as a passport.
        assertEquals("Passport", ((TextView) page.findViewById(R.id.a1)).getText().toString());

        // the region picker answers the country chosen
        page.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("country", "US"));
        // The right text of the navigation bar saves; the page finishes once that is done.
        page.findViewById(com.obvalia.talk.baseui.R.id.baseui_nav_right_text).performClick();
        waitUntil(page::isFinishing);

        JSONObject profile = post("/profile/teacher/self/get");
        assertEquals("US", profile.optString("country"));
        // identity and the document photo are the seed's values, so saving the country must leave
        // them in place.
        assertEquals(1, profile.optInt("identity"));
        assertTrue(profile.optJSONArray("countryphotos").optString(0).endsWith("/files/passport-1001.jpg"));
    }

    @Test
    public void tagsAreAddedAndOneIsShownFirst() throws Exception {
        loginTeacher();
        ModifyServicerTagsActivity page = AccountTestSupport.<ModifyServicerTagsActivity>open(
                "/teacher_setting/setting/modify/tags").get();
        settle();
        // The binding comes from BaseBindingActivity's private mBindingView field.
        ActivityModifyServicerTagsBinding binding = binding(page);
        // The seed gives g two children and i seven.
        assertEquals(2, binding.g.getChildCount());
        assertEquals(7, binding.i.getChildCount());

        tag(binding.i, "IELTS").performClick();
        // Clicking a tag in i puts it into g once the server answers.
        waitUntil(() -> binding.g.getChildCount() == 3);
        tag(binding.h, "Patient").performClick();
        // settle lets the request from the click on the tag in h finish before the server is
        // queried.
        settle();

        JSONObject ent = post("/base/account/label/selected/get").optJSONObject("ent");
        assertEquals("Patient", ent.optJSONObject("label").optString("name"));
        // Three labels: the two seeded ones plus the added tag.
        assertEquals(3, post("/profile/teacher/self/get").optJSONArray("labels").length());
    }

    /**
     * Finds a TextView child of the row by exact text; contentEquals works on any CharSequence,
     * and a missing tag fails the test with its name.
     */
    private static TextView tag(ViewGroup row, String name) {
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView tag = (TextView) row.getChildAt(i);
            if (name.contentEquals(tag.getText())) {
                return tag;
            }
        }
        throw new AssertionError("no tag " + name);
    }

    /**
     * mBindingView is private in BaseBindingActivity, so it is made accessible and cast to this
     * screen's binding type.
     */
    private static ActivityModifyServicerTagsBinding binding(ModifyServicerTagsActivity page) throws Exception {
        java.lang.reflect.Field field = com.obvalia.baselogic.activity.BaseBindingActivity.class
                .getDeclaredField("mBindingView");
        field.setAccessible(true);
        return (ActivityModifyServicerTagsBinding) field.get(page);
    }
}
