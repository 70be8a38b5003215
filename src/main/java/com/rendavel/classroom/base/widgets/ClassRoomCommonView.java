/*
 * Base tile for one member, which holds the member and the frame style. The container, video and
 * corner image views are protected fields that this class never assigns, so a subclass has to set
 * them. The avatar loads through the shared image loader, and the style becomes a foreground
 * drawable over the children.
 */
package com.rendavel.classroom.base.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvalia.image.MemberInfo;
import com.obvalia.imageloader.ImageLoadUtil;
import com.rendavel.classroom.base.model.UserViewStyle;

/**
 * A classroom member's tile: the member, the view holding the video, the avatar shown in the
 * corner layout and the tile's frame.
 */
public abstract class ClassRoomCommonView extends FrameLayout {
    protected View containerView;
    protected View videoView;
    protected ImageView cornerImageView;

    private MemberInfo userInfo;
    private UserViewStyle userViewStyle;

    public ClassRoomCommonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setShowInfoView(boolean visible);

    public MemberInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(MemberInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setUserAvatar(String url) {
        // Skipped while cornerImageView is still null, so an avatar set before that view exists is
        // not loaded later.
        if (cornerImageView != null) {
            ImageLoadUtil.INSTANCE.getImageLoader().displayImage(url, cornerImageView);
        }
    }

    public View getVideoView() {
        return videoView;
    }

    public UserViewStyle getUserViewStyle() {
        return userViewStyle;
    }

    public void setUserViewStyle(UserViewStyle userViewStyle) {
        this.userViewStyle = userViewStyle;
        // A null style is stored but leaves the current foreground in place, so the previous frame
        // stays drawn.
        if (userViewStyle == null) {
            return;
        }
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(userViewStyle.borderWidth, userViewStyle.borderColor);
        frame.setCornerRadius(userViewStyle.borderRadius);
        // As a foreground the border is drawn above the child views, so the video cannot cover it.
        setForeground(frame);
    }
}
