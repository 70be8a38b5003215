/*
 * Lists the groups created by the user whose uid came in the launch extras, as rows of avatar,
 * name and member count. initData builds the OwnedGroupsQueryList for that uid, getViews finds the
 * list view, and initViews joins the two and loads the first page, so both earlier steps must have
 * run first. A tapped row opens the group's chat when this account has joined the group, and the
 * join application page otherwise.
 */
package com.rendavel.chat.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.ipalfish.im.base.Group;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.rendavel.chat.R;
import com.rendavel.chat.group.model.OwnedGroupsQueryList;
import com.rendavel.chat.message.ChatActivity;
import com.rendavel.chat.utils.ListRow;

/**
 * The groups a user created. A group this account is in opens its chat, another one the page to
 * apply to it.
 */
@Route(path = "/message/activity/create/group")
public class CreatedGroupActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {

    private QueryListView listView;
    private OwnedGroupsQueryList groups;

    public static void open(Context context, long uid) {
        // The uid travels as the "uid" long extra that initData reads.
        ARouter.getInstance().build("/message/activity/create/group").withLong("uid", uid).navigation(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.chat_list_page;
    }

    @Override
    protected boolean supportDataBinding() {
        return false;
    }

    @Override
    protected boolean initData() {
        // A missing extra yields uid 0; initData still returns true and the page queries with that
        // value.
        groups = new OwnedGroupsQueryList(getIntent().getLongExtra("uid", 0));
        return true;
    }

    @Override
    protected void getViews() {
        listView = findViewById(R.id.qlvChatList);
    }

    @Override
    protected void initViews() {
        if (null != getMNavBar()) {
            getMNavBar().setLeftText(getString(R.string.created_groups_title));
        }
        listView.setEmptyHint(getString(R.string.groups_empty), getResources().getColor(R.color.chat_text_hint));
        // The adapter is given the same query list that the view loads into, so the rows show
        // whatever groups have arrived.
        listView.setLoaderAdapter(groups, new BaseListAdapter<Group>(this, groups) {
            @Override
            protected View getItemView(int position, View convertView, ViewGroup parent) {
                Group group = (Group) getItem(position);
                return ListRow.of(CreatedGroupActivity.this, convertView, parent, group.getAvatar(), group.getName(),
                        getString(R.string.group_members_count, group.getMemberCount())).view;
            }
        });
        listView.refresh();
    }

    @Override
    protected void registerListeners() {
        // Each row is read back from the adapter by position, and its joined state decides between
        // the chat and the application page.
        listView.getRefreshableView().setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            Group group = (Group) parent.getItemAtPosition(position);
            if (group.isJoined()) {
                ChatActivity.startForGroup(this, group);
            } else {
                GroupApplyActivity.open(this, group.getId());
            }
        });
    }
}
