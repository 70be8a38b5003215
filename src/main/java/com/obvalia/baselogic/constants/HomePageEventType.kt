package com.obvalia.baselogic.constants

/**
 * EventBus event types sent when the home tabs are tapped again.
 */
enum class HomePageEventType {
    RefreshHomePage,
    RefreshHomeCourse
}
