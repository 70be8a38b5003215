package com.obvalia.compose.widget.swiperefresh.state

/**
 * The animation taking the header (isRefresh) or footer back out of view: isFinished once it is
 * back at rest.
 */
data class SmartSwipeRefreshAnimateFinishing(val isFinished: Boolean, val isRefresh: Boolean)
