/*
 * Lists the groups this account is in, loaded from the joined-groups query, and links to the
 * applications page from the right side of the nav bar. The list reloads in onResume rather than
 * in initViews, so it is fresh each time the page comes back into view, for example after a chat
 * or the applications page. A tap opens the group chat with no membership check, because the
 * listed groups come from the joined query.
 */
package com.rendavel.chat.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.BaseListAdapter;
import cn.ipalfish.im.base.Group;
import cn.cydevex.ui.widget.queryview.QueryListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.rendavel.chat.R;
import com.rendavel.chat.group.model.GroupQueryList;
import com.rendavel.chat.message.ChatActivity;
import com.rendavel.chat.utils.ListRow;

/** The groups this account is in (POST /im/group/joined); a tap opens the group's chat. */
@Route(path = "/message/activity/groups/my")
public class MyGroupsActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {

    private QueryListView listView;
    private final GroupQueryList groups = new GroupQueryList("/im/group/joined");

    public static void open(Context context) {
        ARouter.getInstance().build("/message/activity/groups/my").navigation(context);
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
    protected void getViews() {
        listView = findViewById(R.id.qlvChatList);
    }

    @Override
    protected void initViews() {
        if (null != getMNavBar()) {
            getMNavBar().setLeftText(getString(R.string.my_groups_title));
            // This right-hand text is the way to the applications for this account's groups,
            // handled in onNavBarRightViewClick.
            getMNavBar().setRightText(getString(R.string.group_applications_title));
        }
        listView.setEmptyHint(getString(R.string.groups_empty), getResources().getColor(R.color.chat_text_hint));
        listView.setLoaderAdapter(groups, new BaseListAdapter<Group>(this, groups) {
            @Override
            protected View getItemView(int position, View convertView, ViewGroup parent) {
                Group group = (Group) getItem(position);
                return ListRow.of(MyGroupsActivity.this, convertView, parent, group.getAvatar(), group.getName(),
                        getString(R.string.group_members_count, group.getMemberCount())).view;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after the page is created, so this covers the first load too, as long
        // as getViews has set listView by then.
        listView.refresh();
    }

    @Override
    protected void onNavBarRightViewClick() {
        GroupApplyMessageActivity.open(this);
    }

    @Override
    protected void registerListeners() {
        // The tapped row's Group is passed as it is to the chat.
        listView.getRefreshableView().setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) ->
                ChatActivity.startForGroup(this, (Group) parent.getItemAtPosition(position)));
    }
}
