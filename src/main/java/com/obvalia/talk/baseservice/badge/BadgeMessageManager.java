package com.obvalia.talk.baseservice.badge;

import cn.ipalfish.im.chat.ChatMessage;
import cn.ipalfish.im.chat.DependablePushMessageHandler;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

/**
 * Takes the pushed "badge gained" messages and tells the app through EventBus.
 */
public class BadgeMessageManager implements DependablePushMessageHandler.MessageHandler {

    public enum EventType {
        /** The user gained a new badge. */
        kGainNewBadge
    }

    private static final BadgeMessageManager instance = new BadgeMessageManager();

    private BadgeMessageManager() {
    }

    public static BadgeMessageManager getInstance() {
        return instance;
    }

    @Override
    public void handleMessage(int source, ChatMessage message) {
        EventBus.getDefault().post(new Event(EventType.kGainNewBadge));
    }
}
