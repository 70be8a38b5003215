/*
 * Lets the user pick one of this account's recent chats and sends the content from the "object"
 * extra into it. initData reads the extras and takes a RecentChats snapshot once. initViews shows
 * that snapshot through a plain adapter of ListRow rows. A tap asks for confirmation, then send
 * posts the content, that chat's page opens and this page finishes. The "transmit" extra only
 * chooses the title.
 */
package com.rendavel.chat.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.ui.widget.SDAlertDlg;
import cn.ipalfish.im.chat.Chat;
import cn.ipalfish.im.chat.ChatInfo;
import cn.ipalfish.im.chat.ChatManager;
import cn.ipalfish.im.chat.ChatMessageType;
import cn.ipalfish.im.picture.PictureMessageContent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.rendavel.chat.R;
import com.rendavel.chat.message.ChatActivity;

import java.util.List;

/**
 * Sends content ("object", a RendaVelShareContent) into one of this account's conversations:
 * a forwarded message ("transmit") or content shared from a page. After a confirm the content is
 * sent as its own kind of message and the chat opens.
 */
@Route(path = "/message/activity/rendavel/share")
public class RendaVelShareActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {

    private RendaVelShareContent shareContent;
    private boolean transmit;
    private ListView listView;
    private TextView emptyView;
    private List<Chat> chats;

    @Override
    protected int getLayoutResId() {
        return R.layout.chat_message_page;
    }

    @Override
    protected boolean supportDataBinding() {
        return false;
    }

    @Override
    protected boolean initData() {
        Object object = getIntent().getSerializableExtra("object");
        // Anything else under "object", including nothing, makes initData report false.
        if (!(object instanceof RendaVelShareContent)) {
            return false;
        }
        shareContent = (RendaVelShareContent) object;
        transmit = getIntent().getBooleanExtra("transmit", false);
        // The snapshot is not refreshed while the page is open, so the adapter and the click
        // handler both index into this same list.
        chats = RecentChats.list();
        return true;
    }

    @Override
    protected void getViews() {
        listView = findViewById(R.id.lvMessages);
        emptyView = findViewById(R.id.tvMessagesEmpty);
    }

    @Override
    protected void initViews() {
        // Without a nav bar the title is skipped.
        if (null != getMNavBar()) {
            getMNavBar().setLeftText(getString(transmit ? R.string.share_forward_title : R.string.share_title));
        }
        emptyView.setVisibility(chats.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return chats.size();
            }

            @Override
            public Object getItem(int position) {
                return chats.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ChatInfo info = ChatManager.getInstance().getChatInfo(chats.get(position));
                // No avatar URL and no subtitle are given; ListRow.of hides the empty subtitle,
                // the badge and the action.
                return ListRow.of(RendaVelShareActivity.this, convertView, parent, null,
                        info.getTitle(RendaVelShareActivity.this), null).view;
            }
        });
    }

    @Override
    protected void registerListeners() {
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Chat chat = chats.get(position);
            ChatInfo info = ChatManager.getInstance().getChatInfo(chat);
            // The dialog names the chosen chat; a cancel leaves this page open and sends nothing.
            SDAlertDlg.showDlg(getString(R.string.share_confirm, info.getTitle(this)), this, isConfirm -> {
                if (isConfirm) {
                    // The message is sent before the chat page opens and this page finishes.
                    send(chat);
                    ChatActivity.startForChatInfo(this, info, null);
                    finish();
                }
            });
        });
    }

    /** A picture still on this device is uploaded first; anything else goes as it is. */
    private void send(Chat chat) {
        // For example, a kPicture share whose isUploaded is false takes the first branch, while a
        // kText share always takes the second.
        if (ChatMessageType.kPicture == shareContent.getType() && !shareContent.isUploaded()) {
            chat.sendPictureMessage(new PictureMessageContent().parse(shareContent.getContent()).localOriginPath(), 1);
        } else {
            chat.sendMessage(shareContent.getType(), true, shareContent.getContent(), 1);
        }
    }
}
