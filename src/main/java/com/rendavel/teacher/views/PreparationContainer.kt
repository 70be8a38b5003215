/*
 * Draws a lesson preparation section: a header row with a title, a score, a tappable intro line
 * and an arrow, above a single-row, horizontally scrolling strip of task cards.
 * PreparationContainer reads a PrepareLessonTrain and passes each PrepareLessonItem, together with
 * the optional Activity, to PreparationItem. Each card picks its title badge shape, its progress
 * text and its bottom control from the item's tasktype and trainstatus. Card taps either show
 * PrepareLessonDlg or look up ClassRoomService through ARouter, and both paths need a non-null
 * activity, so with the default null activity card taps have no effect.
 */
package com.rendavel.teacher.views

import android.app.Activity
import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyHorizontalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.rememberAsyncImagePainter
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.teacher.R
import com.rendavel.teacher.dialog.PrepareLessonDlg
import com.rendavel.teacher.model.PrepareLessonItem
import com.rendavel.teacher.model.PrepareLessonTrain
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.talk.baseservice.service.ClassRoomService
import com.obvalia.compose.widget.ShadowView

/**
 * arrowGap is the horizontal inset on both sides of the header, as the title's start margin and
 * the arrow's end margin, so the row is inset equally from each edge.
 */
@Composable
fun PreparationContainer(
    activity: Activity? = null,
    preparation: PrepareLessonTrain,
    arrowGap: Dp,
) {
    ConstraintLayout(
        modifier = Modifier.fillMaxWidth()
    ) {
        val (tvIntro, tvScore, tvIntroDesc, imgArrow) = createRefs()
        val listHorizontal = createRef()

        Text(
            modifier = Modifier.constrainAs(tvIntro) {
                start.linkTo(parent.start, arrowGap)
                top.linkTo(parent.top, 20.dp)
            },
            text = stringResource(id = R.string.preparation_title),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            color = colorResource(id = R.color.preparation_title_text)
        )

        // Score sits 10dp after the title and shares its bottom edge; with teascore 8 and
        // totalscore 10 it reads "8/10".
        Text(
            modifier = Modifier.constrainAs(tvScore) {
                start.linkTo(tvIntro.end, margin = 10.dp)
                bottom.linkTo(tvIntro.bottom)
            },
            text = "${preparation.teascore}/${preparation.totalscore}",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            color = colorResource(id = R.color.preparation_title_text)
        )

        // Right-aligned against the arrow with a 10dp gap; linking both top and bottom to the
        // title centres it vertically on the title row.
        Text(
            modifier = Modifier
                .constrainAs(tvIntroDesc) {
                    end.linkTo(imgArrow.start, margin = 10.dp)
                    bottom.linkTo(tvIntro.bottom)
                    top.linkTo(tvIntro.top)
                }
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // The tap does not open the dialog directly but queues popup 301 in
                    // PopupManager; the manager later supplies an activity and a listener, and
                    // listener.onDismiss is called on every path, either when the dialog closes or
                    // at once when no activity is given.
                    PopupManager.getInstance().addPopup(301) { popupActivity, listener ->
                        popupActivity?.run {
                            PrepareLessonDlg.show(
                                this,
                                preparation.introducetitle,
                                preparation.introducecontent
                            ) {
                                // Reports the dialog's closing back to PopupManager through the
                                // listener it supplied.
                                listener.onDismiss()
                            }
                        } ?: listener.onDismiss()
                    }
                },
            text = preparation.introducetitle,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            color = colorResource(id = R.color.preparation_intro_text)
        )

        // Pinned to the parent end by arrowGap and centred on the title row by its top and bottom
        // links.
        Image(
            modifier = Modifier.constrainAs(imgArrow) {
                end.linkTo(parent.end, arrowGap)
                bottom.linkTo(tvIntro.bottom)
                top.linkTo(tvIntro.top)
            },
            painter = painterResource(id = R.drawable.ic_preparation_arrow),
            contentDescription = "arrow",
        )

        // One fixed row makes the grid a horizontal scrolling list; its 193dp height equals the
        // card height set in PreparationItem, so cards are not clipped vertically.
        LazyHorizontalGrid(
            rows = GridCells.Fixed(1),
            modifier = Modifier
                .constrainAs(listHorizontal) {
                    start.linkTo(tvIntro.start)
                    end.linkTo(parent.end)
                    // The list starts under the title, 7.5dp below it, and aligned to its start,
                    // with a further space_medium start padding.
                    top.linkTo(tvIntro.bottom, margin = 7.5.dp)
                }
                .fillMaxWidth()
                .padding(start = dimensionResource(id = R.dimen.space_medium))
                .height(193.dp)
        ) {
            // Cards are built by index from preparation.items; an empty list leaves an empty 193dp
            // strip.
            items(preparation.items.size) { index ->
                PreparationItem(activity, preparation.items[index])
            }
        }
    }
}

