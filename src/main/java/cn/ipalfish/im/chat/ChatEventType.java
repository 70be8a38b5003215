package cn.ipalfish.im.chat;

/**
 * Types of the com.obvalia.utils.Event posted on the EventBus by the chat library and its screens.
 */
public enum ChatEventType {
    /** A message changed its send status; data is the message. */
    kMessageStatusUpdate,
    /** A member was picked for an @ mention; data is the MemberInfo. */
    kMessageAtMember,
    /** A message got a translation. */
    kMessageTranslation,
    /** A group message arrived; data is the group (dialog) id. */
    kReceiveClassRoomChatMessage,
    /** The appointment assistant sent a message; data is its content. */
    kAppointmentMessage
}
