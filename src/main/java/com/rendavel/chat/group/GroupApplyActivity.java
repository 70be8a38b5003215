/*
 * Shows a group fetched by id and lets this account apply to join it or, if it is already a
 * member, go to the group's chat. The id arrives as the "group_id" extra. initViews registers for
 * group info updates and asks GroupManager to load the group, and each update refills the header
 * and switches the button and the reason box between the two modes. The click handler checks
 * membership again when tapped, so the current cached group decides, not what the view last
 * showed.
 */
package com.rendavel.chat.group;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cn.ipalfish.im.base.Group;
import cn.ipalfish.im.chat.group.GroupManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.rendavel.chat.R;
import com.rendavel.chat.message.ChatActivity;
import com.rendavel.chat.operation.GroupOperation;

/**
 * A group this account is not in: its name, number and size, and an application to join it with a
 * short note to its owner. A group already joined opens its chat instead.
 */
@Route(path = "/message/activity/group/apply")
public class GroupApplyActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding>
        implements GroupManager.GroupInfoUpdateListener {

    private long groupId;
    private ImageView avatarView;
    private TextView nameView;
    private TextView infoView;
    private EditText reasonView;
    private Button applyButton;

    public static void open(Context context, long groupId) {
        ARouter.getInstance().build("/message/activity/group/apply").withLong("group_id", groupId).navigation(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.chat_group_apply;
    }

    @Override
    protected boolean supportDataBinding() {
        return false;
    }

    @Override
    protected boolean initData() {
        groupId = getIntent().getLongExtra("group_id", 0);
        // A missing or zero id makes initData report failure.
        return 0 != groupId;
    }

    @Override
    protected void getViews() {
        avatarView = findViewById(R.id.ivGroupAvatar);
        nameView = findViewById(R.id.tvGroupName);
        infoView = findViewById(R.id.tvGroupInfo);
        reasonView = findViewById(R.id.etApplyReason);
        applyButton = findViewById(R.id.btnGroupApply);
    }

    @Override
    protected void initViews() {
        if (null != getMNavBar()) {
            getMNavBar().setLeftText(getString(R.string.group_apply_title));
        }
        // The listener is registered before the request is sent, so an early answer reaches this
        // page; onDestroy removes the listener again.
        GroupManager.getInstance().registerGroupInfoUpdateListener(this);
        GroupManager.getInstance().requestGroupInfo(groupId, true);
    }

    @Override
    public void onGroupInfoUpdate() {
        Group group = GroupManager.getInstance().getGroup(groupId);
        // The callback carries no id, so it can fire for loads of other groups. A group with a
        // different id means this one is not cached yet, and nothing is drawn.
        if (group.getId() != groupId) {
            return;
        }
        ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(group.getAvatar(), avatarView, R.drawable.default_avatar);
        nameView.setText(group.getName());
        infoView.setText(getString(R.string.group_number_and_members, group.getGroupNumber(), group.getMemberCount()));
        // A member sees an open-chat button and no reason box; anyone else gets the box for the
        // note to the owner.
        applyButton.setText(group.isJoined() ? R.string.group_open_chat : R.string.group_apply);
        reasonView.setVisibility(group.isJoined() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void registerListeners() {
        applyButton.setOnClickListener(v -> {
            Group group = GroupManager.getInstance().getGroup(groupId);
            if (group.getId() == groupId && group.isJoined()) {
                ChatActivity.startForGroup(this, group);
                finish();
                return;
            }
            // The button stays disabled while the request runs, so a second tap cannot send a
            // second application. It is enabled again on any answer.
            applyButton.setEnabled(false);
            // The note is trimmed and may be empty. Success shows a toast and closes the page;
            // failure shows the returned error and keeps the form as it was typed.
            GroupOperation.applyToJoin(this, groupId, reasonView.getText().toString().trim(), (success, error) -> {
                applyButton.setEnabled(true);
                if (success) {
                    RendavelToastUtils.instance.showToast(getString(R.string.group_apply_sent));
                    finish();
                } else {
                    RendavelToastUtils.instance.showToast(error);
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the manager would keep calling back into a destroyed page.
        GroupManager.getInstance().unregisterGroupInfoUpdateListener(this);
    }
}
