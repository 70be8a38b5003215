/*
 * Renders one row of the task center list as a Compose item: an optional rounded thumbnail, two
 * single-line texts and an 80 by 32 dp pill button, with a divider underneath. The task's taskType
 * picks which fields fill the two texts. Its status picks the button's background, label and label
 * color through three separate when blocks. Tapping the button opens a classroom through a
 * ClassRoomService found by ARouter route, only for statuses 1 and 4, only with an Activity
 * context, and with different arguments for task types 1 and 2.
 */
package com.obvalia.taskcenter.main.view

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.cydevex.ResourcesUtils
import coil.compose.AsyncImage
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseservice.service.ClassRoomService
import com.obvalia.taskcenter.R
import com.obvalia.taskcenter.main.model.Task

/**
 * Holds no state of its own: everything shown comes from item, and context serves both for color
 * lookups through ResourcesUtils and as the Activity handed to the classroom service.
 */
@Composable
fun TaskCenterTaskItem(context: Context?, item: Task) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    horizontal = 20.dp,
                    vertical = 16.dp
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // TextUtils.isEmpty treats null and an empty string alike, so a task without a picture
            // drops both the image and its spacer, leaving the texts flush with the row's 20 dp
            // padding.
            if (!TextUtils.isEmpty(item.picture)) {
                // Crop fills the fixed 84 by 60 dp box and cuts off whatever falls outside that
                // ratio, and the clip then rounds the corners.
                AsyncImage(
                    model = item.picture,
                    contentDescription = "\u5716\u7247",
                    modifier = Modifier
                        .width(84.dp)
                        .height(60.dp)
                        .clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Crop,
                )

                Spacer(modifier = Modifier.width(20.dp))
            }


            // Weight 1f gives this column only the width left after the image and the fixed 80 dp
            // button, so long text is ellipsized instead of pushing the button out of the row.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Task type 1 shows the subtitle, with idx appended when positive; every other
                // type shows content.
                Text(
                    text = if (item.taskType == 1) {
                        // For example, subtitle "Unit" with idx 3 gives "Unit-3", while idx 0 or a
                        // negative idx gives just "Unit".
                        if (item.idx > 0) {
                            item.subtitle + "-" + item.idx
                        } else {
                            item.subtitle
                        }
                    } else {
                        item.content
                    },
                    color = Color(ResourcesUtils.getColor(context, R.color.b)),
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                Spacer(modifier = Modifier.height(4.dp))

                // The second line follows the same split: title for task type 1 and desc for any
                // other type.
                Text(
                    text = if (item.taskType == 1) item.title else item.desc,
                    color = Color(ResourcesUtils.getColor(context, R.color.d)),
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }

            Spacer(modifier = Modifier.width(20.dp))
            // Statuses 3 and 5 get their own background, and every other status, including the
            // tappable 1 and 4, shares R.color.g.
            val btnBgcolor = when (item.status) {
                3 -> {
                    R.color.h
                }

                5 -> {
                    R.color.e
                }

                else -> {
                    R.color.g
                }
            }
            // Clip comes before background and clickable, so both the fill and the touch ripple
            // follow the rounded shape; a 23 dp radius is more than half of the 32 dp height, so
            // the ends come out fully round.
            Row(
                modifier = Modifier
                    .width(80.dp)
                    .height(32.dp)
                    .clip(RoundedCornerShape(23.dp))
                    .background(
                        Color(
                            ResourcesUtils.getColor(
                                context,
                                btnBgcolor
                            )
                        )
                    )
                    .clickable {
                        // Only statuses 1 and 4 open the classroom
                        if (item.status == 1 || item.status == 4) {
                            // A null or non-Activity context makes the tap do nothing, even for
                            // statuses 1 and 4.
                            if (context is Activity) {

                                // The service is looked up by its route path on every tap and cast
                                // to ClassRoomService.
                                val service =
                                    ARouter.getInstance()
                                        .build("/classroom/service/classroom").navigation()
                                        .let { it as ClassRoomService }
                                if (1 == item.taskType) {
                                    // For task type 1 the query string carries the task fields in
                                    // order and ends with the "#/teacher-work" fragment; id 7 and
                                    // idx 2 give "?taskid=7&kid=…&idx=2&…#/teacher-work". Field
                                    // values are inserted as they stand, except the subtitle, which is URL-encoded.
                                    service.openClassroom(
                                        context, 0, 0,
                                        "?taskid=${item.id}&kid=${item.kid}&qid=${item.qid}&idx=${item.idx}&stagenum=${item.stagenum}&subtitle=${Uri.encode(item.subtitle)}#/teacher-work"
                                    )
                                } else if (2 == item.taskType) {
                                    // Task type 2 passes the task fields positionally, with a
                                    // literal 0 before roomid; any task type other than 1 or 2
                                    // opens nothing.
                                    service.openTaskClassroom(
                                        context,
                                        item.cid,
                                        item.rtype,
                                        item.kid,
                                        item.rewid,
                                        item.id,
                                        0,
                                        item.roomid
                                    )
                                }
                            }
                        }
                    }
                ,
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Statuses 3, 4 and 5 each have their own label, and 1, 2 and any other value fall
                // back to R.string.p. Statuses 1 and 4 are therefore both tappable but carry
                // different labels.
                val btnTxtResID = when (item.status) {
                    3 -> {
                        R.string.s
                    }

                    4 -> {
                        R.string.q
                    }

                    5 -> {
                        R.string.r
                    }

                    else -> {
                        R.string.p
                    }
                }
                // Status 3 draws its text in R.color.g, the same resource the default button
                // background uses.
                val txtColor = when (item.status) {
                    3 -> {
                        R.color.g
                    }

                    5 -> {
                        R.color.c
                    }

                    else -> {
                        R.color.s
                    }
                }
                Text(
                    text = stringResource(id = btnTxtResID),
                    color = Color(ResourcesUtils.getColor(context, txtColor)),
                    fontSize = 14.sp,
                )

            }

        }


        // The horizontal padding insets the 1 dp line by 20 dp on each side. Its color resource is
        // the same one the status-5 button uses.
        Divider(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .padding(
                    horizontal = 20.dp
                ),
            color = Color(ResourcesUtils.getColor(context, R.color.e))
        )
    }
}
