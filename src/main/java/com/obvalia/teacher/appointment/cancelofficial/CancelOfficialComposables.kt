/*
 * Two stateless composables that each draw one Text from resources: a title in the default size
 * and a 16sp button label that must be called inside a RowScope.
 */
package com.obvalia.teacher.appointment.cancelofficial

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.obvalia.teacher.appointment.R

@Composable
fun renderTitle() {
    Text(
        text = stringResource(id = R.string.Y),
        color = colorResource(
            id = R.color.m
        )
    )
}

@Composable
fun RowScope.renderButton() {
    // This uses the same title string and both colors as the free-talk version; only the label
    // resource differs, X here instead of q.
    Text(
        text = stringResource(id = R.string.X),
        color = colorResource(
            id = R.color.p
        ),
        fontSize = 16.sp
    )
}
