/*
 * Renders each MemberInfo row with avatar, nickname and a role icon for the room owner or an
 * assistant, and handles taps on the row. When the viewer is the room owner, tapping a member
 * opens an action sheet. An assistant can be viewed or removed, and another member can be viewed
 * or made assistant after a confirm dialog. The owner's own row opens the profile directly, and
 * other viewers only ever open the profile. Assistant changes go through
 * MemberOperation.setAssistant; on success assistantIds is updated and notifyListUpdate redraws
 * rows so the role icons follow.
 */
package com.obvalia.live.common.memberlist;

import android.app.Activity;
import android.content.Context;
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
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCEditSheet;

import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.MemberInfo;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.live.common.model.RoomInfo;
import com.obvalia.livebroadcast.R;
import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

public class MemberListAdapter extends BaseListAdapter2<MemberListAdapter.ViewHolder, MemberInfo> {
    private final RoomInfo roomInfo;
    private final LayoutInflater inflater;
    /**
     * Not final: it starts as the list handed over by the activity, possibly null, and is created
     * on the first successful add.
     */
    private ArrayList<Long> assistantIds;
    /**
     * Fixed at construction by comparing the room owner with the signed-in user; decides which
     * click handling bindView installs.
     */
    private final boolean isOwner;
    /**
     * Compile-time constants, so they can serve as case labels in the sheet switches; each also
     * tags an XCEditSheet item.
     */
    private final int addAssistantAction = 1;
    private final int removeAssistantAction = 2;
    private final int viewProfileAction = 3;

    MemberListAdapter(Context context, BaseList<? extends MemberInfo> list, RoomInfo roomInfo,
                      ArrayList<Long> assistantIds) {
        super(context, list);
        this.roomInfo = roomInfo;
        this.inflater = LayoutInflater.from(this.context);
        this.assistantIds = assistantIds;
        isOwner = roomInfo.getOwnerId() == AccountImpl.instance().getUserId();
    }

    class ViewHolder {
        public ImageView avatar;
        public TextView nameView;
        public View clickView;
        ImageView roleIcon;
        public View divider;
    }

    @Override
    protected void bindView(int position, @Nullable ViewHolder v) {
        // Nothing to fill when no holder is supplied.
        if (v == null) {
            return;
        }
        MemberInfo memberInfo = list.itemAt(position);
        ImageLoadUtil.Companion.getImageLoader().displayCircleImage(memberInfo.getAvatarUrl(), v.avatar, R.drawable.d);
        v.nameView.setText(memberInfo.getNickname());
        // The divider shows only on the last row; with 3 items only position 2 shows it.
        if (position == list.itemCount() - 1) {
            v.divider.setVisibility(View.VISIBLE);
        } else {
            v.divider.setVisibility(View.GONE);
        }
        // The owner check comes first, so an owner who is also in assistantIds still gets the
        // owner icon.
        if (memberInfo.getId() == roomInfo.getOwnerId()) {
            v.roleIcon.setVisibility(View.VISIBLE);
            v.roleIcon.setImageResource(R.mipmap.g);
        } else if (isAssistant(memberInfo.getId())) {
            v.roleIcon.setVisibility(View.VISIBLE);
            v.roleIcon.setImageResource(R.drawable.m);
        } else {
            v.roleIcon.setVisibility(View.GONE);
        }

        // The listener is set on every bind, so a reused row view never keeps a handler for a
        // different member.
        if (isOwner) {
            bindClickListener(v.clickView, memberInfo);
        } else {
            v.clickView.setOnClickListener(view -> onProfileClick(memberInfo, view));
        }
    }

