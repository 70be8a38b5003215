/*
 * Shows the recent conversations, with an optional notices row on top. The adapter counts one
 * notices row when NoticeMessageManager holds comment messages, then one row per chat from
 * RecentChats.list(). onListUpdate rebuilds the chat list and moves this fragment's listener onto
 * the new chats. It runs on resume, on any conversation change and on any notice update. onPause
 * removes the notice listener and the listener on every listed chat.
 */
package com.rendavel.chat.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.cydevex.data.list.BaseList;
import cn.ipalfish.im.chat.Chat;
import cn.ipalfish.im.chat.ChatInfo;
import cn.ipalfish.im.chat.ChatManager;
import cn.ipalfish.im.chat.ChatMessage;
import cn.ipalfish.im.chat.ChatType;
import cn.ipalfish.im.chat.MemberInfoManager;
import cn.ipalfish.im.chat.OnMessageUpdateListener;
import cn.ipalfish.im.chat.group.GroupManager;
import cn.ipalfish.im.comment.NoticeMessageManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.image.MemberInfo;
import com.obvalia.utils.TimeUtil;
import com.rendavel.chat.R;
import com.rendavel.chat.notice.NoticeMessageActivity;
import com.rendavel.chat.utils.ListRow;
import com.rendavel.chat.utils.RecentChats;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list: the notices, when there are any, then the conversations, the latest first,
 * each with its last message and unread count. A tap opens the notices or the chat.
 */
@Route(path = "/message/fragment/list")
public class MessageFragment extends Fragment implements BaseList.OnListUpdateListener, OnMessageUpdateListener {

    private ListView listView;
    private TextView emptyView;
    private final List<Chat> chats = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Example: two notices and three chats give 1 + 3 = 4 rows, while no notices and no
            // chats give 0, which shows the empty text.
            return noticeCount() + chats.size();
        }

        @Override
        public Object getItem(int position) {
            // The notices row has no item. Conversation rows are shifted by noticeCount, so with
            // notices present, position 3 maps to chats.get(2).
            return position < noticeCount() ? null : chats.get(position - noticeCount());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < noticeCount()) {
                // The notices row previews the first comment message and badges the unread count
                // of that message's chat. It carries no time on the right.
                ChatMessage newest = NoticeMessageManager.instance().commentMessages().get(0);
                return ListRow.of(requireContext(), convertView, parent, null, getString(R.string.notices_title),
                        RecentChats.preview(requireContext(), newest))
                        .setBadge(noticeChatInfo().getUnreadCount()).view;
            }
            Chat chat = chats.get(position - noticeCount());
            ChatInfo info = ChatManager.getInstance().getChatInfo(chat);
            ChatMessage last = RecentChats.last(chat);
            return ListRow.of(requireContext(), convertView, parent, avatarOf(chat), info.getTitle(requireContext()),
                    RecentChats.preview(requireContext(), last))
                    .setBadge(info.getUnreadCount())
                    .setAction(TimeUtil.formatTime(last.getTime()), null).view;
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_message_list, container, false);
        listView = view.findViewById(R.id.lvMessages);
        emptyView = view.findViewById(R.id.tvMessagesEmpty);
        listView.setAdapter(adapter);
        // The click uses the same offset as the adapter: the notices row opens the notices page,
        // and any other row opens its chat.
        listView.setOnItemClickListener((parent, row, position, id) -> {
            if (position < noticeCount()) {
                NoticeMessageActivity.Companion.start(requireContext(), noticeChatInfo());
            } else {
                ChatActivity.startForChatInfo(requireContext(),
                        ChatManager.getInstance().getChatInfo(chats.get(position - noticeCount())), null);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        NoticeMessageManager.instance().registerOnMessageUpdateListener(this);
        // Rebuilding on resume picks up changes made while paused, when none of this fragment's
        // listeners were registered.
        onListUpdate();
    }

    @Override
    public void onPause() {
        super.onPause();
        NoticeMessageManager.instance().unregisterOnMessageUpdateListener(this);
        for (Chat chat : chats) {
            chat.unregisterOnListUpdateListener(this);
        }
    }

    /** A conversation changed: the list is built again. */
    @Override
    public void onListUpdate() {
        // The old chats are released first, so a chat that leaves the recent list stops calling
        // back, and each rebuild registers once on each listed chat.
        for (Chat chat : chats) {
            chat.unregisterOnListUpdateListener(this);
        }
        chats.clear();
        chats.addAll(RecentChats.list());
        for (Chat chat : chats) {
            chat.registerOnListUpdateListener(this);
        }
        adapter.notifyDataSetChanged();
        // Decided from the adapter count, so a notices row alone keeps the empty text hidden.
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMessageUpdate(long id) {
        // The id is not used; any notice change rebuilds the whole list, which also refreshes the
        // notices row.
        onListUpdate();
    }

    private static int noticeCount() {
        // 0 or 1, because all comment messages share a single row.
        return NoticeMessageManager.instance().commentMessages().isEmpty() ? 0 : 1;
    }

    /** The conversation the notices come in. */
    private static ChatInfo noticeChatInfo() {
        ChatMessage newest = NoticeMessageManager.instance().commentMessages().get(0);
        // Finds the notices' conversation through the chat of the first comment message. Its
        // callers reach it only while noticeCount is 1, so the list is not empty.
        return ChatManager.getInstance().getChatInfo(ChatManager.getInstance().getChat(newest));
    }

    private static String avatarOf(Chat chat) {
        if (ChatType.kSingleChat == chat.getType()) {
            MemberInfo member = MemberInfoManager.instance().getMemberInfo(chat.getId());
            // A single chat whose member is not cached gets a null avatar URL.
            return null == member ? null : member.getAvatarUrl();
        }
        return GroupManager.getInstance().getGroup(chat.getId()).getAvatar();
    }
}
