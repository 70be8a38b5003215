package com.rendavel.chat.message.model;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.web.VoiceMessageContent;
import cn.ipalfish.im.chat.Chat;
import cn.ipalfish.im.chat.ChatMessage;
import cn.ipalfish.im.chat.ChatMessageType;

/**
 * The messages of a chat as the chat page lists them: the newest ones, a page more of older ones
 * for each {@link #loadMore()}. Without history only the messages that come after the page opened
 * are listed. Follows the chat's changes until {@link #close()}.
 */
public class ChatMessageItemList extends BaseList<ChatMessageItemList.MessageItem>
        implements BaseList.OnListUpdateListener {

    private static final int kPageSize = 20;

    public static class MessageItem {
        @NonNull
        public final ChatMessage message;

        MessageItem(@NonNull ChatMessage message) {
            this.message = message;
        }
    }

    private final Chat chat;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** How many of the chat's newest messages are listed. */
    private int shownCount;
    private int chatCount;

    public ChatMessageItemList(Chat chat, boolean showHistory) {
        this.chat = chat;
        chatCount = chat.itemCount();
        shownCount = showHistory ? Math.min(chatCount, kPageSize) : 0;
        chat.registerOnListUpdateListener(this);
    }

    private int firstShown() {
        return chat.itemCount() - Math.min(shownCount, chat.itemCount());
    }

    @Override
    public int itemCount() {
        return Math.min(shownCount, chat.itemCount());
    }

    @Override
    public MessageItem itemAt(int index) {
        return new MessageItem(chat.itemAt(firstShown() + index));
    }

    /** The chat changed: messages that came since are listed too. */
    @Override
    public void onListUpdate() {
        int count = chat.itemCount();
        if (count > chatCount) {
            shownCount += count - chatCount;
        }
        chatCount = count;
        notifyListUpdate();
    }

    /**
     * Lists a page of older messages; false when all are listed already. The listeners are told
     * afterwards, on the main thread.
     */
    public boolean loadMore() {
        if (shownCount >= chat.itemCount()) {
            return false;
        }
        shownCount = Math.min(chat.itemCount(), shownCount + kPageSize);
        handler.post(this::notifyListUpdate);
        return true;
    }

    /**
     * The next voice message from the other side after the one playing voiceUrl that was not
     * played yet, or null.
     */
    public MessageItem getNeighbourUnReadVoiceMessage(String voiceUrl) {
        int count = itemCount();
        int playing = -1;
        for (int i = 0; i < count; ++i) {
            ChatMessage message = itemAt(i).message;
            if (ChatMessageType.kVoice == message.getType()
                    && voiceUrl.equals(new VoiceMessageContent().parse(message.getContent()).getRemoteUrl())) {
                playing = i;
                break;
            }
        }
        if (playing < 0) {
            return null;
        }
        for (int i = playing + 1; i < count; ++i) {
            MessageItem item = itemAt(i);
            if (ChatMessageType.kVoice == item.message.getType() && !item.message.isSelf()
                    && !item.message.isVoicePlayed()) {
                return item;
            }
        }
        return null;
    }

    /** Stops following the chat. */
    public void close() {
        chat.unregisterOnListUpdateListener(this);
        handler.removeCallbacksAndMessages(null);
    }
}
