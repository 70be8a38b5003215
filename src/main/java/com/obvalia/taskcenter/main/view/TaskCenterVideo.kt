/*
 * Renders one video row in the task center: a single-line numbered title, then a row of two
 * underlined links, followed by a divider. The play link hands the item's video URL to the router,
 * passing the context cast to an Activity. The comments link opens an alert with the item's title
 * and comments, then invokes the optional onClick callback. Link and divider colours are read
 * through ResourcesUtils from the same nullable context, so the whole item depends on the caller
 * passing a usable context.
 */
package com.obvalia.taskcenter.main.view

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.cydevex.ResourcesUtils
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.taskcenter.R
import com.obvalia.taskcenter.main.model.Video

@Composable
fun TaskCenterVideoItem(context: Context?, item: Video, onClick: (() -> Unit)? = null) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(
                horizontal = 16.dp,
                vertical = 20.dp,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // The title is prefixed with the item's index, so index 3 and title "Intro" give "3.
        // Intro". With softWrap off and maxLines 1, long titles stay on one line and are cut with
        // an ellipsis.
        Text(
            text = "${item.index}. ${item.title}", color = Color(0xFF504D4B),
            fontSize = 16.sp,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
        )

        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(16.dp)
        )

        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Text(
                text = stringResource(id = R.string.play_video),
                modifier = Modifier.clickable {
                    // as? yields null instead of throwing when context is not an Activity.
                    RouterConstants.openRoute(context as? Activity, item.videoUrl)
                }, color = Color(ResourcesUtils.getColor(context, R.color.link_text)), fontSize = 14.sp,
                textDecoration = TextDecoration.Underline
            )
            // This is a fixed 20dp horizontal gap between the two links; the 1dp height only gives
            // the spacer a size.
            Spacer(modifier = Modifier.height(1.dp).width(20.dp))
            Text(
                text = stringResource(id = R.string.view_comments),
                modifier = Modifier.clickable {
                    // The alert is only shown for an Activity context. With any other context the
                    // click does nothing, including skipping onClick.
                    if (context is Activity) {
                        SimpleAlert.Builder(context)
                            .setTitle(item.title)
                            .setMessage(item.comments)
                            .setShowCancel(false)
                            .show()
                        // The callback is invoked right after show() is called, within the same
                        // click.
                        onClick?.invoke()
                    }
                }, color = Color(ResourcesUtils.getColor(context, R.color.link_text)), fontSize = 14.sp,
                textDecoration = TextDecoration.Underline
            )
        }

    }

    // This divider sits outside the Column, so it is emitted as the Column's sibling in whatever
    // layout the caller places this item in.
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(Color(ResourcesUtils.getColor(context, R.color.divider)))
    )
}
