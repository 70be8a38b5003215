/*
 * Grid adapter showing each student of a list as a round 40 dp avatar. getItemView reuses a
 * recycled ImageView when given one and loads the avatar with a default placeholder. It also sets
 * a tap handler that logs an analytics event with the adapter's event id and label. The handler
 * then looks up the profile service by its route path and opens that student's profile.
 */
package com.rendavel.profile.students;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.R;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.talk.profile.profile.UserInfo;
import com.obvalia.utils.AndroidPlatformUtil;

/**
 * Avatars of the students a teacher talked with; a tap opens the student's profile.
 */
public class TalkedStudentAdapter extends BaseListAdapter<UserInfo> {

    public TalkedStudentAdapter(Context context, BaseList<? extends UserInfo> list) {
        super(context, list);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // Only a recycled ImageView is reused; any other view is replaced by a new one.
        ImageView avatar = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        // Converted on each call; at a density of 3 this is 120 px.
        int size = AndroidPlatformUtil.dpToPx(40.0F, mContext);
        avatar.setLayoutParams(new AbsListView.LayoutParams(size, size));
        UserInfo student = (UserInfo) getItem(position);
        ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(student.getAvatarUrl(), avatar, R.mipmap.default_avatar);
        // The listener is set again on every bind, so a recycled avatar opens the student now at
        // this position.
        avatar.setOnClickListener(v -> {
            UMAnalyticsHelper.onEvent(mContext, mEventId, mEventLabel);
            ProfileService service = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
            // When the route gives no service, a tap only logs the event.
            if (service != null) {
                service.openProfile(mContext, student);
            }
        });
        return avatar;
    }
}
