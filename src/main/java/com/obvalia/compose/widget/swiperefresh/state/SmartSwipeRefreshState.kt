/*
 * Keeps the shared state of a swipe-to-refresh widget: an animated vertical offset in Dp, two
 * refresh flags and a finishing record. A positive offset means the header is showing and a
 * negative one means the footer is, both derived from the animatable. animateToOffset and
 * snapToOffset both go through one MutatorMutex, so a snap at UserInput priority cancels a running
 * default-priority animation. offsetFlow is fed only by setOffset and is not linked to the
 * animatable's value. isBusy combines both flags with the finishing record.
 */
package com.obvalia.compose.widget.swiperefresh.state

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.tween
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class SmartSwipeRefreshState {
    private val mutatorMutex = MutatorMutex()
    private val offsetAnimatable = Animatable(0.dp, Dp.VectorConverter)
    private val mutableOffsetFlow = MutableStateFlow(0.0f)
    private val headerShow = derivedStateOf {
        offset > 0.dp
    }
    private val footerShow = derivedStateOf {
        offset < 0.dp
    }

    var refreshFlag by mutableStateOf(SmartSwipeStateFlag.IDLE)
    var swipeFlag by mutableStateOf(SmartSwipeStateFlag.IDLE)
    var finishing by mutableStateOf(SmartSwipeRefreshAnimateFinishing(true, true))

    val isHeaderShow: Boolean
        get() = headerShow.value
    val isFooterShow: Boolean
        get() = footerShow.value
    val offset: Dp
        get() = offsetAnimatable.value
    val offsetFlow: Flow<Float>
        get() = mutableOffsetFlow
    /**
     * True while either flag is REFRESHING or the finishing record reports unfinished.
     */
    val isBusy: Boolean
        get() = refreshFlag == SmartSwipeStateFlag.REFRESHING || swipeFlag == SmartSwipeStateFlag.REFRESHING || !finishing.isFinished

    fun resetSwipeFlag() {
        swipeFlag = SmartSwipeStateFlag.IDLE
    }

    fun resetRefreshFlag() {
        refreshFlag = SmartSwipeStateFlag.IDLE
    }

    /**
     * Only updates the flow; the animated offset does not move.
     */
    fun setOffset(value: Float) {
        mutableOffsetFlow.value = value
    }

    suspend fun animateToOffset(offset: Float) {

        mutatorMutex.mutate {
            // The Float is read as dp, so 50f animates to 50.dp over 300 ms; a later snap at
            // UserInput priority cancels this.
            offsetAnimatable.animateTo(offset.dp, animationSpec = tween(300)) {
                // Once the offset is back at zero, the finishing animation is done
                if (this.value == 0.dp) {
                    if (!finishing.isFinished) {
                        // copy(true) sets the first constructor argument to true and keeps the
                        // second one as it was.
                        finishing = finishing.copy(true)
                    }
                }
            }
        }
    }

    suspend fun snapToOffset(offset: Float) {
        // UserInput outranks the default priority used by animateToOffset, so a drag takes over
        // from a running animation.
        mutatorMutex.mutate(MutatePriority.UserInput) {
            offsetAnimatable.snapTo(offset.dp)
        }
    }
}

@Composable
fun rememberSmartSwipeRefreshState(): SmartSwipeRefreshState {
    // remember keeps the same instance across recompositions.
    return remember {
        SmartSwipeRefreshState()
    }
}
