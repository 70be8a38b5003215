/*
 * Draws a top navigation bar: a full-width box filled with the background color and pushed down by
 * the status bar height, holding a 44dp row with an optional back icon at the start, the title at
 * the center or the start, and an optional subtitle and right icon at the end. Taps go to one
 * callback as an index (0 back, 1 subtitle, 2 right icon), and nothing happens when onClick is
 * null. getStatusBarHeight supplies the top padding.
 */
package com.obvalia.compose.widget

import android.text.TextUtils
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvalia.compose.R
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil

/**
 * @param onClick 0: "back"; 1: "subtitle"; 2: "rightIcon"
 */
@Composable
fun NavigationBar(
    title: String,
    titleColor: Color = Color.Unspecified,
    centerTitle: Boolean = true,
    subtitle: String = "",
    subtitleColor: Color = Color.Unspecified,
    @DrawableRes rightIconRes: Int = 0,
    @DrawableRes backIconRes: Int = R.drawable.nav_back,
    showBack: Boolean = false,
    backgroundColor: Color = Color.White,
    onClick: ((Int) -> Unit)? = null,
) {
    // The top padding keeps the 44dp row below the status bar, while the background color also
    // fills the area behind it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .padding(top = getStatusBarHeight()),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp),
            contentAlignment = Alignment.Center
        ) {
            // The back icon needs both the flag and a nonzero resource, so passing 0 for
            // backIconRes hides it even when showBack is true.
            if (showBack && backIconRes != 0) {
                Image(
                    painter = painterResource(id = backIconRes),
                    contentDescription = "back",
                    modifier = Modifier
                        .size(width = 48.dp, height = 44.dp)
                        .padding(horizontal = 20.dp)
                        .align(Alignment.CenterStart).clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // Its remembered interaction source and null indication mean the back
                            // tap shows no ripple, unlike the subtitle and right icon taps.
                            onClick?.invoke(0)
                        })
            }
            // centerTitle only moves the title's anchor between the center and the start, and
            // maxLines = 1 keeps the title to a single line.
            Text(
                text = title,
                modifier = Modifier
                    .align(if (centerTitle) Alignment.Center else Alignment.CenterStart)
                    .padding(horizontal = 20.dp),
                color = titleColor,
                fontSize = 18.sp,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
            // An empty subtitle, which is the default, draws no subtitle and gives no tap target
            // for index 1.
            if (!TextUtils.isEmpty(subtitle)) {
                Text(
                    text = subtitle,
                    modifier = Modifier
                        .padding(horizontal = 18.dp)
                        .align(Alignment.CenterEnd)
                        .clickable {
                            onClick?.invoke(1)
                        },
                    color = subtitleColor,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
            }
            // A rightIconRes of 0, the default, means no right icon is drawn.
            if (rightIconRes != 0) {
                Image(
                    painter = painterResource(id = rightIconRes),
                    contentDescription = "rightIcon",
                    modifier = Modifier
                        .size(width = 48.dp, height = 44.dp)
                        .padding(horizontal = 20.dp)
                        .align(Alignment.CenterEnd)
                        .clickable {
                            onClick?.invoke(2)
                        }
                )
            }
        }
    }
}

@Composable
fun getStatusBarHeight(): Dp {
    val context = LocalContext.current
    var statusBarHeight = 0f
    // When immersion is not supported, the height stays 0f and the bar gets no top padding.
    if (ImmersionUtil.isSupportImmersion()) {
        statusBarHeight = AndroidPlatformUtil.getStatusBarHeight(context).toFloat()
        // The platform height is converted from pixels to dp, so the result can be wrapped in .dp
        // for the padding.
        statusBarHeight = AndroidPlatformUtil.pxToDp(statusBarHeight, context)
    }
    return statusBarHeight.dp
}
