/*
 * Exercises a teacher's profile screens end to end under Robolectric: opening by route, remark
 * names, follow and unfollow, the followed-teachers list, label filtering, recommended teachers
 * and deleting the teacher's own photos. Screens are reached through ARouter or RouterConstants
 * routes. Each started intent is taken with nextStarted or from an activity shadow and built into
 * the next activity, so every step follows the app's own navigation. Server state is read with
 * post from the same endpoints and compared with what the screens show. Every test signs in as the
 * teacher first and polls with waitFor, because the data loads asynchronously.
 */
package com.rendavel.profile;

import static com.obvalia.taskcenter.TaskTestSupport.nextStarted;
import static com.obvalia.taskcenter.TaskTestSupport.post;
import static com.obvalia.taskcenter.TaskTestSupport.signInTeacher;
import static com.obvalia.taskcenter.TaskTestSupport.tapHomeGrid;
import static com.obvalia.taskcenter.TaskTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.ui.widget.queryview.QueryGridView2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.talk.profile.filter.UserLabel;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.rendavel.app.AppTestRunner;
import com.rendavel.profile.follow.FollowedTeacherActivity;
import com.rendavel.profile.operation.RecommendTeacherOperation;
import com.rendavel.profile.photo.ServicerPhotoActivity;
import com.rendavel.profile.photo.ServicerPhotoEditActivity;
import com.rendavel.profile.recommend.RecommendFilterServicerActivity;
import com.rendavel.profile.remark.RemarkUserActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import server.ServerStandIn;

/** A teacher's profile page, remarks, follows, the followed teachers and the teacher's own photos. */
@RunWith(AppTestRunner.class)
public class ProfileTest {
    /**
     * Id of the seeded teacher James Carter, used for the route, remarks, follows and the server
     * profile lookup.
     */
    private static final long kJames = 1002;

