/*
 * Draws the header or footer of the swipe-refresh widget: a full-width row with a 24 dp circular
 * progress indicator centred in it, whose form is chosen by the flag passed in.
 */
package com.obvalia.compose.widget.swiperefresh.indicator

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.obvalia.compose.R
import com.obvalia.compose.widget.swiperefresh.state.SmartSwipeStateFlag

/**
 * The refresh header/footer: a spinner that turns while array is REFRESHING and stands still,
 * three quarters drawn, while the user is only pulling.
 */
@Composable
fun RotateFishIndicator(
    array: SmartSwipeStateFlag,
    color: Color = colorResource(R.color.primary)
) {
    // The 56 dp height equals TRIGGER_DP in SmartSwipeRefresh, which sets the header and footer
    // that far from the content, so the row fills the space a full pull opens.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        contentAlignment = Alignment.Center
    ) {
        if (array == SmartSwipeStateFlag.REFRESHING) {
            // With no progress value the Material indicator draws its indeterminate, spinning
            // form.
            CircularProgressIndicator(modifier = Modifier.size(24.dp), color = color, strokeWidth = 2.dp)
        } else {
            // SmartSwipeStateFlag has only IDLE besides REFRESHING, so an idle flag lands here.
            CircularProgressIndicator(progress = 0.75f, modifier = Modifier.size(24.dp), color = color, strokeWidth = 2.dp)
        }
    }
}
