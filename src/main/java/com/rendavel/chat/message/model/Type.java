package com.rendavel.chat.message.model;

/**
 * Where a message list is shown: the chat page, or the small chat panel of a call or classroom
 * (smaller pictures).
 */
public enum Type {
    kInChat,
    kInCall
}
