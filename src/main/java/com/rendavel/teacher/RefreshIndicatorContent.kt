/*
 * Draws the pull-to-refresh indicator for a swipe-refresh state by handing the state's refresh
 * flag and a resource colour to a rotating indicator.
 */
package com.rendavel.teacher

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.obvalia.compose.widget.swiperefresh.indicator.RotateFishIndicator
import com.obvalia.compose.widget.swiperefresh.state.SmartSwipeRefreshState

private class RefreshIndicatorContent(
    private val state: SmartSwipeRefreshState,
) {
    @Composable
    fun content() {
        RotateFishIndicator(state.refreshFlag, colorResource(R.color.o))
    }
}
