package com.obvalia.baselogic.constants

/**
 * EventBus event types of the push connection.
 */
enum class PushReceiverEventType {
    /** The push channel connected or disconnected. */
    kPushConnectStateChange
}
