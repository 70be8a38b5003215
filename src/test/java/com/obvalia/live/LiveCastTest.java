/*
 * Walks the teacher's live-course pages: the teacher's own lives, the create and edit forms, the
 * detail page, sharing, the hall and the member list. Each test builds Robolectric activities from
 * the intents the app starts. Pages started for a result, such as the category and price pickers,
 * are built from the caller's pending intent, and their result is handed back with answer or
 * receiveResult. Views are located through find, which matches visible TextViews by exact text,
 * and rows through the refreshable view inside each query list. Most tests sign in first and poll
 * asynchronous loads with waitFor.
 */
package com.obvalia.live;

import static com.obvalia.taskcenter.TaskTestSupport.follow;
import static com.obvalia.taskcenter.TaskTestSupport.nextStarted;
import static com.obvalia.taskcenter.TaskTestSupport.settle;
import static com.obvalia.taskcenter.TaskTestSupport.signInTeacher;
import static com.obvalia.taskcenter.TaskTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.service.ShareService;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.image.InnerPhoto;
import com.obvalia.live.anchor.create.DirectBroadcastingCreateActivity;
import com.obvalia.live.anchor.create.DirectBroadcastingEditActivity;
import com.obvalia.live.anchor.create.InputLivePriceActivity;
import com.obvalia.live.anchor.create.LiveCategorySelectActivity;
import com.obvalia.live.common.detail.DirectBroadcastingDetailActivity;
import com.obvalia.live.common.hall.RendaVelDirectBroadcastingActivity;
import com.obvalia.live.common.memberlist.MemberListActivity;
import com.obvalia.live.common.model.RoomInfo;
import com.obvalia.live.common.share.DirectBroadcastingShareActivity;
import com.obvalia.live.common.teacherlives.TeacherDirectBroadcastingActivity;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.widgets.TextInputView;
import com.obvalia.utils.SPUtil;
import com.rendavel.app.AppTestRunner;
import com.rendavel.chat.utils.RendaVelShareActivity;

import cn.cydevex.ui.widget.queryview.QueryGridView2;
import cn.cydevex.ui.widget.queryview.QueryListView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Live courses: a teacher's lives, creating and editing one, its detail, the hall and the members.
 */
@RunWith(AppTestRunner.class)
public class LiveCastTest {
    /**
     * Typed into the create form's description field before the form is submitted.
     */
    private static final String kDescription = "In this live we practise the phrasal verbs of a normal day: "
            + "getting up, setting off, picking up friends, looking after pets and winding down at night. "
            + "Bring a notebook and questions.";

    /** The teacher's own lives, opened as the home grid's entry does. */
    private static org.robolectric.android.controller.ActivityController<TeacherDirectBroadcastingActivity> openMyLives()
            throws Exception {
        // A plain activity opens the route with uid 1001 and start_from_profile false, and the
        // lives page is built from the intent it started.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Param param = new Param();
        param.put("uid", 1001L);
        param.put("start_from_profile", false);
        RouterConstants.INSTANCE.openRoute(home, "/livecast/directbroadcasting/teacher", param);
        // The controller is returned rather than the activity, so a test can pause and resume the
        // page to make it reload.
        return Robolectric.buildActivity(TeacherDirectBroadcastingActivity.class, shadowOf(home).getNextStartedActivity())
                .setup();
    }

    /** The detail page of the live with this room id. */
    private static DirectBroadcastingDetailActivity openDetail(long roomId) {
        // Builds the detail page directly from an intent carrying only the room id extra.
        return Robolectric.buildActivity(DirectBroadcastingDetailActivity.class,
                new Intent(com.obvalia.baselogic.base.BaseApp.getApplication(), DirectBroadcastingDetailActivity.class)
                        .putExtra("room_id", roomId)).setup().get();
    }

    private static View list(Activity activity, int id) {
        // The query widget wraps the real list, and the rows live inside the view that
        // getRefreshableView returns.
        return ((QueryListView2) activity.findViewById(id)).getRefreshableView();
    }

    /**
     * Writes into the child at index 1 of the input widget, cast to EditText; a layout with a
     * different child there would throw ClassCastException.
     */
    private static void type(TextInputView input, String text) {
        ((EditText) input.getChildAt(1)).setText(text);
    }

    private static void clickRight(Activity activity) {
        // The text action on the right of the navigation bar is what submits both the create form
        // and the edit form.
        activity.findViewById(com.obvalia.talk.baseui.R.id.baseui_nav_right_text).performClick();
    }

