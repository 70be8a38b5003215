/*
 * Lists the members of one group and returns the tapped one to the caller. openForResult puts the
 * group id in the intent, and initData builds the member query from it. initViews binds that query
 * to the list view, with one row per member, and starts the first load. A tap finishes the page
 * with the chosen member.
 */
package com.rendavel.chat.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.queryview.QueryListView;

import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.rendavel.chat.R;
import com.rendavel.chat.group.model.GroupMemberList;
import com.rendavel.chat.utils.ListRow;

/**
 * Picks the group member to mention; the result holds the member as "selected_member_info".
 */
public class AtMemberListActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {

    private QueryListView listView;
    private GroupMemberList members;

    public static void openForResult(Activity activity, long groupId, int requestCode) {
        Intent intent = new Intent(activity, AtMemberListActivity.class);
        intent.putExtra("group_id", groupId);
        activity.startActivityForResult(intent, requestCode);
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
        // A missing extra gives group id 0, and the query is still built and sent with it.
        members = new GroupMemberList(getIntent().getLongExtra("group_id", 0));
        return true;
    }

    @Override
    protected void getViews() {
        listView = findViewById(R.id.qlvChatList);
    }

    @Override
    protected void initViews() {
        if (null != getMNavBar()) {
            getMNavBar().setLeftText(getString(R.string.at_member_title));
        }
        // The same GroupMemberList feeds both the loader and the adapter, so the rows follow the
        // pages the view loads.
        listView.setLoaderAdapter(members, new BaseListAdapter<MemberInfo>(this, members) {
            @Override
            protected View getItemView(int position, View convertView, ViewGroup parent) {
                MemberInfo member = (MemberInfo) getItem(position);
                return ListRow.of(AtMemberListActivity.this, convertView, parent, member.getAvatarUrl(),
                        member.getDisplayName(), null).view;
            }
        });
        listView.refresh();
    }

    @Override
    protected void registerListeners() {
        listView.getRefreshableView().setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            MemberInfo member = (MemberInfo) parent.getItemAtPosition(position);
            // Tapping this account's own row does nothing: the page stays open and no result is
            // set.
            if (member.getId() == AccountImpl.instance().getUserId()) {
                return;
            }
            // The member travels as an intent extra, so MemberInfo has to be Serializable or
            // Parcelable for this putExtra call to compile.
            setResult(RESULT_OK, new Intent().putExtra("selected_member_info", member));
            finish();
        });
    }
}
