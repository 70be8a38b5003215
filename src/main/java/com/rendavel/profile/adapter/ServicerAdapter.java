/*
 * Shows teacher profiles from a BaseList as an avatar beside a name, or as an avatar above the
 * name once setGridMode has been called. createView builds the view tree in code and keeps its
 * parts in a ViewHolder set as the layout's tag. bindView fills those parts from the item at the
 * position and wires the tap. A tap sends the optional analytics event, then looks up the profile
 * service through ARouter and asks it to open the profile.
 */
package com.rendavel.profile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.R;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.utils.AndroidPlatformUtil;

/**
 * Teachers as rows (avatar beside the name) or, in grid mode, as cells (avatar above the name).
 * A tap opens the teacher's profile.
 */
public class ServicerAdapter extends BaseListAdapter2<ServicerAdapter.ViewHolder, ServicerProfile> {
    private boolean gridMode;

    public ServicerAdapter(Context context, BaseList<? extends ServicerProfile> list) {
        super(context, list);
    }

    /**
     * Passes the id and label to the base adapter's setAnalyticsEvent, and openProfile reads them
     * back as the inherited eventId and eventLabel.
     */
    public void setClickEvent(String eventId, String eventLabel) {
        setAnalyticsEvent(eventId, eventLabel);
    }

    /**
     * createView reads this flag only when it builds a view, so views built before the call keep
     * the horizontal layout. Nothing here sets the flag back to false.
     */
    public void setGridMode() {
        gridMode = true;
    }

    @Override
    protected View createView(int position, ViewGroup parent) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(gridMode ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        // Uses 8 dp of padding on every side and a 60 dp square avatar, both converted to pixels
        // for this context's density.
        int padding = AndroidPlatformUtil.dpToPx(8.0F, context);
        layout.setPadding(padding, padding, padding, padding);
        ViewHolder holder = new ViewHolder();
        holder.avatar = new ImageView(context);
        int size = AndroidPlatformUtil.dpToPx(60.0F, context);
        layout.addView(holder.avatar, new LinearLayout.LayoutParams(size, size));
        holder.name = new TextView(context);
        holder.name.setGravity(Gravity.CENTER);
        layout.addView(holder.name);
        layout.setTag(holder);
        return layout;
    }

    @Override
    protected void bindView(int position, ViewHolder holder) {
        // After filling the holder, bindView puts the click listener on the name's parent, which
        // is the layout built in createView. The listener is replaced on each bind, so a reused
        // view opens the profile it currently shows.
        ServicerProfile profile = getListItem(position);
        ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(profile.getAvatarUrl(), holder.avatar,
                R.mipmap.default_avatar);
        holder.name.setText(profile.getDisplayName());
        ((View) holder.name.getParent()).setOnClickListener(v -> openProfile(profile));
    }

    private void openProfile(ServicerProfile profile) {
        // Sends the event only when an id has been set; a null or empty id skips analytics but
        // still opens the profile.
        if (!TextUtils.isEmpty(eventId)) {
            UMAnalyticsHelper.onEvent(context, eventId, eventLabel);
        }
        ProfileService service = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
        // If nothing is registered at that path, navigation returns null and the tap does nothing.
        if (service != null) {
            service.openProfile(context, profile);
        }
    }

    /**
     * Keeps the two views made in createView, so bindView can fill them without searching the view
     * tree.
     */
    static class ViewHolder {
        ImageView avatar;
        TextView name;
    }
}
