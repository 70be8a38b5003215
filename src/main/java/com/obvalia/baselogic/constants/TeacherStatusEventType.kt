package com.obvalia.baselogic.constants

/**
 * EventBus event types of the teacher's online status.
 */
enum class TeacherStatusEventType {
    /** The teacher's busy / free status changed. */
    kBusyStatusUpdateEvent
}
