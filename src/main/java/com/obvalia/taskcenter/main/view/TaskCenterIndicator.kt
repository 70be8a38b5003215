/*
 * Draws a 45dp white bar of three equal-width tappable labels, each showing the title of a
 * caller-selected filter item beside an arrow icon. Tapping a label flips that label's own
 * expanded flag and asks the caller, through showFilterDialog, to open filter dialog 0, 1 or 2,
 * passing a callback that flips the flag back on dismiss. The selected items are caller-owned
 * states, so a new item written into one relabels its tab. The expanded flags are remembered here
 * and only drive which arrow drawable is shown.
 */
package com.obvalia.taskcenter.main.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvalia.baselogic.popup.dialog.PopUpActionSheet
import com.obvalia.taskcenter.R

/**
 * Reads text.value and expanded.value while composing, so writing either state recomposes this
 * label with the new title or arrow.
 */
@Composable
private fun ArrowTextView(
    modifier: Modifier,
    text: MutableState<PopUpActionSheet.PopupItem>,
    expanded: MutableState<Boolean>
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = text.value.title, fontSize = 16.sp)
        Spacer(modifier = Modifier.width(5.dp))
        Icon(
            painter = painterResource(if (expanded.value) R.drawable.arrow_expanded else R.drawable.arrow_collapsed),
            contentDescription = "箭头"
        )
    }
}

@Composable
fun TaskCenterViewIndicator(
    selectedLevel: MutableState<PopUpActionSheet.PopupItem>,
    selectedVersion: MutableState<PopUpActionSheet.PopupItem>,
    selectedState: MutableState<PopUpActionSheet.PopupItem>,
    showFilterDialog: (index: Int, dismissBlock: () -> Unit) -> Unit,
) {
    // Each flag starts false, showing the collapsed arrow, and is kept across recompositions by
    // remember.
    val levelExpanded = remember { mutableStateOf(false) }
    val versionExpanded = remember { mutableStateOf(false) }
    val stateExpanded = remember { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(45.dp)
            .background(Color.White),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        ArrowTextView(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f)
                .clickable {
                    // The flag is toggled here and toggled again in the dismiss callback, so one
                    // tap plus one dismiss takes it false to true and back to false.
                    levelExpanded.value = !levelExpanded.value
                    // Index 0 pairs this tab with selectedLevel; the caller decides which dialog
                    // each index opens.
                    showFilterDialog.invoke(0) {
                        levelExpanded.value = !levelExpanded.value
                    }
                },
            text = selectedLevel,
            expanded = levelExpanded
        )
        ArrowTextView(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f)
                .clickable {
                    versionExpanded.value = !versionExpanded.value
                    // Index 1 pairs this tab with selectedVersion, with the same tap-and-dismiss
                    // toggling as the first tab.
                    showFilterDialog.invoke(1) {
                        versionExpanded.value = !versionExpanded.value
                    }
                },
            text = selectedVersion,
            expanded = versionExpanded
        )
        ArrowTextView(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f)
                .clickable {
                    stateExpanded.value = !stateExpanded.value
                    // Index 2 pairs this tab with selectedState.
                    showFilterDialog.invoke(2) {
                        stateExpanded.value = !stateExpanded.value
                    }
                },
            text = selectedState,
            expanded = stateExpanded
        )
    }
}
