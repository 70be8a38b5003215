package com.obvalia.live.common.roombase.message;

import cn.ipalfish.im.chat.ChatMessage;

import com.obvalia.image.MemberInfo;

/**
 * Reports new text messages from the anchor or from listed users. For own messages, memberInfo is
 * the current account's cached info.
 */
public interface OnAnchorOrAssistantMessageListener {

    /**
     * 主播消息回调
     * @param memberInfo 用户信息
     * @param message 消息信息
     */
    void onAnchorMessage(MemberInfo memberInfo, ChatMessage message);

    /**
     * 特定用户消息回调
     * @param memberInfo 用户信息
     * @param message 消息信息
     */
    void onListedUserMessage(MemberInfo memberInfo, ChatMessage message);
}
