package com.obvalia.baselogic.constants

/**
 * EventBus event types of after-class orders.
 */
enum class OrderEventType {
    /** An order was deleted. */
    kDelete,
    /** An order (its after-class comment) was committed. */
    kCommit
}
