package com.obvalia.compose.widget.swiperefresh.state

/** Whether a refresh (or a load-more) is running. */
enum class SmartSwipeStateFlag {
    IDLE,
    REFRESHING
}
