package cn.ipalfish.im.chat;

import android.content.Context;

import com.obvalia.image.MemberInfo;

/**
 * The single chat a message came from (used for the notification of a pushed message): titled with
 * the sender's name, with the chat's unread count and the message's id.
 */
public class SingleChatInfo extends ChatInfo {

    public SingleChatInfo(Context context, ChatMessage message) {
        super(ChatType.kSingleChat, message.getChatId());
        MemberInfo sender = message.getSender();
        setTitle(sender.getDisplayName());
        setMessageId(message.getMsgId());
        ChatInfo stored = ChatManager.getInstance().findChatInfo(ChatType.kSingleChat, message.getChatId());
        setUnreadCount(null == stored ? 1 : Math.max(1, stored.getUnreadCount()));
    }
}
