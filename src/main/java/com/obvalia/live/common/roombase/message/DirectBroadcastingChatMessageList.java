/*
 * Builds a flat list of chat rows from a Chat and rebuilds it each time the chat reports an
 * update. Each rebuild keeps at most the newest 500 messages and drops duplicates and any type
 * other than text, picture or live cast alert. Each kept message is wrapped as a send or received
 * item. Messages whose key was absent from the previous rebuild go to dispatchMessages, which
 * tells the listener about new text from the anchor or from users in userIds. Items are served
 * from memory; the query hooks return null.
 */
package com.obvalia.live.common.roombase.message;

import androidx.annotation.Nullable;

import cn.cydevex.data.list.BaseList;
import cn.ipalfish.im.chat.Chat;
import cn.ipalfish.im.chat.ChatMessage;
import cn.ipalfish.im.chat.ChatMessageType;
import cn.ipalfish.im.chat.MemberInfoManager;

import com.obvalia.account.AccountImpl;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.query.QueryList;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * 聊天消息列表
 */
public class DirectBroadcastingChatMessageList extends
        QueryList<DirectBroadcastingChatMessageList.MessageItem>
        implements BaseList.OnListUpdateListener {

    /**
     * Null until setListener is called. While it is null nothing is dispatched, so messages loaded
     * by the constructor are only recorded as seen.
     */
    private OnAnchorOrAssistantMessageListener listener;

    private final ArrayList<MessageItem> items = new ArrayList<>();

    /**
     * Keys of the messages read in the last rebuild: the local id for own messages, the message id
     * for others.
     */
    private final HashSet<Long> messageKeys = new HashSet<>();
    /**
     * Snapshot of messageKeys from the rebuild before, used to tell which messages are new.
     */
    private HashSet<Long> oldMessageKeys;
    private final Chat chat;

    private final long anchorId;
    private ArrayList<Long> userIds;

    public DirectBroadcastingChatMessageList(Chat chat, long anchorId,
                                             ArrayList<Long> userIds) {
        this.chat = chat;
        this.userIds = userIds;
        this.anchorId = anchorId;
        // Registers first so later chat changes trigger a rebuild, then loads once right away.
        chat.registerOnListUpdateListener(this);
        loadChatMessages();
    }

    /**
     * Handles text messages only. A message counts as the anchor's when it is our own and we are
     * the anchor, or when its sender id equals anchorId. Otherwise it goes to onListedUserMessage
     * if its author is listed. For own messages the current account's member info is passed in
     * place of the sender.
     */
    private void dispatchMessages(ArrayList<ChatMessage> chatMessages) {
        if (listener != null) {
            for (ChatMessage chatMessage : chatMessages) {
                if (chatMessage.getType() == ChatMessageType.kText) {
                    MemberInfo selfInfo = MemberInfoManager.instance().getMemberInfo(
                            AccountImpl.instance().getUserId());
                    if ((chatMessage.isSelf() && anchorId == AccountImpl.instance().getUserId())
                            || chatMessage.getSender().getId() == anchorId) {
                        listener.onAnchorMessage(chatMessage.isSelf()
                                ? selfInfo : chatMessage.getSender(), chatMessage);
                    } else if (isFromListedUser(chatMessage)) {
                        listener.onListedUserMessage(chatMessage.isSelf()
                                ? selfInfo : chatMessage.getSender(), chatMessage);
                    }
                }
            }
        }
    }

    private boolean containsUserId(long memberId) {
        return userIds != null && userIds.contains(memberId);
    }

    private boolean isFromListedUser(ChatMessage chatMessage) {
        // Own messages are checked by the current account id rather than by the message sender.
        return containsUserId(chatMessage.isSelf()
                ? AccountImpl.instance().getUserId() : chatMessage.getSender().getId());
    }

    private void loadChatMessages() {
        // Must be taken before messageKeys is cleared below.
        oldMessageKeys = new HashSet<>(messageKeys);

        items.clear();
        messageKeys.clear();

        int startIndex = 0;
        // Keeps at most the last 500 messages. With 600 messages, startIndex is 100 and indices
        // 100 to 599 are read.
        if (chat.itemCount() > 500) {
            startIndex = chat.itemCount() - 500;
        }

        ArrayList<ChatMessage> chatMessages = new ArrayList<>();

        for (int i = startIndex; i < chat.itemCount(); i++) {
            ChatMessage message = chat.itemAt(i);

            long key = message.isSelf() ? message.getLocalId() : message.getMsgId();
            // A zero key skips the duplicate check, so messages without an id are never dropped as
            // repeats.
            if (key != 0 && messageKeys.contains(key)) {
                continue;
            }

            // Recorded before the type filter, so skipped types also count as seen.
            messageKeys.add(key);
            if (message.getType() != ChatMessageType.kText
                    && message.getType() != ChatMessageType.kPicture
                    && message.getType() != ChatMessageType.kLiveCastAlert) {
                continue;
            }

            // New means not seen in the previous rebuild; on the first rebuild every kept message
            // is new.
            if (!oldMessageKeys.contains(key)) {
                chatMessages.add(message);
            }

            MessageItem item = new MessageItem();
            item.type = message.isSelf()
                    ? MessageItemType.kMessageSend
                    : MessageItemType.kMessageReceived;
            item.message = message;
            items.add(item);
        }

        dispatchMessages(chatMessages);
        // List observers are notified only after items is complete.
        notifyListUpdate();
    }

    @Nullable
    @Override
    protected String getQueryUrlSuffix() {
        return null;
    }

    @Override
    public int itemCount() {
        return items.size();
    }

    @Override
    public MessageItem itemAt(int index) {
        return items.get(index);
    }

    public enum MessageItemType {
        kTime,
        kTip,
        kMessageSend,
        kMessageReceived,
    }

    @Nullable
    @Override
    protected MessageItem parseItem(JSONObject jsonObject) {
        return null;
    }

    public void setListener(OnAnchorOrAssistantMessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onListUpdate() {
        // Each chat update rebuilds all items rather than appending to them.
        loadChatMessages();
    }

    public void setUserIds(ArrayList<Long> userIds) {
        // Takes effect from the next rebuild; nothing is reloaded here.
        this.userIds = userIds;
    }

    public static class MessageItem {

        public MessageItemType type;

        /**
         * Shown for time and tip rows; send and received rows use message instead.
         */
        public String text;

        public ChatMessage message;
    }
}
