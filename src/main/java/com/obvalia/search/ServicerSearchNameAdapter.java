/*
 * Binds servicer profiles from a BaseList into fixed-height rows showing avatar, name, description
 * and an optional country flag. createView inflates a row and stores its child views in a
 * ViewHolder kept as the view tag; bindView fills that holder for one position, colouring the
 * first case-insensitive match of the keyword the owner sets through setKeyword. Tapping a row
 * reports the configured analytics event, if any, and opens the profile through a routed
 * ProfileService.
 */
package com.obvalia.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.country.model.Country;
import com.obvalia.baselogic.country.model.CountryDataManager;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.utils.AndroidPlatformUtil;

public class ServicerSearchNameAdapter extends BaseListAdapter2<ServicerSearchNameAdapter.ViewHolder, ServicerProfile> {
    /**
     * Text to highlight in names; null or empty means no highlight. Only bindView reads it, so
     * setKeyword doesn't redraw anything itself and only rows bound afterwards use the new value.
     */
    private String keyword;
    /**
     * When true, only the last row shows its divider; when false, no row does.
     */
    private boolean showDividerOnLast = true;

    public ServicerSearchNameAdapter(Context context, BaseList<? extends ServicerProfile> list) {
        super(context, list);
    }

    public ServicerSearchNameAdapter(Context context, BaseList<? extends ServicerProfile> list, boolean showDivider) {
        super(context, list);
        this.showDividerOnLast = showDivider;
    }

    @Override
    @NonNull
    protected View createView(int i, @NonNull ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();
        View view = LayoutInflater.from(this.context).inflate( R.layout.view_item_servicer_search_name,viewGroup, false);
        viewHolder.avatar = view.findViewById(R.id.img_avatar);
        viewHolder.flagImage = view.findViewById(R.id.img_flag);
        viewHolder.nameText = view.findViewById(R.id.text_name);
        viewHolder.subtitleText = view.findViewById(R.id.text_desc);
        viewHolder.divider = view.findViewById(R.id.view_divider);
        viewHolder.actionView = view.findViewById(R.id.view_item);
        view.setTag(viewHolder);
        // Row height is fixed at 65 dp, converted to pixels for this context's screen density.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AndroidPlatformUtil.dpToPx(65.0f, this.context)));
        return view;
    }

    @Override
    protected void bindView(int i, @Nullable ViewHolder viewHolder) {
        // A null holder has no views to fill, so the row is left unchanged.
        if (viewHolder == null) {
            return;
        }
        ServicerProfile item = getListItem(i);
        // Highlight the part of the name that matches the keyword, ignoring case
        if (!TextUtils.isEmpty(this.keyword) && item.getDisplayName().toUpperCase().contains(this.keyword.toUpperCase())) {
            // Both sides are upper-cased so the match ignores case; for "Anna Lee" and keyword
            // "lee", "ANNA LEE" gives index 5, and 3 characters from there of the original name
            // are coloured.
            int indexOf = item.getDisplayName().toUpperCase().indexOf(this.keyword.toUpperCase());
            viewHolder.nameText.setText(SpanUtils.getColoredText(indexOf, this.keyword.length(), item.getDisplayName(), context.getResources().getColor(R.color.color_highlight)));
        } else {
            viewHolder.nameText.setText(item.getDisplayName());
        }
        ImageLoadUtil util = ImageLoadUtil.INSTANCE;
        util.getImageLoader().displayCircleImage(item.getAvatarUrl(), viewHolder.avatar, R.mipmap.default_avatar);
        // The description string resource formats the profile's brief text into the subtitle.
        viewHolder.subtitleText.setText(this.context.getString(R.string.servicer_search_desc, item.brief(context)));
        // The lambda captures this position's item, so binding a row again replaces the listener
        // with one for its new item.
        viewHolder.actionView.setOnClickListener(view -> openProfile(item, view));
        // With the flag on and 4 items, only position 3 equals getDataCount() - 1 and shows its
        // divider; positions 0 to 2 hide theirs.
        if (showDividerOnLast && i == getDataCount() - 1) {
            viewHolder.divider.setVisibility(0);
        } else {
            viewHolder.divider.setVisibility(8);
        }
        // Hidden first so a row bound earlier for another item doesn't keep that item's flag; it
        // shows again only when the country lookup yields a non-empty flag URL.
        viewHolder.flagImage.setVisibility(8);
        if (!TextUtils.isEmpty(item.countryCode())) {
            Country country = CountryDataManager.getInstance().getCountry(item.countryCode());
            if (country != null && !TextUtils.isEmpty(country.countryFlagUrl())) {
                viewHolder.flagImage.setVisibility(0);
                util.getImageLoader().displayImage(country.countryFlagUrl(), viewHolder.flagImage);
            }
        }
    }

    static class ViewHolder  {
        public ImageView avatar;
        public ImageView flagImage;
        public TextView nameText;
        public TextView subtitleText;
        public View actionView;
        public View divider;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @SensorsDataInstrumented
    private void openProfile(ServicerProfile servicerProfile, View view) {
        // eventId and eventLabel come from the base adapter, for example through
        // setAnalyticsEvent; with no id nothing is reported, but the profile still opens.
        if (!TextUtils.isEmpty(this.eventId)) {
            UMAnalyticsHelper.reportEvent(context, eventId, eventLabel);
        }
        // The profile service is looked up by route path on each click; if the route yields
        // nothing, the click only records the tap.
        ProfileService profileService = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
        if (profileService != null) {
            profileService.openProfile(context, servicerProfile);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
