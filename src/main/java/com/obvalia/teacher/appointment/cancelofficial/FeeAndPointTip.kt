package com.obvalia.teacher.appointment.cancelofficial

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvalia.teacher.appointment.R

/**
 * The tip has 10dp padding on every side and 13sp text, smaller than the 16sp buttons.
 */
@Composable
fun renderTip() {
    Text(
        text = stringResource(id = R.string.h),
        modifier = Modifier.padding(10.dp),
        color = colorResource(
            id = R.color.k
        ),
        fontSize = 13.sp
    )
}
