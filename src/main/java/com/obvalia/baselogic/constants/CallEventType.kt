package com.obvalia.baselogic.constants

/**
 * EventBus event types of 1-to-1 calls.
 */
enum class CallEventType {
    /** A call came in. */
    kReceivedCall,
    /** The state of the current call session changed. */
    kSessionUpdate,
    /** The call session was closed and cleaned up. */
    kSessionCloseFinish
}