    @NonNull
    @Override
    protected View createView(int i, @NonNull ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        View view = inflater.inflate(R.layout.s, viewGroup, false);
        holder.avatar = view.findViewById(R.id.a0);
        holder.nameView = view.findViewById(R.id.G0);
        holder.roleIcon = view.findViewById(R.id.y);
        holder.clickView = view.findViewById(R.id.i0);
        holder.divider = view.findViewById(R.id.D1);
        view.setTag(holder);
        // Each row is forced to full width and 65dp tall.
        view.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(65, context)));
        return view;
    }

    private void bindClickListener(View view, MemberInfo memberInfo) {
        // Cast because the sheet, dialog and route calls below take an Activity.
        Activity activity = (Activity) view.getContext();
        view.setOnClickListener(v -> onMemberClick(memberInfo, activity, v));
    }

    @SensorsDataInstrumented
    private void onMemberClick(MemberInfo memberInfo, Activity activity, View view) {
        if (isAssistant(memberInfo.getId())) {
            ArrayList<XCEditSheet.Item> list = new ArrayList<>();
            String string = activity.getString(R.string.v0);
            list.add(new XCEditSheet.Item(viewProfileAction, string));
            string = activity.getString(R.string.g);
            list.add(new XCEditSheet.Item(removeAssistantAction, string));

            XCEditSheet.show(activity, null, list, selectedAction -> onAssistantSheetSelect(activity, memberInfo, selectedAction));
        } else if (roomInfo.getOwnerId() == memberInfo.getId()){
            openProfile(activity, memberInfo);
        } else {
            ArrayList<XCEditSheet.Item> list = new ArrayList<>();
            String string = activity.getString(R.string.v0);
            list.add(new XCEditSheet.Item(viewProfileAction, string));
            string = activity.getString(R.string.a);
            list.add(new XCEditSheet.Item(addAssistantAction, string));

            XCEditSheet.show(activity, null, list, selectedAction -> onMemberSheetSelect(activity, memberInfo, selectedAction));
        }
        // Click tracking runs after the sheet is shown or the profile opened, in all three
        // branches.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onMemberSheetSelect(Activity activity, MemberInfo memberInfo, int selectedAction) {
        // Any other action id does nothing.
        switch (selectedAction) {
            case addAssistantAction: {
                confirmAddAssistant(activity, memberInfo);
            }
            break;
            case viewProfileAction: {
                openProfile(activity, memberInfo);
            }
            break;
        }
    }

    private void onAssistantSheetSelect(Activity activity, MemberInfo memberInfo, int selectedAction) {
        switch (selectedAction) {
            case removeAssistantAction: {
                removeAssistant(activity, memberInfo);
            }
            break;
            case viewProfileAction: {
                openProfile(activity, memberInfo);
            }
            break;
        }
    }

    private void openProfile(Activity activity, MemberInfo memberInfo) {
        Param bundle = new Param();
        // Members with role 2 open the type-2 profile route and everyone else type 1; the route
        // fills :type and :id from these params.
        int type = memberInfo.hasRole(2) ? 2 : 1;
        bundle.put("type", type);
        bundle.put("id", memberInfo.getId());
        RouterConstants.instance.openRoute((Activity) context, "/user/:type/:id", bundle);
    }

    @SensorsDataInstrumented
    private void onProfileClick(MemberInfo memberInfo, View view) {
        openProfile((Activity) context, memberInfo);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void removeAssistant(Activity activity, MemberInfo memberInfo) {
        MemberOperation.setAssistant(activity, roomInfo.getRoomId(),
                memberInfo.getId(), false,
                task -> onRemoveAssistantResult(memberInfo, task));
    }

    private void onRemoveAssistantResult(MemberInfo memberInfo, HttpTask task) {
        HttpEngine.Result result = task.result;
        // On success the uid is dropped from the shared list (removed as a Long value, not by
        // index) and rows are rebound so the assistant icon disappears; on failure the server
        // message is toasted and nothing changes.
        if (result.success) {
            RendavelToastUtils.Companion.showToast(R.string.h);
            assistantIds.remove(memberInfo.getId());
            notifyListUpdate();
        } else {
            RendavelToastUtils.Companion.showToast(result.errorMessage());
        }
    }

    private void confirmAddAssistant(Activity activity, MemberInfo memberInfo) {
        // The dialog text formats in the member's nickname; the request is sent only if the user
        // confirms.
        String message = activity.getString(R.string.b, memberInfo.getNickname());
        SDAlertDlg.showDlg(message, activity, confirm -> onConfirmAddAssistant(activity, memberInfo, confirm));
    }

    private void onConfirmAddAssistant(Activity activity, MemberInfo memberInfo, boolean confirm) {
        if (confirm) {
            MemberOperation.setAssistant(activity, roomInfo.getRoomId(),
                    memberInfo.getId(), true,
                    task -> onAddAssistantResult(memberInfo, activity, task));
        }
    }

    private void onAddAssistantResult(MemberInfo memberInfo, Activity activity, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            // assistantIds is null when the screen started without assistants, so it is created
            // here before the add.
            if (assistantIds == null) {
                assistantIds = new ArrayList<>();
            }
            assistantIds.add(memberInfo.getId());
            notifyListUpdate();
            UMAnalyticsHelper.reportEvent(activity, "tab_live_cast_anchor", "成功设为小助手");
        } else {
            RendavelToastUtils.Companion.showToast(result.errorMessage());
        }
    }

    private boolean isAssistant(long uid) {
        // Linear search of the boxed list, false when no list exists yet; for uid 9 with [7, 9],
        // indexOf gives 1, so the result is true.
        return assistantIds != null && assistantIds.indexOf(uid) >= 0;
    }
}
