/*
 * Keeps one registry for the process that maps a message type to its handlers in registration
 * order. register and unregister edit the list of a type, and dispatch calls every handler of the
 * incoming message's type.
 */
package cn.ipalfish.im.chat;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hands dependable push messages (chat type kDependablePushMessage) to the handlers registered for
 * their message type.
 */
public class DependablePushMessageHandler {

    public interface MessageHandler {
        /**
         * @param source the value of the message's type
         */
        void handleMessage(int source, ChatMessage message);
    }

    private static final DependablePushMessageHandler instance = new DependablePushMessageHandler();

    private final HashMap<ChatMessageType, ArrayList<MessageHandler>> handlers = new HashMap<>();

    private DependablePushMessageHandler() {
    }

    public static DependablePushMessageHandler getInstance() {
        return instance;
    }

    public void register(ChatMessageType type, MessageHandler handler) {
        ArrayList<MessageHandler> list = handlers.get(type);
        if (null == list) {
            list = new ArrayList<>();
            handlers.put(type, list);
        }
        // A handler already in the list is not added again, so it runs at most once per dispatched
        // message.
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    public void unregister(ChatMessageType type, MessageHandler handler) {
        ArrayList<MessageHandler> list = handlers.get(type);
        if (null != list) {
            // An emptied list stays in the map, and dispatch then simply loops over nothing.
            list.remove(handler);
        }
    }

    void dispatch(ChatMessage message) {
        ArrayList<MessageHandler> list = handlers.get(message.getType());
        if (null == list) {
            return;
        }
        // A copy is iterated so handlers may register or unregister during dispatch without a
        // ConcurrentModificationException; such changes apply from the next message.
        for (MessageHandler handler : new ArrayList<>(list)) {
            // source is the numeric type, for example 301 for kBadgeGainMessage.
            handler.handleMessage(message.getType().getValue(), message);
        }
    }
}
