/*
 * Hosts the message list fragment under a bar whose right-hand text opens the groups page.
 */
package com.rendavel.chat.message;

import androidx.databinding.ViewDataBinding;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.rendavel.chat.R;
import com.rendavel.chat.group.MyGroupsActivity;

/** The message list page; the navigation bar leads to this account's groups. */
@Route(path = "/message/activity/list")
public class MessageActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {

    @Override
    protected int getLayoutResId() {
        return R.layout.chat_fragment_page;
    }

    @Override
    protected boolean supportDataBinding() {
        return false;
    }

    @Override
    protected void initViews() {
        if (null != getMNavBar()) {
            getMNavBar().setLeftText(getString(R.string.messages_title));
            getMNavBar().setRightText(getString(R.string.my_groups_title));
        }
        // After recreation the fragment manager restores the fragment already added. A new one is
        // added only when the container is empty, so two lists never stack.
        if (null == getSupportFragmentManager().findFragmentById(R.id.flChatFragment)) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flChatFragment, new MessageFragment())
                    .commit();
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        MyGroupsActivity.open(this);
    }
}
