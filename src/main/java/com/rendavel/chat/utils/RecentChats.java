/*
 * Collects this account's single and group chats that hold at least one message from ChatManager,
 * and orders them by the time of their last message, newest first. last reads a chat's final
 * message. unreadCount adds up the unread counts of the listed chats. preview turns a message into
 * one line for a list row, and reads a JSON "content" field for kinds that carry no plain text of
 * their own.
 */
package com.rendavel.chat.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.ipalfish.im.chat.Chat;
import cn.ipalfish.im.chat.ChatManager;
import cn.ipalfish.im.chat.ChatMessage;
import cn.ipalfish.im.chat.ChatType;

import com.rendavel.chat.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** The conversations of this account that hold messages, the latest first. */
public final class RecentChats {

    private RecentChats() {
    }

    public static List<Chat> list() {
        List<Chat> chats = new ArrayList<>();
        for (Chat chat : ChatManager.getInstance().chats()) {
            if (chat.itemCount() > 0
                    && (ChatType.kSingleChat == chat.getType() || ChatType.kGroupChat == chat.getType())) {
                chats.add(chat);
            }
        }
        // Compares b to a, so the larger last-message time comes first: with times 500 and 900,
        // the chat at 900 is listed on top.
        chats.sort((a, b) -> Long.compare(last(b).getTime(), last(a).getTime()));
        return chats;
    }

    /**
     * Needs a chat with at least one message; list keeps only such chats, so the index here is
     * never below zero for them.
     */
    public static ChatMessage last(Chat chat) {
        return chat.itemAt(chat.itemCount() - 1);
    }

    /** The unread messages of all those conversations. */
    public static int unreadCount() {
        int count = 0;
        for (Chat chat : list()) {
            count += ChatManager.getInstance().getChatInfo(chat).getUnreadCount();
        }
        return count;
    }

    /** One line telling what the message is: its text, or the text a card or notice carries. */
    public static String preview(Context context, ChatMessage message) {
        switch (message.getType()) {
            case kText:
            case kTip:
                return message.getContent();
            case kPicture:
            case kFlashCard:
                return context.getString(R.string.message_preview_picture);
            case kVoice:
                return context.getString(R.string.message_preview_voice);
            default:
                // Invalid JSON leaves text null, and a missing "content" key gives an empty
                // string; both fall back to the link text.
                String text = null;
                try {
                    text = new JSONObject(message.getContent()).optString("content");
                } catch (JSONException ignored) {
                }
                return TextUtils.isEmpty(text) ? context.getString(R.string.message_preview_link) : text;
        }
    }
}
