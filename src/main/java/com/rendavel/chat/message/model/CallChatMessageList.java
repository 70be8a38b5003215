package com.rendavel.chat.message.model;

import cn.ipalfish.im.chat.Chat;

/**
 * The chat beside a call: only the messages that come while the call lasts are listed.
 */
public class CallChatMessageList extends ChatMessageItemList {

    public CallChatMessageList(Chat chat) {
        super(chat, false);
    }
}
