package com.obvalia.baselogic.constants

/**
 * EventBus event types of the base layer.
 */
enum class BaseEventType {
    /** Every page that receives it finishes, e.g. before going to the login page. */
    DESTROY_ALL_ACTIVITIES
}
