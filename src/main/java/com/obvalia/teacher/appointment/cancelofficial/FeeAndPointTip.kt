/*
 * Builds a horizontally centered tip row from an icon, a small gap, an arrow image and a rounded
 * bubble holding fixed white text. renderTip is a separate 13sp text drawn from a string resource,
 * and FeeAndPointTip does not call it. Neither composable takes parameters or holds state, so each
 * one draws the same content every time it is composed.
 */
package com.obvalia.teacher.appointment.cancelofficial

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvalia.teacher.appointment.R

@Composable
fun renderTip() {
    // The 10dp padding matches the bubble text in FeeAndPointTip, but this text has no background
    // surface.
    Text(
        text = stringResource(id = R.string.h),
        modifier = Modifier.padding(10.dp),
        color = colorResource(
            id = R.color.k
        ),
        fontSize = 13.sp
    )
}

@Composable
fun FeeAndPointTip() {
    // The top padding of 30dp is twice the 15dp used on the other sides. With Arrangement.Center,
    // the group stays in the middle when it is narrower than the full width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                top = 30.dp,
                bottom = 15.dp,
                start = 15.dp,
                end = 15.dp
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both content descriptions are literal strings rather than resources, so they do not
        // change with the locale.
        Image(
            painter = painterResource(id = R.drawable.f),
            contentDescription = "小鱼图标"
        )

        // In a Row the 10dp width sets the gap between the icon and the arrow; the 5dp height adds
        // nothing unless every other child is shorter.
        Spacer(modifier = Modifier
            .height(5.dp)
            .width(10.dp))
        Image(
            painter = painterResource(id = R.drawable.k),
            contentDescription = "文案箭头"
        )
        // colorResource must be read in composable scope, because Surface takes a Color rather
        // than a resource id. The same color p is used for the button labels.
        val tipBgColor = colorResource(R.color.p)
        Surface(
            shape = RoundedCornerShape(10.dp),
            color = tipBgColor,
        ) {
            // The message is a fixed English literal rather than a resource, so it does not follow
            // the device locale. A lineHeight of 20sp with 14sp text leaves extra space between
            // wrapped lines.
            Text(
                text = "Avoid unnecessary absence for student experience. " +
                        "Times charged will return to your account and be reflected in your availability soon.",
                modifier = Modifier
                    .padding(10.dp),
                color = Color.White,
                fontSize = 14.sp,
                lineHeight = 20.sp,
                textAlign = TextAlign.Start,
            )
        }
    }
}
