/*
 * Binds each RoomInfo into a grid card with cover, status, play or online count, title, enrolled
 * tag, badge and price, and sends clicks to the right screen. createView inflates a card and keeps
 * its ViewHolder as the view's tag. bindView fills every part of the card for one position and
 * first resets parts that a reused card may still show. Two flags shape binding: showStatus
 * chooses whether the status strip is filled, and keyword highlights a case-insensitive match in
 * the title. enterRoom records an analytics event, then navigates based on the room's status and
 * owner.
 */
package com.obvalia.live.common.hall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter2;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.live.common.model.RoomInfo;
import com.obvalia.livebroadcast.R;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseui.widgets.VoiceProcessWavingView;
import com.obvalia.utils.AndroidPlatformUtil;

public class DirectBroadcastingPlaybackAdapter extends BaseListAdapter2<DirectBroadcastingPlaybackAdapter.ViewHolder, RoomInfo> {
    /**
     * When false, the status strip is hidden and only the play count is set.
     */
    private boolean showStatus = false;
    /**
     * Search term to highlight in titles; null or empty means no highlight.
     */
    private String keyword;

    public DirectBroadcastingPlaybackAdapter(Context context, BaseList<? extends RoomInfo> baseList) {
        super(context, baseList);
    }

    @NonNull
    @Override
    protected View createView(int viewType, @NonNull ViewGroup parent) {
        ViewHolder vh = new ViewHolder();
        View retView = LayoutInflater.from(context).inflate(R.layout.q, parent, false);
        vh.statusView = retView.findViewById(R.id.S0);
        vh.statusBackground = retView.findViewById(R.id.v1);
        vh.playCountView = retView.findViewById(R.id.v0);
        vh.enrollTag = retView.findViewById(R.id.w0);
        vh.titleView = retView.findViewById(R.id.Z0);
        vh.priceView = retView.findViewById(R.id.K0);
        vh.badgeView = retView.findViewById(R.id.C0);
        vh.coverImage = retView.findViewById(R.id.b0);
        vh.waveView = retView.findViewById(R.id.G1);
        vh.clickArea = retView.findViewById(R.id.i0);
        // Gives the enrolled tag a shadow with radius 1 offset 2px down; this is applied once per
        // inflated card, not on every bind.
        vh.enrollTag.setShadowLayer(1, 0, 2, context.getResources().getColor(R.color.b));
        // Keeps the holder on the view as its tag.
        retView.setTag(vh);
        return retView;
    }

