/*
 * Builds and shows a dismissable card about a member: display name, circular avatar, days since
 * the account was created, and the current course level with a tinted arrow. Each view is bound by
 * id through a view holder chained onto a RendaVelDialog, and its onGetView fills the view and
 * wires clicks. Tapping the name opens the member's profile through a routed service. Tapping the
 * level opens the level-selection activity with the given list and request id. Both close buttons
 * only dismiss. Every click handler dismisses the dialog first and then reports the click to the
 * tracking helper.
 */
package com.rendavel.freetalk.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.util.GeneralTimeUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.freetalk.R;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.course.base.Level;
import com.obvalia.course.level.OfficialCourseLevelSelectActivity;
import com.obvalia.image.MemberInfo;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;
import com.obvalia.utils.bitmap.BitmapUtil;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class SelectCourseLevelDialog {
    @Nullable
    public static void show(final MemberInfo memberInfo, final ArrayList<Level> listLevels,
                             final Level leve, final Activity activity, final int mRequestId) {
        RendaVelDialog palDialog = new RendaVelDialog(activity, R.layout.dialog_select_course_level) {};
        palDialog.addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvName) {
            @Override
            public void onGetView(@Nullable RendaVelDialog dialog, @NotNull TextView view) {
                view.setText(memberInfo.getDisplayName());
                view.setTextColor(ResourcesUtils.getColor(activity, R.color.name_text_color));
                view.setOnClickListener((v) -> {
                    onProfileClick(activity, memberInfo, dialog, v);
                });
            }

            @SensorsDataInstrumented
            private static void onProfileClick(Activity activity, MemberInfo memberInfo, RendaVelDialog dialog, View v) {
                // The service is looked up by route path and can come back null; in that case the
                // profile is not opened, but the dialog is still dismissed and the click is still
                // tracked.
                ProfileService profileService = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
                if (profileService != null) {
                    profileService.openProfile(activity, memberInfo);
                }

                dialog.dismiss(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvLevel) {
            @Override
            public void onGetView(@Nullable RendaVelDialog dialog, @NotNull TextView view) {
                // A null level is allowed and shows the fixed prompt text instead of a level name.
                Level selected = leve;
                if (selected != null) {
                    view.setText(selected.getName());
                } else {
                    view.setText("Select level");
                }
                // mutate() gives this drawable its own state, so tinting it does not change other
                // drawables loaded from the same resource.
                Drawable mDrawable = ResourcesUtils.getDrawable(activity, R.drawable.level_arrow).mutate();
                // force the tint color to be fully opaque
                int color = activity.getResources().getColor(R.color.level_arrow_color) | 0xFF000000;
                Drawable tintedDrawable = BitmapUtil.tint(mDrawable, color);
                // Puts the arrow on the right of the text, sized to its intrinsic bounds.
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, tintedDrawable, null);
                view.setOnClickListener((v) -> {
                    // Passes the original level, which may be null, with the full list and the
                    // request id, so the selection screen can mark the current choice.
                    onLevelClick(activity, leve, listLevels, mRequestId, dialog, v);
                });
            }

            @SensorsDataInstrumented
            private static void onLevelClick(Activity activity, Level leve, ArrayList<Level> listLevels, int mRequestId, RendaVelDialog dialog, View v) {
                OfficialCourseLevelSelectActivity.open(activity, leve, listLevels, mRequestId);
                dialog.dismiss(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.btnClose) {
            @Override
            public void onGetView(@Nullable RendaVelDialog dialog, @NotNull View view) {
                view.setOnClickListener((v) -> {
                    onCloseClick(dialog, v);
                });
            }

            @SensorsDataInstrumented
            private static void onCloseClick(RendaVelDialog dialog, View v) {
                dialog.dismiss(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.imgAvatar) {
            @Override
            public void onGetView(@Nullable RendaVelDialog dialog, @NotNull ImageView view) {
                ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(memberInfo.getAvatarUrl(), view, R.mipmap.default_avatar);
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvDays) {
            @Override
            public void onGetView(@Nullable RendaVelDialog dialog, @NotNull TextView view) {
                // The creation time is multiplied by 1000L, which treats it as seconds and turns
                // it into milliseconds; the long literal keeps the product from overflowing int.
                int times = GeneralTimeUtil.getDaysFromNow(memberInfo.getCreateTime() * 1000L);
                // Clamps to at least one day, so an account created today (0 days) shows 1.
                times = Math.max(times, 1);
                String format = activity.getString(R.string.days_format, times);
                view.setText(format);
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.btnDismiss) {
            @Override
            public void onGetView(@Nullable RendaVelDialog dialog, @NotNull View view) {
                // Behaves exactly like the close button: it dismisses and tracks, with no other
                // action.
                view.setOnClickListener((v) -> {
                    onCloseClick(dialog, v);
                });
            }

            @SensorsDataInstrumented
            private static void onCloseClick(RendaVelDialog dialog, View v) {
                dialog.dismiss(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).setCancelAble(true).setCancelableOutSide(true).show();
    }
}
