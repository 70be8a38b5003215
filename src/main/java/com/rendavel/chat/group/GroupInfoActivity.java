/*
 * Shows a group passed in the launch intent and offers to leave it. initData accepts only a
 * serialized Group with a non-zero id and builds the member query for it. initViews fills the
 * header from that passed object, not from a fresh load, and starts loading members into a plain
 * ListView. Leaving asks for a confirmation that names the group, then calls the server and closes
 * the page only on success.
 */
package com.rendavel.chat.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.ipalfish.im.base.Group;
import cn.ipalfish.im.chat.group.GroupManager;

import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.image.MemberInfo;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.rendavel.chat.R;
import com.rendavel.chat.group.model.GroupMemberList;
import com.rendavel.chat.operation.GroupOperation;
import com.rendavel.chat.utils.ListRow;

/** A group's name, number and members; the way out of the group. */
public class GroupInfoActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {

    private Group group;
    private GroupMemberList members;
    private ImageView avatarView;
    private TextView nameView;
    private TextView infoView;
    private ListView memberListView;
    private Button quitButton;

    /**
     * Started with an explicit Intent rather than a route, so callers need the Group object
     * itself, carried as the serializable "group" extra.
     */
    public static void open(Activity activity, Group group) {
        Intent intent = new Intent(activity, GroupInfoActivity.class);
        intent.putExtra("group", group);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.chat_group_info;
    }

    @Override
    protected boolean supportDataBinding() {
        return false;
    }

    @Override
    protected boolean initData() {
        Object object = getIntent().getSerializableExtra("group");
        // Anything else, including a missing extra or an id of 0, makes initData report failure,
        // and no field is set.
        if (!(object instanceof Group) || 0 == ((Group) object).getId()) {
            return false;
        }
        group = (Group) object;
        members = new GroupMemberList(group.getId());
        return true;
    }

    @Override
    protected void getViews() {
        avatarView = findViewById(R.id.ivGroupAvatar);
        nameView = findViewById(R.id.tvGroupName);
        infoView = findViewById(R.id.tvGroupInfo);
        memberListView = findViewById(R.id.lvGroupMembers);
        quitButton = findViewById(R.id.btnGroupQuit);
    }

    @Override
    protected void initViews() {
        if (null != getMNavBar()) {
            getMNavBar().setLeftText(getString(R.string.group_info_title));
        }
        // The name, number and member count come from the passed object and are not refreshed
        // while the page is open.
        ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(group.getAvatar(), avatarView, R.drawable.default_avatar);
        nameView.setText(group.getName());
        infoView.setText(getString(R.string.group_number_and_members, group.getGroupNumber(), group.getMemberCount()));
        // Each member row shows the avatar and display name, with no second line.
        memberListView.setAdapter(new BaseListAdapter<MemberInfo>(this, members) {
            @Override
            protected View getItemView(int position, View convertView, ViewGroup parent) {
                MemberInfo member = (MemberInfo) getItem(position);
                return ListRow.of(GroupInfoActivity.this, convertView, parent, member.getAvatarUrl(),
                        member.getDisplayName(), null).view;
            }
        });
        members.refresh();
    }

    @Override
    protected void registerListeners() {
        // Only a confirm answer calls quit; cancelling leaves everything as it was.
        quitButton.setOnClickListener(v -> SDAlertDlg.showDlg(getString(R.string.group_quit_confirm, group.getName()),
                this, isConfirm -> {
                    if (isConfirm) {
                        quit();
                    }
                }));
    }

    /** Leaves the group; the group is loaded again, which closes its open chat. */
    private void quit() {
        GroupOperation.quit(this, group.getId(), (success, error) -> {
            // Only success reloads the group and closes the page; failure keeps the page open and
            // shows the returned error in a toast.
            if (success) {
                GroupManager.getInstance().requestGroupInfo(group.getId(), true);
                finish();
            } else {
                RendavelToastUtils.instance.showToast(error);
            }
        });
    }
}