    @Override
    protected void bindView(final int position, @SuppressLint("RecyclerView") @Nullable final ViewHolder holder) {
        // A null holder leaves the card untouched.
        if (null == holder) {
            return;
        }

        RoomInfo info = getItem(position);
        // Captured as final so the pre-draw listener can still read it when it fires later.
        final String prefaceStr = info.getPrefaceStr();
        // Load the cover once, right before the image view is first drawn
        holder.coverImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ImageLoadUtil.Companion.getImageLoader().displayRoundedBitmap(prefaceStr, holder.coverImage, AndroidPlatformUtil.dpToPx(4, context));
                // The listener removes itself so the cover loads only once; returning true lets
                // the draw go ahead.
                holder.coverImage.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });


        // Reset first because a reused card may still show the wave from a live room; only the
        // live branch turns it back on.
        holder.waveView.setVisibility(View.GONE);
        holder.waveView.stopWaving();
        if (showStatus) {
            // Processing is checked before status, so a room whose video is still processing shows
            // that label even when its status is live or stopped.
            if (info.isVideoInProcessing()) {
                holder.statusBackground.setBackgroundResource(R.drawable.h);
                holder.statusView.setTextColor(context.getResources().getColor(R.color.d));
                holder.statusView.setText(context.getString(R.string.T));
                holder.playCountView.setText(context.getString(R.string.y, info.getPlayCount()));
            } else if (info.getStatus() == RoomInfo.Status.kLive) {
                holder.statusBackground.setBackgroundResource(R.drawable.j);
                holder.statusView.setTextColor(context.getResources().getColor(R.color.k));
                holder.statusView.setText(context.getString(R.string.F));
                holder.playCountView.setText(context.getString(R.string.G, info.getOnlineCount()));
                holder.waveView.setVisibility(View.VISIBLE);
                holder.waveView.startWaving();
            } else if (info.getStatus() == RoomInfo.Status.kStopped || info.showStop()) {
                if (info.canLPlayback()) {
                    holder.statusBackground.setBackgroundResource(R.drawable.e);
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.k));
                    holder.statusView.setText(context.getString(R.string.n0));
                } else {
                    holder.statusBackground.setBackgroundResource(R.drawable.h);
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.d));
                    holder.statusView.setText(context.getString(R.string.x));
                }
                holder.playCountView.setText(context.getString(R.string.y, info.getPlayCount()));
            } else {
                // Any other status shows the room's start time text as its label.
                holder.statusBackground.setBackgroundResource(R.drawable.l);
                holder.statusView.setTextColor(context.getResources().getColor(R.color.g));
                holder.statusView.setText(info.getStartTimeStr());
                holder.playCountView.setText(context.getString(R.string.y, info.getPlayCount()));
            }
        } else {
            holder.statusBackground.setVisibility(View.GONE);
            holder.playCountView.setText(context.getString(R.string.y, info.getPlayCount()));
        }
        // The title and keyword are both upper-cased for the match and for the index. Example: the
        // title "Intro to Java" with keyword "java" gives index 9, so the 4 characters starting
        // there are coloured.
        if (!TextUtils.isEmpty(keyword) && info.getTitle().toUpperCase().contains(keyword.toUpperCase())) {
            holder.titleView.setText(SpanUtils.getColoredText(info.getTitle().toUpperCase().indexOf(keyword.toUpperCase()), keyword.length(), info.getTitle(), context.getResources().getColor(R.color.f)));
        } else {
            holder.titleView.setText(info.getTitle());
        }

        // The lambda holds the info from this bind, so a reused card opens the room that was bound
        // to it last.
        holder.clickArea.setOnClickListener(view -> enterRoom(info, view));
        if (info.isEnroll()) {
            holder.enrollTag.setVisibility(View.VISIBLE);
        } else {
            holder.enrollTag.setVisibility(View.GONE);
        }
        // Live type 1 takes priority over isGood for the badge; when neither applies, the badge is
        // hidden.
        if (info.getLiveType() == 1) {
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.badgeView.setBackgroundResource(R.drawable.b);
            holder.badgeView.setTextColor(context.getResources().getColor(R.color.e));
            holder.badgeView.setText(R.string.E);
        } else if (info.isGood()) {
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.badgeView.setBackgroundResource(R.drawable.c);
            holder.badgeView.setTextColor(context.getResources().getColor(R.color.g));
            holder.badgeView.setText(R.string.D);
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }
        if (info.isFree()) {
            holder.priceView.setText(context.getString(R.string.X));
            holder.priceView.setTextColor(context.getResources().getColor(R.color.f));
        } else {
            // A paid room shows a prefix string followed by the room's price number.
            holder.priceView.setText(context.getString(R.string.q0) + info.priceNumberStr());
            holder.priceView.setTextColor(context.getResources().getColor(R.color.g));
        }
    }

    /**
     * First sends the analytics event using the eventId and eventLabel inherited from the base
     * adapter. A live room owned by the signed-in user opens the anchor screen. A live room owned
     * by anyone else opens the audience screen in group "audience" with FLAG_ACTIVITY_CLEAR_TOP.
     * Any room that is not live opens its detail screen by room id. The click is reported to the
     * tracker last.
     */
    @SensorsDataInstrumented
    private void enterRoom(RoomInfo info, View view) {
        UMAnalyticsHelper.onEvent(context, eventId, eventLabel);
        if (info.getStatus() == RoomInfo.Status.kLive) {
            if (info.getOwnerId() == AccountImpl.instance().getUserId()) {
                ARouter.getInstance().build("/livecast/directbroadcasting/anchor").withSerializable("RoomInfo", info).navigation();
            } else {
                Postcard postcard = ARouter.getInstance().build("/livecast/directbroadcasting/audience").withSerializable("RoomInfo", info).withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                postcard.setGroup("audience");
                postcard.navigation();
            }
        } else {
            ARouter.getInstance().build("/livecast/directbroadcasting/detail").withLong("room_id", info.getRoomId()).navigation();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Takes effect on the next bind, since no refresh is triggered here.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * The fragment sets this before the first load, so cards show the status strip from the start.
     */
    void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }


    /**
     * Holds a card's child views, found once in createView.
     */
    static class ViewHolder {

        public TextView titleView;
        public TextView statusView;
        public TextView priceView;
        TextView playCountView;

        TextView badgeView;
        View statusBackground;
        ImageView coverImage;
        TextView enrollTag;
        VoiceProcessWavingView waveView;

        private View clickArea;
    }
}
