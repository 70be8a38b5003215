/*
 * Turns a list of RoomInfo into list-view rows that show a cover image, a title, a status badge
 * and a count, and sends a tap on a row to a room screen. getView inflates a row once and caches
 * its child views in a ViewHolder stored as the view tag. On every bind it resets the reused views
 * and restyles them from the room's state. setRooms swaps the backing list and asks for a redraw,
 * and enterRoom chooses the destination screen from the room's status and owner. eventCategory and
 * eventLabel decide whether an analytics event is sent before navigation.
 */
package com.obvalia.live;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.live.common.model.RoomInfo;
import com.obvalia.livebroadcast.R;
import com.obvalia.talk.baseui.widgets.VoiceProcessWavingView;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

public class RecommendDirectBroadcastingAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<RoomInfo> rooms;

    /**
     * An empty category stops enterRoom from sending the analytics event; the label is only sent
     * together with a non-empty category.
     */
    private String eventCategory = "";
    private String eventLabel = "";

    public RecommendDirectBroadcastingAdapter(Context context, ArrayList<RoomInfo> rooms) {
        this.context = context;
        this.rooms = rooms;
    }

    /**
     * Replaces the list reference and tells the attached list view to rebuild its rows; passing
     * null makes getCount report zero rows.
     */
    public void setRooms(ArrayList<RoomInfo> rooms) {
        this.rooms = rooms;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no items.
        return rooms == null ? 0 : rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder tag, so the view lookups and shadow setup
        // run only when a row is first inflated.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.t, null);
            holder.statusBackground = convertView.findViewById(R.id.v1);
            holder.statusText = convertView.findViewById(R.id.S0);
            holder.countText = convertView.findViewById(R.id.v0);
            holder.titleText = convertView.findViewById(R.id.Z0);
            holder.coverImage = convertView.findViewById(R.id.b0);
            holder.wavingView = convertView.findViewById(R.id.G1);
            holder.contentView = convertView.findViewById(R.id.i0);

            // Shadow with blur radius 1, no horizontal offset and 2 pixels downward; it is set
            // only once because it stays on the view when the row is recycled.
            holder.countText.setShadowLayer(1, 0, 2, context.getResources().getColor(R.color.b));

            convertView.setTag(holder);
        }

        // Works on both paths, because a freshly inflated row got its tag just above.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final RoomInfo item = (RoomInfo) getItem(position);
        // Held in a final local so the draw listener below loads the image source of this
        // position, not of whatever the holder is bound to later.
        final String preface = item.getPrefaceStr();
        // The image loads just before the cover's next draw, after layout, with a 4 dp corner
        // radius converted to pixels; the listener then removes itself so it fires only once.
        holder.coverImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ImageLoadUtil.INSTANCE.getImageLoader().displayRoundedBitmap(preface, holder.coverImage, AndroidPlatformUtil.dpToPx(4.0f, context));
                holder.coverImage.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        // A recycled row may come from a live room, so the waving view is hidden and stopped on
        // every bind; only the final branch turns it back on.
        holder.wavingView.setVisibility(View.GONE);
        holder.wavingView.stopWaving();
        // Order of checks matters: video processing wins first, then stopped or showStop(), then
        // idle, and any other status is styled as on air, which shows the online count instead of
        // the play count. For example, a kIdle room whose showStop() is true is styled as stopped.
        if (item.isVideoInProcessing()) {
            holder.statusBackground.setBackgroundResource(R.drawable.h);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.d));
            holder.statusText.setText(context.getString(R.string.T));
            holder.countText.setText(context.getString(R.string.y, item.getPlayCount()));
        } else if (item.getStatus() == RoomInfo.Status.kStopped || item.showStop()) {
            // Stopped rooms split on whether playback is available, which changes the badge
            // background, the text colour and the text.
            if (item.canLPlayback()) {
                holder.statusBackground.setBackgroundResource(R.drawable.e);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.k));
                holder.statusText.setText(context.getString(R.string.n0));
            } else {
                holder.statusBackground.setBackgroundResource(R.drawable.h);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.d));
                holder.statusText.setText(context.getString(R.string.x));
            }
            holder.countText.setText(context.getString(R.string.y, item.getPlayCount()));
        } else if (item.getStatus() == RoomInfo.Status.kIdle) {
            holder.statusBackground.setBackgroundResource(R.drawable.l);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.g));
            holder.statusText.setText(context.getString(R.string.U));
            holder.countText.setText(context.getString(R.string.y, item.getPlayCount()));
        } else {
            holder.statusBackground.setBackgroundResource(R.drawable.j);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.k));
            holder.statusText.setText(context.getString(R.string.F));
            holder.countText.setText(context.getString(R.string.G, item.getOnlineCount()));
            holder.wavingView.setVisibility(View.VISIBLE);
            holder.wavingView.startWaving();
        }
        holder.titleText.setText(item.getTitle());
        // The listener is set again on every bind so that a recycled row opens the room it now
        // shows.
        holder.contentView.setOnClickListener(v -> enterRoom(item, v));
        return convertView;
    }

    /**
     * A live room owned by the signed-in user opens the anchor screen. Other live rooms open the
     * audience screen with FLAG_ACTIVITY_CLEAR_TOP and the whole RoomInfo. Any other status opens
     * the detail screen and passes only the room id.
     */
    @SensorsDataInstrumented
    private void enterRoom(RoomInfo item, View v) {
        if (!TextUtils.isEmpty(eventCategory)) {
            UMAnalyticsHelper.onEvent(context, eventCategory, eventLabel);
        }
        // Only getStatus decides here, so a kLive room that the list styled as stopped because
        // showStop() is true still opens a live screen.
        if (item.getStatus() == RoomInfo.Status.kLive) {
            if (item.getOwnerId() == AccountImpl.instance().getUserId()) {
                ARouter.getInstance().build("/livecast/directbroadcasting/anchor")
                        .withSerializable("RoomInfo", item)
                        .navigation();
            } else {
                Postcard postcard = ARouter.getInstance().build("/livecast/directbroadcasting/audience")
                        .withSerializable("RoomInfo", item)
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // An explicit group overrides the one ARouter would take from the path's first
                // segment, so the route is looked up under "audience".
                postcard.setGroup("audience");
                postcard.navigation();
            }
        } else {
            ARouter.getInstance().build("/livecast/directbroadcasting/detail")
                    .withLong("room_id", item.getRoomId())
                    .navigation();
        }
        // The click is reported to the tracking helper only after navigation has been started.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Fields are filled once per inflated row and reused on every later bind of that row.
     */
    private static class ViewHolder {
        ImageView coverImage;
        View statusBackground;
        public TextView statusText;
        TextView countText;
        public TextView titleText;
        VoiceProcessWavingView wavingView;
        private View contentView;
    }
}