    /** Opens a teacher's profile the way a link or the profile service does: by id. */
    private static TeacherProfileActivity openProfile(long teacherId) {
        // Navigates from the application context, so the started intent is read back with
        // nextStarted instead of from a host activity.
        ARouter.getInstance().build("/profile/activity/teachernew").withLong("teacher_id", teacherId)
                .navigation(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(TeacherProfileActivity.class, nextStarted()).setup().get();
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Returns an empty string when the view is missing, so waitFor conditions compare instead
        // of throwing before the view exists.
        return view == null ? "" : view.getText().toString();
    }

    private static JSONObject serverProfile(long id) throws Exception {
        // Reads the teacher's profile as the server holds it; its fans field is compared with the
        // on-screen follower count.
        return post("/profile/teacher/other/v2", new JSONObject().put("user_id", id));
    }

    @Test
    public void aUserLinkOpensTheTeacherProfileOfTheSeededTeacher() throws Exception {
        signInTeacher();
        // as the live screens open a member's profile
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Param user = new Param();
        // Type 2 in this route leads to TeacherProfileActivity.
        user.put("type", 2);
        user.put("id", kJames);
        assertTrue(RouterConstants.INSTANCE.openRoute(host, "/user/:type/:id", user).isSuccess());
        TeacherProfileActivity profile = Robolectric.buildActivity(TeacherProfileActivity.class, nextStarted()).setup().get();
        waitFor(() -> "James Carter".equals(text(profile, R.id.nameText)));
        assertEquals("Speak with confidence", text(profile, R.id.taglineText));
        // The intro can arrive after the name, so it is polled with contains instead of being
        // asserted once.
        waitFor(() -> text(profile, R.id.introText).contains("Bristol English Centre IELTS coach"));
    }

    @Test
    public void aRemarkNameShowsOnTheProfileAndAnEmptyOneClearsIt() throws Exception {
        signInTeacher();
        // The first pass sets a remark and the second clears it, so the second pass checks that an
        // empty remark undoes the first.
        for (String remark : new String[]{"Jim", ""}) {
            ARouter.getInstance().build("/profile/activity/remark/user")
                    .withSerializable("member_info", new MemberInfo(kJames, 2))
                    .navigation(RuntimeEnvironment.getApplication());
            RemarkUserActivity remarkPage = Robolectric.buildActivity(RemarkUserActivity.class, nextStarted()).setup().get();
            ((EditText) remarkPage.findViewById(R.id.edtRemark)).setText(remark);
            // The nav bar's right text saves; the page then finishes with RESULT_OK and returns
            // the remark as the "remark" extra.
            remarkPage.findViewById(com.obvalia.talk.baseui.R.id.baseui_nav_right_text).performClick();
            waitFor(remarkPage::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(remarkPage).getResultCode());
            assertEquals(remark, shadowOf(remarkPage).getResultIntent().getStringExtra("remark"));

            TeacherProfileActivity profile = openProfile(kJames);
            // An empty remark falls back to the teacher's own nickname: the first pass expects
            // Jim, the second expects James Carter.
            String shown = remark.isEmpty() ? "James Carter" : remark;
            waitFor(() -> shown.equals(text(profile, R.id.nameText)));
        }
    }

    @Test
    public void followingATeacherCountsOneMoreFollower() throws Exception {
        signInTeacher();
        TeacherProfileActivity profile = openProfile(kJames);
        waitFor(() -> "James Carter".equals(text(profile, R.id.nameText)));
        // Starts at zero followers; each click toggles the follow, and the page count and the
        // server's fans must move together.
        assertEquals("Followers: 0", text(profile, R.id.followersCountText));

        profile.findViewById(R.id.followButton).performClick();
        waitFor(() -> "Followers: 1".equals(text(profile, R.id.followersCountText)));
        // Following also switches the button text to the followed string.
        assertEquals(profile.getString(R.string.followed), text(profile, R.id.followButton));
        assertEquals(1, serverProfile(kJames).getInt("fans"));

        // A second click unfollows, bringing both counts back to 0.
        profile.findViewById(R.id.followButton).performClick();
        waitFor(() -> "Followers: 0".equals(text(profile, R.id.followersCountText)));
        assertEquals(0, serverProfile(kJames).getInt("fans"));
    }

    @Test
    public void theHomeGridsFollowingListsTheFollowedTeacherAndOpensTheirProfile() throws Exception {
        signInTeacher();
        // tapHomeGrid returns the intent that the home grid's Following entry started.
        FollowedTeacherActivity follows = Robolectric.buildActivity(FollowedTeacherActivity.class, tapHomeGrid("Following")).setup().get();

        RecyclerView rows = follows.findViewById(R.id.rvTeachers);
        // the title and Grace; Leo, a student, is not listed
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Zero specs let every row bind; findViewHolderForAdapterPosition only finds holders in a
        // laid-out list.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        View card = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Grace Santos", ((TextView) card.findViewById(R.id.tvName)).getText().toString());
        card.performClick();
        // The card opens the profile by teacher_id, which is 1003 for Grace.
        Intent intent = nextStarted();
        assertEquals(1003, intent.getLongExtra("teacher_id", 0));
        // her profile shows that she is followed
        TeacherProfileActivity profile = Robolectric.buildActivity(TeacherProfileActivity.class, intent).setup().get();
        waitFor(() -> "Grace Santos".equals(text(profile, R.id.nameText)));
        assertEquals(profile.getString(R.string.followed), text(profile, R.id.followButton));
    }

    @Test
    public void aLabelListsTheTeachersWithIt() throws Exception {
        signInTeacher();
        // A label with id 6 and name IELTS, built through UserLabel.parse from the JSON fields it
        // reads.
        UserLabel ielts = new UserLabel().parse(new JSONObject().put("id", 6).put("name", "IELTS"));
        // as a teacher's profile header opens it from a label
        Activity header = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendFilterServicerActivity.start(header, ielts);
        RecommendFilterServicerActivity list = Robolectric.buildActivity(RecommendFilterServicerActivity.class,
                shadowOf(header).getNextStartedActivity()).setup().get();
        // QueryGridView2 wraps a RecyclerView whose adapter can still be null before the first
        // load, hence the null check.
        RecyclerView cells = ((QueryGridView2) list.findViewById(R.id.gvServicers)).getRefreshableView();
        waitFor(() -> cells.getAdapter() != null && cells.getAdapter().getItemCount() == 1);
        cells.measure(0, 0);
        cells.layout(0, 0, 1080, 1920);
        ArrayList<View> names = new ArrayList<>();
        cells.findViewsWithText(names, "James Carter", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one cell shows James Carter, matching the single item counted above.
        assertEquals(1, names.size());
    }

    @Test
    public void theExcellentTeachersComeWithTheirCertificateAndYearsOfTeaching() throws Exception {
        signInTeacher();
        List<ServicerProfile> teachers = new ArrayList<>();
        // The result arrives through the callback; onFailure fails the test with the server's
        // reason instead of waiting on a list that never fills.
        RecommendTeacherOperation.INSTANCE.fetchRecommendTeachers(Robolectric.buildActivity(Activity.class).setup().get(),
                new RecommendTeacherOperation.OnGetRecommendTeachers() {
                    @Override
                    public void onSuccess(ArrayList<ServicerProfile> list) {
                        teachers.addAll(list);
                    }

                    @Override
                    public void onFailure(String reason) {
                        fail(reason);
                    }
                });
        waitFor(() -> !teachers.isEmpty());
        // Two teachers in order, Emma first; her tag joins a certificate and a year count, for
        // example "TESOL · 5 years".
        assertEquals(2, teachers.size());
        assertEquals("Emma Wilson", teachers.get(0).getNickname());
        // The message argument prints the actual tag when it does not match the pattern.
        assertTrue(teachers.get(0).tagText(), teachers.get(0).tagText().matches("TESOL · \\d+ years"));
        assertEquals("James Carter", teachers.get(1).getNickname());
    }

    @Test
    public void deletingOwnPhotosIsStored() throws Exception {
        signInTeacher();
        // Refreshes the signed-in account's profile, so its photo count of 3 is known before the
        // home tab is built.
        ServerAccountProfile.getInstance().refresh();
        waitFor(() -> ServerAccountProfile.getInstance().getPhotoCount() == 3);
        // the home tab's photos entry
        Fragment home = (Fragment) ARouter.getInstance().build("/teacher_home/fragment/homepage").navigation();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists for the click below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        home.getView().findViewById(com.rendavel.teacher.R.id.photos_entry).performClick();
        ServicerPhotoActivity photos = Robolectric.buildActivity(ServicerPhotoActivity.class, nextStarted()).setup().get();
        ArrayList<View> title = new ArrayList<>();
        // The title counts the three photos loaded by the account refresh.
        photos.getWindow().getDecorView().findViewsWithText(title, "Photos (3)", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
        // On the photos page the nav bar's right text opens the editor.
        photos.findViewById(com.obvalia.talk.baseui.R.id.baseui_nav_right_text).performClick();
        Intent edit = shadowOf(photos).getNextStartedActivity();
        assertEquals(ServicerPhotoEditActivity.class.getName(), edit.getComponent().getClassName());

        ServicerPhotoEditActivity editor = Robolectric.buildActivity(ServicerPhotoEditActivity.class, edit).setup().get();
        RecyclerView cells = ((QueryGridView2) editor.findViewById(R.id.grvPhotos)).getRefreshableView();
        waitFor(() -> cells.getAdapter() != null && cells.getAdapter().getItemCount() == 3);
        cells.measure(0, 0);
        cells.layout(0, 0, 1080, 1920);
        // Selecting the first cell, then delete, then the alert's confirm removes that photo and
        // ends the editor with RESULT_OK.
        cells.findViewHolderForAdapterPosition(0).itemView.performClick();
        editor.findViewById(R.id.tvDelete).performClick();
        editor.findViewById(com.obvalia.talk.baseui.R.id.baseui_alert_confirm).performClick();
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Owner 1001's list on the server keeps two photos, photo-502 present and photo-501 gone,
        // so the first cell's photo was the one deleted.
        JSONObject left = post("/media/photo/get", new JSONObject().put("owner", 1001));
        assertEquals(2, left.getJSONObject("ent").getJSONArray("items").length());
        assertTrue(left.toString().contains("photo-502") && !left.toString().contains("photo-501"));
        // the seed's photo files are served
        HttpURLConnection picture = (HttpURLConnection) new URL(
                left.getJSONObject("ent").getJSONArray("items").getJSONObject(0).getString("origin")).openConnection();
        assertEquals(200, picture.getResponseCode());
    }
}
