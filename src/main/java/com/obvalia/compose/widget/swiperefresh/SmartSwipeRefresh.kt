package com.obvalia.compose.widget.swiperefresh

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import com.obvalia.compose.widget.swiperefresh.indicator.RotateFishIndicator
import com.obvalia.compose.widget.swiperefresh.state.SmartSwipeRefreshAnimateFinishing
import com.obvalia.compose.widget.swiperefresh.state.SmartSwipeRefreshState
import com.obvalia.compose.widget.swiperefresh.state.SmartSwipeStateFlag
import kotlinx.coroutines.launch

/** How far (dp) the header or footer must be pulled to start a refresh or a load-more. */
private const val TRIGGER_DP = 56f

/**
 * Pull to refresh and pull up to load more around scrolling content. Pulling the top of the
 * content down past the header's height sets state.refreshFlag to REFRESHING and calls
 * onRefresh; pulling its bottom up (when load-more is on and there is more) sets swipeFlag and
 * calls onLoadMore. The header or footer stays out until the caller resets the flag
 * (state.resetRefreshFlag / resetSwipeFlag), then slides back.
 */
@Composable
fun SmartSwipeRefresh(
    onRefresh: (() -> Unit)? = null,
    onLoadMore: (() -> Unit)? = null,
    state: SmartSwipeRefreshState,
    isNeedRefresh: Boolean = true,
    isNeedLoadMore: Boolean = true,
    isNoMoreData: Boolean = false,
    refreshHeader: @Composable () -> Unit = { RotateFishIndicator(state.refreshFlag) },
    loadMoreFooter: @Composable () -> Unit = { RotateFishIndicator(state.swipeFlag) },
    content: @Composable () -> Unit
) {
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    val refresh = rememberUpdatedState(onRefresh)
    val loadMore = rememberUpdatedState(onLoadMore)
    val canRefresh = rememberUpdatedState(isNeedRefresh)
    val canLoadMore = rememberUpdatedState(isNeedLoadMore && !isNoMoreData)

    val connection = remember(state) {
        object : NestedScrollConnection {
            private fun offsetPx() = with(density) { state.offset.toPx() }

            private fun moveBy(deltaPx: Float) {
                val dp = with(density) { (offsetPx() + deltaPx).toDp().value }
                state.setOffset(dp)
                scope.launch { state.snapToOffset(dp) }
            }

            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                if (source != NestedScrollSource.Drag || state.isBusy) return Offset.Zero
                val current = offsetPx()
                // Scrolling back while the header or footer shows first hides it again.
                if ((current > 0 && available.y < 0) || (current < 0 && available.y > 0)) {
                    val delta = if (current > 0) maxOf(available.y, -current) else minOf(available.y, -current)
                    moveBy(delta)
                    return Offset(0f, delta)
                }
                return Offset.Zero
            }

            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                if (source != NestedScrollSource.Drag || state.isBusy) return Offset.Zero
                if ((available.y > 0 && canRefresh.value) || (available.y < 0 && canLoadMore.value)) {
                    // Half the finger's travel, so the pull feels heavy.
                    moveBy(available.y / 2)
                    return Offset(0f, available.y)
                }
                return Offset.Zero
            }

            override suspend fun onPreFling(available: Velocity): Velocity {
                val offset = state.offset.value
                when {
                    offset == 0f || state.isBusy -> return Velocity.Zero
                    offset >= TRIGGER_DP -> {
                        state.refreshFlag = SmartSwipeStateFlag.REFRESHING
                        state.animateToOffset(TRIGGER_DP)
                        refresh.value?.invoke()
                    }
                    offset <= -TRIGGER_DP -> {
                        state.swipeFlag = SmartSwipeStateFlag.REFRESHING
                        state.animateToOffset(-TRIGGER_DP)
                        loadMore.value?.invoke()
                    }
                    else -> state.animateToOffset(0f)
                }
                return available
            }
        }
    }

    // Once the caller has reset the flags, the header or footer goes back out of view.
    LaunchedEffect(state.refreshFlag, state.swipeFlag) {
        if (state.refreshFlag == SmartSwipeStateFlag.IDLE && state.swipeFlag == SmartSwipeStateFlag.IDLE &&
            state.offset != 0.dp
        ) {
            state.finishing = SmartSwipeRefreshAnimateFinishing(false, state.offset > 0.dp)
            state.animateToOffset(0f)
        } else if (state.refreshFlag == SmartSwipeStateFlag.REFRESHING && state.offset == 0.dp) {
            // A refresh started by the caller shows the header too.
            state.animateToOffset(TRIGGER_DP)
        }
    }

    Box(modifier = Modifier.fillMaxSize().nestedScroll(connection)) {
        Box(modifier = Modifier.fillMaxSize().offset(y = state.offset)) {
            content()
        }
        if (state.isHeaderShow) {
            Box(
                modifier = Modifier.fillMaxWidth().align(Alignment.TopCenter)
                    .offset(y = state.offset - TRIGGER_DP.dp)
            ) {
                refreshHeader()
            }
        }
        if (state.isFooterShow) {
            Box(
                modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter)
                    .offset(y = state.offset + TRIGGER_DP.dp)
            ) {
                loadMoreFooter()
            }
        }
    }
}
