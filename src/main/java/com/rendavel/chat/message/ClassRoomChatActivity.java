/*
 * Hosts the classroom chat fragment on a full page. initData accepts the page only when the
 * "chatInfo" extra is a ChatInfo, and initViews titles the bar and adds the fragment, handing it
 * every intent extra as its arguments.
 */
package com.rendavel.chat.message;

import androidx.databinding.ViewDataBinding;

import cn.ipalfish.im.chat.ChatInfo;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.rendavel.chat.R;

/**
 * The classroom chat on a page of its own; takes the fragment's extras ("chatInfo", "chat_title").
 */
@Route(path = "/message/activity/classroom/chat")
public class ClassRoomChatActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {

    @Override
    protected int getLayoutResId() {
        return R.layout.chat_fragment_page;
    }

    @Override
    protected boolean supportDataBinding() {
        return false;
    }

    @Override
    protected boolean initData() {
        return getIntent().getSerializableExtra("chatInfo") instanceof ChatInfo;
    }

    @Override
    protected void initViews() {
        if (null != getMNavBar()) {
            getMNavBar().setLeftText(getIntent().getStringExtra("chat_title"));
        }
        // After recreation the fragment manager restores a fragment it already added, so a new one
        // is added only while the container is empty.
        if (null == getSupportFragmentManager().findFragmentById(R.id.flChatFragment)) {
            ClassRoomChatFragment fragment = new ClassRoomChatFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.flChatFragment, fragment).commit();
        }
    }
}
