package com.alvevel.reading.product.model

/**
 * EventBus event types of the picture-book products.
 */
enum class EventType {
    /** A picture-book homework was published. */
    kEventPublishSuccess
}
