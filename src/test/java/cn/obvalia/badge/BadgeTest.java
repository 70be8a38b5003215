/*
 * Robolectric tests of badges in the teacher app, each starting from signInTeacher and waiting on
 * asynchronous requests with waitFor and settle. Screens behind an ARouter path are not built
 * directly: the route is navigated on the application, nextStarted returns the intent that
 * started, and Robolectric builds the activity from it. The tests cover a badge's detail dialog
 * opened from the profile and from the badge list, the share picture URL handed to a callback, and
 * the list of who opened a red packet.
 */
package cn.obvalia.badge;

import static com.obvalia.taskcenter.TaskTestSupport.nextStarted;
import static com.obvalia.taskcenter.TaskTestSupport.settle;
import static com.obvalia.taskcenter.TaskTestSupport.signInTeacher;
import static com.obvalia.taskcenter.TaskTestSupport.tapHomeGrid;
import static com.obvalia.taskcenter.TaskTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.obvalia.badge.operation.BadgeOperation;
import cn.obvalia.servicer.badge.BadgeListActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.app.AppTestRunner;
import com.rendavel.profile.TeacherProfileActivity;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(AppTestRunner.class)
public class BadgeTest {

    @Test
    public void aBadgeOnTheTeachersProfileOpensItsDetailAndOffersToShowItOff() throws Exception {
        signInTeacher();
        // Navigating with teacher_id 1001 only starts an intent; the activity is built from that
        // intent by the next line.
        ARouter.getInstance().build("/profile/activity/teachernew").withLong("teacher_id", 1001)
                .navigation(RuntimeEnvironment.getApplication());
        TeacherProfileActivity profile = Robolectric.buildActivity(TeacherProfileActivity.class, nextStarted()).setup().get();
        // A one-element array, because a lambda can capture only effectively final locals; the
        // waitFor check stores the list into it.
        RecyclerView[] badges = new RecyclerView[1];
        waitFor(() -> {
            badges[0] = profile.findViewById(com.rendavel.profile.R.id.badgesList);
            return badges[0] != null && badges[0].getAdapter() != null && badges[0].getAdapter().getItemCount() == 1;
        });
        // A RecyclerView creates no item holders until it is measured and laid out, so without
        // these two calls findViewHolderForAdapterPosition(0) would give null.
        badges[0].measure(0, 0);
        badges[0].layout(0, 0, 1080, 400);
        badges[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();

        // The latest dialog is the one the badge click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("First lesson", ((TextView) dialog.findViewById(R.id.o)).getText().toString());
        assertEquals("Gave a first lesson on the app.", ((TextView) dialog.findViewById(R.id.x)).getText().toString());
        assertEquals("Emma Wilson", ((TextView) dialog.findViewById(R.id.t)).getText().toString());
        View showOff = dialog.findViewById(R.id.v);
        assertEquals(View.VISIBLE, showOff.getVisibility());
        // The view v must be visible for this earned badge; a click on it is expected to close the
        // dialog.
        showOff.performClick();
        settle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theHomeGridsBadgesListThemByTypeAndABadgeOpensItsDetail() throws Exception {
        signInTeacher();
        // tapHomeGrid gives the intent the home grid item with this label starts.
        BadgeListActivity badges = Robolectric.buildActivity(BadgeListActivity.class, tapHomeGrid("My badges")).setup().get();

        ViewGroup list = badges.findViewById(cn.obvalia.servicer.badge.R.id.vgBadges);
        // each type's title, then its badge
        waitFor(() -> list.getChildCount() == 4);
        // Each title carries earned over total, so the first type's one badge is earned and the
        // second type's is not; child 1 is the first type's badge.
        assertEquals("Milestones (1/1)", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Hours taught (0/1)", ((TextView) list.getChildAt(2)).getText().toString());
        list.getChildAt(1).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("First lesson", ((TextView) dialog.findViewById(R.id.o)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.v).getVisibility());
    }

    @Test
    public void theShowOffPictureOfAnEarnedBadgeReachesTheCaller() throws Exception {
        signInTeacher();
        // Filled by the callback. A Kotlin function type called from Java must return
        // Unit.INSTANCE.
        String[] picture = new String[1];
        BadgeOperation.INSTANCE.getBadgeSharePicture(null, 9501, url -> {
            picture[0] = url;
            return Unit.INSTANCE;
        });
        waitFor(() -> picture[0] != null);
        // The URL itself is the failure message, so a failing run shows what came back; the file
        // name is built from 9501 and 1001.
        assertTrue(picture[0], picture[0].endsWith("/files/badge-share-9501-1001.png"));
    }

    @Test
    public void aRedPacketsDetailListsWhoOpenedIt() throws Exception {
        signInTeacher();
        ARouter.getInstance().build("/common_badge/red_paper_detail").withLong("red_paper", 8101)
                .navigation(RuntimeEnvironment.getApplication());
        CheckInRedPaperDetailActivity detail = Robolectric.buildActivity(CheckInRedPaperDetailActivity.class,
                nextStarted()).setup().get();
        ListView openers = detail.findViewById(R.id.lvItems);
        // A count of 1 means the single opener has loaded.
        waitFor(() -> openers.getAdapter().getCount() == 1);
        assertEquals("Kenji Sato", ((TextView) openers.getAdapter().getView(0, null, openers)
                .findViewById(R.id.tvName)).getText().toString());
        assertEquals("Check-in reward", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        // The expected header uses the same string resource and FormatUtils.formatMoney(200), so
        // the check holds whatever the resource's wording is and depends only on "1/3" and the
        // formatted 200 filling it.
        assertEquals(detail.getString(R.string.red_paper_opened_progress, "1/3", com.obvalia.utils.FormatUtils.formatMoney(200)),
                ((TextView) detail.findViewById(R.id.tvListTitle)).getText().toString());
    }
}
