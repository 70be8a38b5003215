package com.obvalia.live;

import static com.obvalia.taskcenter.TaskTestSupport.nextStarted;
import static com.obvalia.taskcenter.TaskTestSupport.settle;
import static com.obvalia.taskcenter.TaskTestSupport.signInTeacher;
import static com.obvalia.taskcenter.TaskTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.live.anchor.broadcast.DirectBroadcastingActivity;
import com.obvalia.live.common.detail.DirectBroadcastingDetailActivity;
import com.rendavel.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Live rooms: the anchor's room and the audience's.
 */
@RunWith(AppTestRunner.class)
public class LiveRoomTest {

    /** The detail of a live, opened as the lists open it, with its bottom button once loaded. */
    private static View actionButton(long roomId) throws Exception {
        DirectBroadcastingDetailActivity detail = Robolectric.buildActivity(DirectBroadcastingDetailActivity.class,
                new Intent(BaseApp.getApplication(), DirectBroadcastingDetailActivity.class).putExtra("room_id", roomId))
                .setup().get();
        TextView action = detail.findViewById(com.obvalia.livebroadcast.R.id.action_button);
        waitFor(() -> action.getVisibility() == View.VISIBLE && action.getText().length() > 0
                && detail.findViewById(com.obvalia.livebroadcast.R.id.title_text) != null
                && ((TextView) detail.findViewById(com.obvalia.livebroadcast.R.id.title_text)).getText().length() > 0);
        return action;
    }

    private static boolean live(com.obvalia.live.common.model.RoomInfoList rooms, long roomId) {
        for (int i = 0; i < rooms.itemCount(); i++) {
            if (rooms.itemAt(i).getRoomId() == roomId) {
                return rooms.itemAt(i).getStatus() == com.obvalia.live.common.model.RoomInfo.Status.kLive;
            }
        }
        return false;
    }

    @Test
    public void theAnchorStartsTheLiveAndAnEmptyMessageIsNotSent() throws Exception {
        signInTeacher();
        actionButton(9101).performClick();
        ActivityController<DirectBroadcastingActivity> opened = Robolectric.buildActivity(DirectBroadcastingActivity.class,
                nextStarted()).setup();
        DirectBroadcastingActivity room = opened.get();
        View start = room.findViewById(com.obvalia.live.anchor.R.id.U);
        settle();
        start.performClick();
        waitFor(() -> start.getVisibility() == View.GONE);

        // an empty message is not sent
        ListView messages = room.findViewById(com.obvalia.livebroadcast.R.id.W);
        int before = messages.getAdapter().getCount();
        room.findViewById(com.obvalia.livebroadcast.R.id.a).performClick();
        settle();
        assertEquals(before, messages.getAdapter().getCount());

        // the server has the live on air
        com.obvalia.live.common.model.RoomInfoList mine = new com.obvalia.live.common.model.RoomInfoList(
                "/ugc/livecast/get/list");
        mine.setOwner(1001);
        mine.refresh();
        waitFor(() -> mine.itemCount() == 2 && live(mine, 9101));
    }
}