/**
 * Renders one 137x193dp card: a shadow container wrapping a 125x171dp rounded panel holding a
 * poster, a title badge, a progress line and a bottom control.
 */
@Composable
fun PreparationItem(activity: Activity?, item: PrepareLessonItem) {
    ShadowView(
        modifier = Modifier
            .width(137.dp)
            .height(193.dp),
        color = colorResource(id = R.color.preparation_item_shadow),
        spread = dimensionResource(id = R.dimen.preparation_item_shadow),
        cornerRadius = dimensionResource(id = R.dimen.preparation_item_corner),
        offset = dimensionResource(id = R.dimen.preparation_item_shadow_offset),
        blur = dimensionResource(id = R.dimen.preparation_item_shadow)
    ) {
        ConstraintLayout(
            modifier = Modifier
                .width(125.dp)
                .height(171.dp)
                .background(
                    colorResource(id = R.color.preparation_item_background), RoundedCornerShape(
                        dimensionResource(id = R.dimen.preparation_item_corner)
                    )
                )
        ) {
            val (imgPoster, textTitle, textColor, btn) = createRefs()

            Image(
                modifier = Modifier
                    .width(dimensionResource(id = R.dimen.preparation_poster_width))
                    .height(dimensionResource(id = R.dimen.preparation_poster_height))
                    .clip(RoundedCornerShape(dimensionResource(id = R.dimen.corner_small)))
                    .constrainAs(imgPoster) {
                        start.linkTo(parent.start)
                        top.linkTo(parent.top, margin = 5.dp)
                        end.linkTo(parent.end)
                    },
                painter = if (TextUtils.isEmpty(item.poster)) {
                    painterResource(id = R.drawable.preparation_poster_placeholder)
                } else {
                    rememberAsyncImagePainter(item.poster)
                },
                contentDescription = "icon",
                contentScale = ContentScale.Crop
            )

            // For tasktype 300 the title badge spans the poster width across the top, 5dp down
            // like the poster; for any other type it wraps its text and sits on the poster's
            // top-left corner.
            val modifier = if (item.tasktype == 300) {
                Modifier
                    .constrainAs(textTitle) {
                        start.linkTo(parent.start)
                        top.linkTo(parent.top, margin = 5.dp)
                        end.linkTo(parent.end)
                    }
                    .width(dimensionResource(id = R.dimen.preparation_poster_width))
            } else {
                Modifier.constrainAs(textTitle) {
                    start.linkTo(imgPoster.start)
                    top.linkTo(imgPoster.top)
                }
            }

            // The corner rounding follows the placement chosen above: tasktype 300 rounds both top
            // corners, while other types round topStart and bottomEnd to form a corner tab; the
            // text is one line, ellipsized, and is prefixed with "New " for type 300.
            Text(
                modifier = modifier
                    .background(
                        colorResource(id = R.color.preparation_task_title_background),
                        shape = RoundedCornerShape(
                            topStart = dimensionResource(id = R.dimen.corner_small),
                            topEnd = if (item.tasktype == 300) dimensionResource(id = R.dimen.corner_small) else 0.dp,
                            bottomEnd = if (item.tasktype == 300) 0.dp else dimensionResource(id = R.dimen.corner_small),
                        )
                    )
                    .padding(
                        vertical = dimensionResource(id = R.dimen.space_medium),
                        horizontal = dimensionResource(id = R.dimen.preparation_task_title_padding),
                    ),
                text = "${if (item.tasktype == 300) "New " else ""}" + item.tasktitle,
                color = colorResource(id = R.color.preparation_task_title_text),
                maxLines = 1,
                fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis,
                fontWeight = FontWeight.Bold
            )

            // The progress line sits 10dp under the poster. Types 100 and 300 show "P score" with
            // trainscoredesc, and type 200 shows completed over total, so readytrailcompletedcn 2
            // and readytrailcn 5 give "2/5".
            Text(
                modifier = Modifier.constrainAs(textColor) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    top.linkTo(imgPoster.bottom, margin = 10.dp)
                },
                text = when (item.tasktype) {
                    100 -> "P score ${item.trainscoredesc}"
                    200 -> "${item.readytrailcompletedcn}/${item.readytrailcn}"
                    300 -> "P score ${item.trainscoredesc}"
                    else -> "" // 处理其他情况
                },
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                color = colorResource(
                    id = R.color.preparation_task_progress_text
                )
            )

            // Type 200 always gets the image control, and types 100 and 300 get it only when
            // trainstatus is 100; every other combination falls to the bordered text button below,
            // for example tasktype 100 with trainstatus 300 shows "Pending".
            if ((item.tasktype == 100 && item.trainstatus == 100) || (item.tasktype == 200) || (item.tasktype == 300 && item.trainstatus == 100)) {
                Image(
                    modifier = Modifier
                        .constrainAs(btn) {
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            top.linkTo(textColor.bottom, margin = 10.dp)
                        }
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // Only tasktype 200 opens a dialog here, and only when an activity was
                            // passed; for the type 100 and 300 cases that reach this branch the
                            // tap performs no action.
                            activity?.run {
                                if (item.tasktype == 200) {
                                    PrepareLessonDlg.show(
                                        this,
                                        item.readyfortrailtitle,
                                        item.readyfortrailcontent
                                    )
                                }
                            }
                        },
                    painter = painterResource(
                        id = if (item.tasktype == 200 && item.readytrailstatus == 200) {
                            R.drawable.ic_preparation_ready_done
                        } else {
                            R.drawable.ic_preparation_ready
                        }
                    ),
                    contentDescription = "",
                )
            } else {
                // A fixed-height outlined button. wrapContentSize centres the content inside the
                // bordered box, and the padding applied after clickable lies inside the tapped
                // area.
                Box(
                    modifier = Modifier
                        .constrainAs(btn) {
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            top.linkTo(textColor.bottom, margin = 10.dp)
                        }
                        .height(dimensionResource(id = R.dimen.preparation_button_height))
                        .border(
                            dimensionResource(id = R.dimen.preparation_button_border),
                            color = colorResource(id = R.color.preparation_button),
                            shape = RoundedCornerShape(
                                dimensionResource(id = R.dimen.preparation_button_corner)
                            )
                        )
                        .wrapContentSize(Alignment.Center)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // Resolves the classroom service by its ARouter path; the safe cast
                            // means nothing happens when navigation() returns null or some other
                            // type. Otherwise it opens the training classroom with the item's kid,
                            // secid, trainstatus and roomid.
                            activity?.run {
                                (ARouter.getInstance().build(
                                    "/classroom/service/classroom"
                                ).navigation() as? ClassRoomService)?.openTrainClassroom(
                                    this,
                                    item.kid,
                                    item.secid,
                                    item.trainstatus,
                                    item.roomid
                                )
                            }
                        }
                        .padding(
                            horizontal = dimensionResource(id = R.dimen.corner_small),
                        ),
                    contentAlignment = Alignment.TopEnd,

                ) {
                    // For types 100 and 300, trainstatus 200, 300 and 400 map to labels; type 300
                    // with status 200 shows the item's teascore, so 5 gives "Get 5 points". Any
                    // other pair, such as type 100 with status 500, leaves an empty bordered box.
                    // Status 100 never reaches here for these types because the branch above takes
                    // it.
                    Text(
                        text = when (item.tasktype) {
                            100 ->
                                when (item.trainstatus) {
                                    200 -> "Preparation"
                                    300 -> "Pending"
                                    400 -> "Report"
                                    else -> ""
                                }

                            300 ->
                                when (item.trainstatus) {
                                    200 -> "Get ${item.teascore} points"
                                    300 -> "Pending"
                                    400 -> "Report"
                                    else -> ""
                                }

                            else -> ""
                        },
                        color = colorResource(id = R.color.preparation_button),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
            }
        }
    }
}
