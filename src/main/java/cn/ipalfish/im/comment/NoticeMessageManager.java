package cn.ipalfish.im.comment;

import cn.ipalfish.im.chat.ChatMessage;
import cn.ipalfish.im.chat.ChatMessageType;
import cn.ipalfish.im.chat.OnMessageUpdateListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The notices (comments, likes, follows) that ChatManager takes out of the chats, newest first.
 */
public class NoticeMessageManager {

    /** Chooses which messages are notices and which of them raise a notification. */
    public interface NoticeMessageFilter {
        /**
         * @param content the message content as JSON
         * @return true when the notice should raise a notification
         */
        boolean match(ChatMessage message, JSONObject content);

        /** True when messages of this type are notices. */
        boolean matchType(ChatMessageType type);
    }

    private static final NoticeMessageManager instance = new NoticeMessageManager();

    private final ArrayList<ChatMessage> messages = new ArrayList<>();
    private final ArrayList<OnMessageUpdateListener> listeners = new ArrayList<>();

    private NoticeMessageManager() {
    }

    public static NoticeMessageManager instance() {
        return instance;
    }

    public List<ChatMessage> commentMessages() {
        return messages;
    }

    /** Adds a notice in time order; returns false when it is already there. */
    public boolean addMessage(ChatMessage message) {
        int index = 0;
        for (int i = 0; i < messages.size(); ++i) {
            ChatMessage stored = messages.get(i);
            if (0 != message.getMsgId() && stored.getMsgId() == message.getMsgId()) {
                return false;
            }
            if (stored.getTime() > message.getTime()) {
                index = i + 1;
            }
        }
        messages.add(index, message);
        notifyUpdate(message.getMsgId());
        return true;
    }

    public void markAsRead(ChatMessage message) {
        message.markRead();
        notifyUpdate(message.getMsgId());
    }

    public void clear() {
        messages.clear();
        notifyUpdate(0);
    }

    public void registerOnMessageUpdateListener(OnMessageUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterOnMessageUpdateListener(OnMessageUpdateListener listener) {
        listeners.remove(listener);
    }

    private void notifyUpdate(long id) {
        for (OnMessageUpdateListener listener : new ArrayList<>(listeners)) {
            listener.onMessageUpdate(id);
        }
    }
}
