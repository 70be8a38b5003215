/*
 * Two stateless composables that each draw one Text from a string and a color resource. The title
 * keeps the default font size, while the button label is fixed at 16sp and can only be called from
 * inside a RowScope.
 */
package com.obvalia.teacher.appointment.cancelfreetalk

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

/**
 * The RowScope receiver limits callers to a Row's content lambda, though the body uses no RowScope
 * modifiers.
 */
@Composable
fun RowScope.renderButton() {
    Text(
        text = stringResource(id = R.string.q),
        color = colorResource(
            id = R.color.p
        ),
        fontSize = 16.sp
    )
}
