/*
 * Draws a top navigation bar with a back icon on the left, which runs the callback when tapped,
 * followed directly by the title text. The bar is 48dp of content. When immersion is supported,
 * the status bar height is added both to the bar's height and as top padding, so the icon and
 * title sit below the status bar. The background, ripple and text colours come from resources.
 */
package com.obvalia.teacher.appointment.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.teacher.appointment.R
import com.obvalia.utils.AndroidPlatformUtil

@Composable
fun SimpleNavigationBar(
    title: String,
    callback: (() -> Unit)
) {
    // This stays 0 when immersion is unsupported, so the bar is then exactly 48dp with no top
    // padding.
    var heightOffset = 0f
    // In immersive mode the bar extends under the status bar, so its height is added as top padding
    if(ImmersionUtil.isSupportImmersion()) {
        val statusBarHeight = AndroidPlatformUtil.getStatusBarHeight(LocalContext.current)
        // For example, if pxToDp returns 24, the row is 72dp tall with 24dp top padding, which
        // leaves 48dp for content.
        heightOffset = AndroidPlatformUtil.pxToDp(
            1.0f * statusBarHeight,
            LocalContext.current
        )
    }

    // The background comes before the padding, so its colour also fills the padded status-bar
    // area.
    Row(modifier = Modifier
        .height((48 + heightOffset).dp)
        .fillMaxWidth()
        .background(colorResource(id = R.color.b))
        .padding(top = heightOffset.dp),
        verticalAlignment = Alignment.CenterVertically,
        ) {
        // The padding is applied after clickable, so the tap and ripple area includes the 20dp on
        // each side, and fillMaxHeight makes it span the full content height.
        Image(painter = painterResource(id = R.drawable.d),
            contentDescription = "返回按钮"
        ,
            modifier = Modifier
                .fillMaxHeight()
                .clickable(interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(
                        color = colorResource(id = R.color.e)
                    ),
                    onClick = { callback() }
                )
                .padding(start = 20.dp, end = 20.dp),
            alignment = Alignment.Center
        )

        // The title is wrap-content and placed right after the icon, so it is left-aligned rather
        // than centred.
        Text(text = title,
            modifier = Modifier.wrapContentWidth(),
            color = colorResource(id = R.color.j),
            fontSize = 18.sp,
        )

    }
}
