/*
 * Feeds PopUpAdvertiseHandler two advertisements that differ in their first argument. The one with
 * 100, a route and a poster should be queued through PopupManager as a dialog whose poster opens
 * its route. The one with 300 should go once to the fallback callback.
 */
package cn.obvalia.common.advertise.operation;

import static com.obvalia.taskcenter.TaskTestSupport.nextStarted;
import static com.obvalia.taskcenter.TaskTestSupport.settle;
import static com.obvalia.taskcenter.TaskTestSupport.signInTeacher;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import cn.obvalia.common.advertise.R;

import com.obvalia.baselogic.popup.popuplist.PopupManager;
import com.obvalia.topic.view.topic_list.TopicListActivity;
import com.rendavel.app.AppTestRunner;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import kotlin.Unit;

@RunWith(AppTestRunner.class)
public class AdvertiseTest {

    @Test
    public void aPosterQueuesAsAPopupAndOpensItsRouteAndOtherKindsFallBack() throws Exception {
        signInTeacher();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PopupManager.getInstance().attach(home, home);
        // A counter held in an array so the lambda can change it.
        int[] fallbacks = {0};
        PopUpAdvertiseHandler handler = new PopUpAdvertiseHandler();
        handler.setOnFallback(() -> {
            fallbacks[0]++;
            return Unit.INSTANCE;
        });
        ArrayList<AdvertiseData> ads = new ArrayList<>();
        ads.add(new AdvertiseData(100, 0, 7, "/topic/list", 300, 400, "", "Spring", "", "/files/poster.png", null));
        ads.add(new AdvertiseData(300, 0, 8, "", 0, 0, "", "", "", "", null));
        handler.handleAdvertises(ads);
        settle();

        // Only the second advertisement falls back, so the count is exactly 1.
        assertEquals(1, fallbacks[0]);
        Dialog poster = ShadowDialog.getLatestDialog();
        poster.findViewById(R.id.ad_poster).performClick();
        // Clicking the poster starts the activity behind /topic/list.
        assertEquals(TopicListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