    private static void confirmAlert(Activity activity) {
        // The confirmation is searched for in the form's own window; the failure message carries
        // the last toast, so a refusal shows up in a failing run.
        View confirm = activity.getWindow().getDecorView().findViewById(cn.cydevex.ui.R.id.baseui_alert_confirm);
        assertTrue("no confirmation; last toast: " + ShadowToast.getTextOfLatestToast(), confirm != null);
        confirm.performClick();
    }

    /** Runs the activity the form started for a result and hands its answer back. */
    private static void answer(Activity form, Activity started) {
        // Pops the form's pending for-result intent and delivers the started page's result code
        // and data to the form, as returning from that page would.
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    @Test
    public void creatingALiveListsItInTheTeachersLivesAndItsDetail() throws Exception {
        signInTeacher();
        // the cover of the teacher's last live is offered again
        SPUtil.putString("direct_broadcast_preface",
                new InnerPhoto("/files/cover.jpg", "/files/cover.jpg", false).toJson().toString());
        org.robolectric.android.controller.ActivityController<TeacherDirectBroadcastingActivity> opened = openMyLives();
        TeacherDirectBroadcastingActivity lives = opened.get();
        View rows = list(lives, com.obvalia.livebroadcast.R.id.qvLives);
        // Waiting for a seeded live shows that the list has loaded before the form is opened.
        waitFor(() -> find(rows, "Tea time in London") != null);

        lives.findViewById(com.obvalia.talk.baseui.R.id.baseui_nav_right_image).performClick();
        DirectBroadcastingCreateActivity form = Robolectric.buildActivity(DirectBroadcastingCreateActivity.class,
                nextStarted()).setup().get();
        View header = form.findViewById(com.obvalia.live.anchor.R.id.j);
        // Each label must be present in the form header before anything is filled in.
        for (String row : new String[] {"Title", "Category", "Price", "Question price", "Start time", "Length"}) {
            assertTrue(row, find(header, row) != null);
        }

        // an empty title is refused first
        clickRight(form);
        assertEquals(form.getString(com.obvalia.live.anchor.R.string.m), ShadowToast.getTextOfLatestToast());

        type(header.findViewById(com.obvalia.live.anchor.R.id.M), "Small talk at work");
        header.findViewById(com.obvalia.live.anchor.R.id.G).performClick();
        // peek leaves the for-result intent queued, so answer can still pop it once the picker has
        // chosen.
        LiveCategorySelectActivity categories = Robolectric.buildActivity(LiveCategorySelectActivity.class,
                shadowOf(form).peekNextStartedActivityForResult().intent).setup().get();
        ListView categoryList = categories.findViewById(com.obvalia.live.anchor.R.id.lvCategory);
        // The picker loads three categories asynchronously, and the first one is chosen.
        waitFor(() -> categoryList.getAdapter().getCount() == 3);
        categoryList.performItemClick(categoryList.getChildAt(0), 0, 0);
        answer(form, categories);

        header.findViewById(com.obvalia.live.anchor.R.id.L).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        header.findViewById(com.obvalia.live.anchor.R.id.H).performClick();
        // The price picker is built the same way, from the peeked intent, and answered with 0.
        InputLivePriceActivity price = Robolectric.buildActivity(InputLivePriceActivity.class,
                shadowOf(form).peekNextStartedActivityForResult().intent).setup().get();
        ((EditText) price.findViewById(com.obvalia.live.anchor.R.id.etPrice)).setText("0");
        price.findViewById(com.obvalia.live.anchor.R.id.btnConfirm).performClick();
        answer(form, price);

        ((EditText) header.findViewById(com.obvalia.live.anchor.R.id.g)).setText(kDescription);
        // the pickers the form opened are behind us
        while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            settle();
        }
        clickRight(form);
        confirmAlert(form);

        // created: the share page opens, and coming back from it opens the detail
        waitFor(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent share = nextStarted();
        assertEquals(DirectBroadcastingShareActivity.class.getName(), share.getComponent().getClassName());
        RoomInfo created = (RoomInfo) share.getSerializableExtra("room_info");
        assertEquals("Small talk at work", created.getTitle());
        // Returning from the share page with RESULT_CANCELED makes the form start the detail page
        // for the room id it created.
        shadowOf(form).receiveResult(share, Activity.RESULT_CANCELED, null);
        Intent detailIntent = nextStarted();
        assertEquals(created.getRoomId(), detailIntent.getLongExtra("room_id", 0));
        DirectBroadcastingDetailActivity detail = Robolectric.buildActivity(DirectBroadcastingDetailActivity.class,
                detailIntent).setup().get();
        TextView title = detail.findViewById(com.obvalia.livebroadcast.R.id.title_text);
        waitFor(() -> "Small talk at work".equals(title.getText().toString()));

        // Pausing and resuming the lives page makes it reload, so the new live appears in its
        // list.
        opened.pause().resume();
        waitFor(() -> find(rows, "Small talk at work") != null);
    }

    @Test
    public void aPriceWithCentsIsReturnedToTheCent() {
        InputLivePriceActivity price = Robolectric.buildActivity(InputLivePriceActivity.class).setup().get();
        ((EditText) price.findViewById(com.obvalia.live.anchor.R.id.etPrice)).setText("1.05");
        price.findViewById(com.obvalia.live.anchor.R.id.btnConfirm).performClick();
        // The typed 1.05 must come back as the int extra 105, the price in cents.
        assertEquals(105, shadowOf(price).getResultIntent().getIntExtra("price", 0));
    }

    @Test
    public void editingALiveChangesItsDetail() throws Exception {
        signInTeacher();
        TeacherDirectBroadcastingActivity lives = openMyLives().get();
        View rows = list(lives, com.obvalia.livebroadcast.R.id.qvLives);
        waitFor(() -> find(rows, "Phrasal verbs for every day") != null);
        ((View) find(rows, "Phrasal verbs for every day").getParent()).performClick();
        DirectBroadcastingDetailActivity detail = Robolectric.buildActivity(DirectBroadcastingDetailActivity.class,
                nextStarted()).setup().get();
        TextView title = detail.findViewById(com.obvalia.livebroadcast.R.id.title_text);
        waitFor(() -> "Phrasal verbs for every day".equals(title.getText().toString()));

        // the owner's menu: share, edit, delete
        detail.findViewById(com.obvalia.talk.baseui.R.id.baseui_nav_right_image).performClick();
        find(detail.getWindow().getDecorView(), detail.getString(com.obvalia.livebroadcast.R.string.edit)).performClick();
        // The edit page is started for a result; that same intent is needed later to deliver the
        // result back to the detail page.
        Intent editIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        DirectBroadcastingEditActivity edit = Robolectric.buildActivity(DirectBroadcastingEditActivity.class, editIntent)
                .setup().get();
        View header = edit.findViewById(com.obvalia.live.anchor.R.id.vgHeaderContainer);
        assertTrue(find(header, "Title") != null && find(header, "Category") != null);
        type(header.findViewById(com.obvalia.live.anchor.R.id.tivTitle), "Phrasal verbs, part two");
        clickRight(edit);
        // The edit page finishes once the server accepts the change, and only then is its result
        // complete.
        waitFor(edit::isFinishing);
        // Delivering the result makes the detail page refresh, which the changed title shows.
        shadowOf(detail).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor(() -> "Phrasal verbs, part two".equals(title.getText().toString()));
    }

    @Test
    public void theSharePageShowsTheLivesPictureAndSharesItsCardIntoAChat() throws Exception {
        signInTeacher();
        DirectBroadcastingDetailActivity detail = openDetail(9101L);
        TextView title = detail.findViewById(com.obvalia.livebroadcast.R.id.title_text);
        waitFor(() -> "Phrasal verbs for every day".equals(title.getText().toString()));
        detail.findViewById(com.obvalia.talk.baseui.R.id.baseui_nav_right_image).performClick();
        find(detail.getWindow().getDecorView(), detail.getString(com.obvalia.livebroadcast.R.string.share)).performClick();
        DirectBroadcastingShareActivity share = Robolectric.buildActivity(DirectBroadcastingShareActivity.class,
                nextStarted()).setup().get();
        ImageView picture = share.findViewById(com.obvalia.livebroadcast.R.id.ivSharePicture);
        // The share picture loads asynchronously, so the page waits until it has a drawable.
        waitFor(() -> picture.getDrawable() != null);

        share.findViewById(com.obvalia.livebroadcast.R.id.shareToRendavel).performClick();
        Intent forward = nextStarted();
        assertEquals(RendaVelShareActivity.class.getName(), forward.getComponent().getClassName());
        // The forwarded share content must carry the live's title.
        assertEquals("Phrasal verbs for every day", ((RendaVelShareContent) forward.getSerializableExtra("object")).getTitle());
    }

    @Test
    public void theSharePanelTellsItsCallerWhetherTheShareWasDone() throws Exception {
        signInTeacher();
        DirectBroadcastingDetailActivity page = openDetail(9101L);
        // Null until the callback runs, so a share that is never reported differs from one
        // reported as false.
        Boolean[] done = {null};
        ((ShareService) ARouter.getInstance().build("/app_common/service/share").navigation()).share(page,
                ViewModuleShare.WXMediaType.kWebPage, "Share", "Phrasal verbs for every day", "A live with Emma",
                null, "https://example.com/live/9101", null, null, result -> {
                    done[0] = result;
                    // The callback is a Kotlin function type, so the lambda returns Unit.
                    return kotlin.Unit.INSTANCE;
                }, null, false);
        // the last channel hands the share to the other apps through the chooser
        ListView channels = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The click goes to the position of the last item, the same value is passed as its row id,
        // and no item view is given.
        channels.performItemClick(null, channels.getCount() - 1, channels.getCount() - 1);
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        // RESULT_OK coming back from the chooser is what makes the panel report TRUE to its
        // caller.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(Boolean.TRUE, done[0]);
    }

    @Test
    public void theHallListsLivesByCategory() throws Exception {
        signInTeacher();
        RendaVelDirectBroadcastingActivity hall = Robolectric.buildActivity(RendaVelDirectBroadcastingActivity.class,
                follow("/livecast/directbroadcasting/hall")).setup().get();
        // all, hot, then the server's three categories
        waitFor(() -> find(hall.getWindow().getDecorView(), "Culture") != null);
        // The tab label is not the clickable view, so the loop climbs from it to the ancestor that
        // carries the tab id.
        View tab = find(hall.getWindow().getDecorView(), "Culture");
        while (tab.getId() != com.obvalia.livebroadcast.R.id.i0) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        waitFor(() -> shownPage(hall) != null && find(shownPage(hall), "Tea time in London") != null);
        // The other seeded live belongs to a different category, so it must not appear on the
        // shown page.
        assertEquals(null, find(shownPage(hall), "Phrasal verbs for every day"));
    }

    @Test
    public void theMemberListShowsWhoEnrolled() throws Exception {
        signInTeacher();
        DirectBroadcastingDetailActivity detail = openDetail(9101L);
        // The one-element array lets the polling lambda keep the head view it found for use after
        // the wait.
        View[] head = new View[1];
        waitFor(() -> (head[0] = detailHead(detail)) != null && "2".equals(((TextView) head[0]
                .findViewById(com.obvalia.livebroadcast.R.id.U0)).getText().toString()));
        // Clicking in the head opens the member list, which loads both enrolled students.
        head[0].findViewById(com.obvalia.livebroadcast.R.id.w1).performClick();
        MemberListActivity members = Robolectric.buildActivity(MemberListActivity.class, nextStarted()).setup().get();
        View rows = list(members, com.obvalia.livebroadcast.R.id.g0);
        waitFor(() -> find(rows, "Leo Chen") != null && find(rows, "Mia Zhang") != null);
    }

    /** The head of the detail tab (teacher, description, who enrolled), once the tab is shown. */
    private static View detailHead(DirectBroadcastingDetailActivity detail) {
        // Fragments without a view are skipped. The first header containing the looked-for view,
        // from any fragment, is returned.
        for (androidx.fragment.app.Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() == null) {
                continue;
            }
            ListView list = ((cn.cydevex.ui.widget.queryview.QueryListView) fragment.getView()
                    .findViewById(com.obvalia.livebroadcast.R.id.l)).getRefreshableView();
            // ListView wraps its adapter in HeaderViewListAdapter when headers are added. A null
            // adapter ends the loop, so an unloaded tab yields nothing.
            android.widget.HeaderViewListAdapter adapter = (android.widget.HeaderViewListAdapter) list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getHeadersCount(); i++) {
                // Header views are fetched through the adapter, because the header may not be on
                // screen yet.
                View head = adapter.getView(i, null, list);
                if (head.findViewById(com.obvalia.livebroadcast.R.id.U0) != null) {
                    return head;
                }
            }
        }
        return null;
    }

    /** The view of the hall's tab on screen. */
    private static View shownPage(RendaVelDirectBroadcastingActivity hall) {
        for (androidx.fragment.app.Fragment fragment : hall.getSupportFragmentManager().getFragments()) {
            // Returns the view of the first resumed fragment, or null when no tab has resumed yet.
            if (fragment.isResumed()) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** The view showing exactly this text, if any. */
    private static TextView find(View view, String text) {
        // Unlike a substring match, this needs equal text and a visible view; it searches
        // depth-first and returns the first hit or null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.getVisibility() == View.VISIBLE) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
