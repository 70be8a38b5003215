/*
 * Binds a list of rooms into cards showing cover, status badge, counts, title, owner, price and
 * length, and routes taps on them. createView inflates a row and keeps a ViewHolder on it as the
 * view tag. bindView fills that holder for the room at an index and resets every view that only
 * some rooms change, so a reused row does not keep the previous room's state. Owner-area taps open
 * that user's page. Detail-area taps report the adapter's analytics event when one is set, then
 * open the anchor, audience or detail page, depending on live status and ownership.
 */
package com.obvalia.live.common.teacherlives;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.obvalia.baselogic.country.model.Country;
import com.obvalia.baselogic.country.model.CountryDataManager;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.live.common.model.RoomInfo;
import com.obvalia.livebroadcast.R;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;

public class DirectBroadcastingAdapter extends BaseListAdapter2<DirectBroadcastingAdapter.ViewHolder,
        RoomInfo> {
    /**
     * Holds the row's child views, so binding does not look them up again.
     */
    static class ViewHolder {
        View statusBackground;
        public TextView statusText;
        public TextView teacherName;
        TextView viewerCountText;
        TextView enrollText;
        TextView categoryText;
        TextView durationText;
        TextView priceText;
        public TextView titleText;
        ImageView countryFlag;
        ImageView vipBadge;
        ImageView coverImage;
        ImageView ownerAvatar;
        View ownerArea;
        private View detailArea;
    }

    /**
     * The context must be an Activity, because onOwnerClick casts it.
     */
    DirectBroadcastingAdapter(Context context, BaseList<? extends RoomInfo> list) {
        super(context, list);
    }

    @Override
    @NonNull
    protected View createView(int index, @NonNull ViewGroup parent) {
        DirectBroadcastingAdapter.ViewHolder holder = new DirectBroadcastingAdapter.ViewHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.view_item_direct_broadcasting, null);
        holder.statusBackground = view.findViewById(R.id.vStatusBackground);
        holder.statusText = view.findViewById(R.id.tvStatus);
        holder.teacherName = view.findViewById(R.id.tvTeacherName);
        holder.viewerCountText = view.findViewById(R.id.tvViewerCount);
        holder.enrollText = view.findViewById(R.id.tvEnroll);
        holder.priceText = view.findViewById(R.id.tvPrice);
        holder.categoryText = view.findViewById(R.id.tvCategory);
        holder.durationText = view.findViewById(R.id.tvDuration);
        holder.titleText = view.findViewById(R.id.tvTitle);
        holder.coverImage = view.findViewById(R.id.ivCover);
        holder.ownerAvatar = view.findViewById(R.id.ivOwnerAvatar);
        holder.countryFlag = view.findViewById(R.id.ivCountryFlag);
        holder.vipBadge = view.findViewById(R.id.ivBadge);
        holder.ownerArea = view.findViewById(R.id.vgOwner);
        holder.detailArea = view.findViewById(R.id.vgDetail);

        // Gives the title, viewer count and enroll texts the same shadow: radius 1, horizontal
        // offset 0, vertical offset 2, in the text_shadow color.
        holder.titleText.setShadowLayer(1.f, 0.f, 2.f, context.getResources().getColor(R.color.text_shadow));
        holder.viewerCountText.setShadowLayer(1.f, 0.f, 2.f, context.getResources().getColor(R.color.text_shadow));
        holder.enrollText.setShadowLayer(1.f, 0.f, 2.f, context.getResources().getColor(R.color.text_shadow));
        // Keeps the holder on the row view as its tag.
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindView(int index, @Nullable DirectBroadcastingAdapter.ViewHolder holder) {
        // A null holder means there is nothing to bind, so the row is left as it is.
        if (null == holder) {
            return;
        }

        final RoomInfo roomInfo = getListItem(index);
        String picPath = roomInfo.getPrefaceStr();
        ImageLoadUtil.INSTANCE.getImageLoader().displayImage(picPath, holder.coverImage);

        // Status is chosen in this order: video still processing, then live, then stopped or
        // showStop, and otherwise upcoming with its start time. For example, a live room whose
        // video is still processing shows the processing badge and the play count, not the online
        // count.
        if (roomInfo.isVideoInProcessing()) {
            holder.statusBackground.setBackgroundResource(R.drawable.bg_status_ended);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.color_status_ended));
            holder.statusText.setText(context.getString(R.string.video_processing));
            holder.viewerCountText.setText(context.getString(R.string.play_count_format, roomInfo.getPlayCount()));
        } else if (roomInfo.getStatus() == RoomInfo.Status.kLive) {
            holder.statusBackground.setBackgroundResource(R.drawable.bg_status_live);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.color_status_active));
            holder.statusText.setText(context.getString(R.string.living));
            // Only live rooms show the online count; every other status shows the play count.
            holder.viewerCountText.setText(context.getString(R.string.online_count_format, roomInfo.getOnlineCount()));
        } else if (roomInfo.getStatus() == RoomInfo.Status.kStopped || roomInfo.showStop()) {
            // Among stopped rooms, either playback flag gives the playback badge; with neither
            // flag, the ended badge is shown.
            if (roomInfo.canLPlayback() || roomInfo.hasPlaybackLesson()) {
                holder.statusBackground.setBackgroundResource(R.drawable.bg_status_playback);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.color_status_active));
                holder.statusText.setText(context.getString(R.string.playback));
            } else {
                holder.statusBackground.setBackgroundResource(R.drawable.bg_status_ended);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.color_status_ended));
                holder.statusText.setText(context.getString(R.string.live_ended));
            }
            holder.viewerCountText.setText(context.getString(R.string.play_count_format, roomInfo.getPlayCount()));
        } else {
            holder.statusBackground.setBackgroundResource(R.drawable.bg_status_upcoming);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.color_status_upcoming));
            holder.statusText.setText(context.getString(R.string.start_time_format, roomInfo.getStartTimeStr()));
            holder.viewerCountText.setText(context.getString(R.string.play_count_format, roomInfo.getPlayCount()));
        }

        if (roomInfo.isEnroll()) {
            holder.enrollText.setVisibility(View.VISIBLE);
        } else {
            holder.enrollText.setVisibility(View.GONE);
        }

        // Both images are hidden first and shown again below only when this room has a flag or a
        // gov logo, so a reused row does not keep the last room's images.
        holder.countryFlag.setVisibility(View.GONE);
        holder.vipBadge.setVisibility(View.GONE);

        // Visitors to a room with live type 1 see the title of the lesson to play; the owner, and
        // every other live type, see the room title.
        if (roomInfo.getOwnerId() != AccountImpl.instance().getUserId() && roomInfo.getLiveType() == 1) {
            holder.titleText.setText(roomInfo.getLessonTitleToPlay());
        } else {
            holder.titleText.setText(roomInfo.getTitle());
        }

        if (roomInfo.getOwner() != null) {
            ImageLoadUtil.INSTANCE.getImageLoader().displayImage(roomInfo.getOwner().getAvatarUrl(), holder.ownerAvatar);
            holder.teacherName.setText(roomInfo.getOwner().getNickname());
            if (roomInfo.getOwner().hasCertification()) {
                // The certified icon is set as the left drawable and is cleared for owners without
                // certification.
                holder.teacherName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_certified, 0, 0, 0);
            } else {
                holder.teacherName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // The flag is shown only when the owner has a country code, the country is known and
            // it has a flag URL.
            if (!TextUtils.isEmpty(roomInfo.getOwner().countryCode())) {
                Country country = CountryDataManager.getInstance().getCountry(roomInfo.getOwner().countryCode());
                if (country != null && !TextUtils.isEmpty(country.countryFlagUrl())) {
                    holder.countryFlag.setVisibility(View.VISIBLE);
                    ImageLoadUtil.INSTANCE.getImageLoader().displayImage(country.countryFlagUrl(), holder.countryFlag);
                }
            }

            // A new listener on every bind captures this row's room, so a reused row opens the
            // right owner.
            holder.ownerArea.setOnClickListener(v -> onOwnerClick(roomInfo, v));
            if (roomInfo.getOwner().hasGovLogo()) {
                holder.vipBadge.setVisibility(View.VISIBLE);
                ImageLoadUtil.INSTANCE.getImageLoader()
                        .displayImage(OnlineConfig.getInstance().getGovLogoUrl(1, roomInfo.getOwner().getGovLogoId()),
                                holder.vipBadge);
            }
        } else {
            // With no owner, the avatar, name, icon and tap handler are cleared, so a reused row
            // shows nothing from its previous room.
            ImageLoadUtil.INSTANCE.getImageLoader().displayImage(null, holder.ownerAvatar);
            holder.teacherName.setText("");
            holder.teacherName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.ownerArea.setOnClickListener(null);
        }

        String tempDuration = "";
        // Type 1 shows a lesson count. Other types show the duration followed by the minute unit;
        // for example, 45 becomes "45" plus minute_unit.
        if (roomInfo.getLiveType() == 1) {
            tempDuration = context.getString(R.string.lesson_count_format, roomInfo.getLessonCount());
        } else {
            tempDuration = roomInfo.getDuration() + context.getString(R.string.minute_unit);
        }
        holder.categoryText.setText(roomInfo.getCategoryName());
        // Free rooms show the free text in the free color; others show the price prefix plus
        // priceNumberStr in the paid color.
        holder.priceText.setText(roomInfo.isFree() ? context.getString(R.string.free) : context.getString(R.string.price_prefix) + roomInfo.priceNumberStr());
        holder.durationText.setText(tempDuration);

        if (roomInfo.isFree()) {
            holder.priceText.setTextColor(context.getResources().getColor(R.color.color_price_free));
        } else {
            holder.priceText.setTextColor(context.getResources().getColor(R.color.color_price_paid));
        }

        holder.detailArea.setOnClickListener(v -> onRoomClick(roomInfo,v));
    }

    @SensorsDataInstrumented
    private void onOwnerClick(RoomInfo roomInfo, View v) {
        Param param = new Param();
        param.put("id", roomInfo.getOwner().getId());
        // Fills the route's :type as 2 when the owner has role 2 and as 1 otherwise, with :id set
        // to the owner's id.
        param.put("type", roomInfo.getOwner().hasRole(2) ? 2 : 1);
        // Cast relies on the adapter having been built with an Activity context.
        RouterConstants.instance.openRoute((Activity) context, "/user/:type/:id", param);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onRoomClick(RoomInfo roomInfo, View v) {
        // eventId and eventLabel are inherited fields; no event is reported when the id is empty.
        if (!TextUtils.isEmpty(eventId)) {
            UMAnalyticsHelper.onEvent(context, eventId, eventLabel);
        }

        // Live rooms open the anchor page for their owner and the audience page for anyone else.
        // Rooms that are not live open the detail page, given only the room id.
        if (roomInfo.getStatus() == RoomInfo.Status.kLive) {
            if (roomInfo.getOwnerId() == AccountImpl.instance().getUserId()) {
                ARouter.getInstance().build("/livecast/directbroadcasting/anchor").withSerializable("RoomInfo", roomInfo).navigation();
            } else {
                // The audience route gets the whole room under "RoomInfo", FLAG_ACTIVITY_CLEAR_TOP
                // and the group "audience".
                Postcard postcard = ARouter.getInstance().build("/livecast/directbroadcasting/audience").withSerializable("RoomInfo", roomInfo).withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                postcard.setGroup("audience");
                postcard.navigation();
            }
        } else {
            ARouter.getInstance().build("/livecast/directbroadcasting/detail")
                    .withLong("room_id", roomInfo.getRoomId())
                    .navigation();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
