/*
 * Three composables that each draw one tappable homepage card from a model object: an
 * application-status card, a boot camp progress card and a video-profile tip card. Each card is a
 * full-width ConstraintLayout with horizontal padding and a rounded background, a title and a
 * secondary line pinned to the left, and an arrow image pinned to the right. A tap anywhere on the
 * card opens a route through RouterConstants.openRoute, using the nullable Activity passed in. The
 * composables share no state; each reads only its own parameters and resources.
 */
package com.rendavel.teacher.views

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout

import cn.cydevex.util.GeneralTimeUtil

import com.rendavel.teacher.R
import com.rendavel.teacher.model.BootCamp
import com.rendavel.teacher.model.OfficialApplyStatus
import com.rendavel.teacher.model.VideoProfileTip
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.route.RouterConstants

import java.util.Locale

/**
 * Draws the application-status card: a title taken from statusText and a tip built by filling
 * statusTip with the interview time. Tapping opens the model's applyRouter.
 */
@Composable
fun applyStatusView(modifier: Modifier = Modifier,
                    activity: Activity?,
                    officialApplyStatus: OfficialApplyStatus) {
    // The interaction source is remembered so the same instance survives recomposition; passing
    // indication = null to clickable means a tap shows no ripple or highlight.
    val interactionSource = remember { MutableInteractionSource() }
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.card_margin_horizontal))
            .background(
                colorResource(R.color.card_background),
                RoundedCornerShape(dimensionResource(R.dimen.card_corner_radius))
            )
            .clickable(interactionSource = interactionSource, indication = null) {
                RouterConstants.openRoute(activity, officialApplyStatus.applyRouter)
            }
    ) {
        // One reference per child; the constrainAs blocks below position each child relative to
        // the parent or to another reference.
        val (statusTitle, tip, arrow) = createRefs()
        Text(
            modifier = Modifier.constrainAs(statusTitle) {
                start.linkTo(parent.start, margin = 15.dp)
                top.linkTo(parent.top, margin = 9.5.dp)
            },
            text = officialApplyStatus.statusText,
            color = colorResource(id = R.color.text_primary),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
        // statusTip acts as the format string with a single argument. When interviewTime is 0 an
        // empty string is substituted; otherwise interviewTime is multiplied by 1000 before
        // formatting, so 1700 becomes 1700000. A tip with no placeholder shows unchanged, because
        // String.format ignores unused arguments.
        val tipText = String.format(Locale.getDefault(), officialApplyStatus.statusTip,
            if (officialApplyStatus.interviewTime == 0L) "" else GeneralTimeUtil.formatTime(officialApplyStatus.interviewTime * 1000))
        Text(
            modifier = Modifier
                .constrainAs(tip) {
                    start.linkTo(parent.start, margin = 15.dp)
                    top.linkTo(statusTitle.bottom, margin = 5.dp)
                    // The tip is linked to both the title above and the parent bottom, so the
                    // tip's height plus these margins sets the card's height.
                    bottom.linkTo(parent.bottom, margin = 15.dp)
                }
                .width(dimensionResource(R.dimen.tip_text_width)),
            text = tipText,
            color = colorResource(id = R.color.text_secondary),
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Start
        )
        Image(
            modifier = Modifier.constrainAs(arrow) {
                end.linkTo(parent.end, margin = 15.dp)
                top.linkTo(parent.top, margin = 15.dp)
                // Linking both top and bottom to the parent centres the arrow vertically in the
                // card, whatever height the tip text gives it.
                bottom.linkTo(parent.bottom, margin = 15.dp)
            },
            painter = painterResource(R.drawable.ic_arrow),
            contentDescription = "arrow"
        )
    }
}

/**
 * Draws the boot camp card: title and body text from the model, then a row showing a progress bar
 * and a "completed of total" label. A tap logs an analytics event and then opens bootCamp.route.
 */
@Composable
fun bootCampView(modifier: Modifier = Modifier,
                 activity: Activity?,
                 bootCamp: BootCamp) {
    val interactionSource = remember { MutableInteractionSource() }
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.card_margin_horizontal))
            .background(
                colorResource(R.color.card_background),
                RoundedCornerShape(dimensionResource(R.dimen.card_corner_radius))
            )
            .clickable(interactionSource = interactionSource, indication = null) {
                // The event is reported before navigation, so it is logged even if openRoute does
                // nothing with a null activity.
                UMAnalyticsHelper.reportEvent("teacher_homepage", "点击首页入口boot camp（新老师)")
                RouterConstants.openRoute(activity, bootCamp.route)
            }
    ) {
        val (titleText, bootCampText, arrow, progress) = createRefs()
        Text(
            modifier = Modifier.constrainAs(titleText) {
                start.linkTo(parent.start, margin = 15.dp)
                top.linkTo(parent.top, margin = 9.5.dp)
            },
            text = bootCamp.bootcamptitle,
            color = colorResource(id = R.color.text_primary),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
        Image(
            modifier = Modifier.constrainAs(arrow) {
                end.linkTo(parent.end, margin = 15.dp)
                // Top and bottom are tied to the title rather than the parent, so here the arrow
                // is centred on the title line, not on the whole card.
                top.linkTo(titleText.top)
                bottom.linkTo(titleText.bottom)
            },
            painter = painterResource(R.drawable.ic_arrow),
            contentDescription = "arrow"
        )
        Text(
            modifier = Modifier
                .constrainAs(bootCampText) {
                    start.linkTo(parent.start, margin = 15.dp)
                    top.linkTo(titleText.bottom, margin = 5.dp)
                }
                .width(dimensionResource(R.dimen.tip_text_width)),
            text = bootCamp.bootcamptext,
            color = colorResource(id = R.color.text_secondary),
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Start
        )
        Row(
            modifier = Modifier
                .constrainAs(progress) {
                    start.linkTo(parent.start, margin = 15.dp)
                    top.linkTo(bootCampText.bottom, margin = 4.5.dp)
                    // The progress row is the lowest child and the only one linked to the parent
                    // bottom, so it sets the card's height.
                    bottom.linkTo(parent.bottom, margin = 15.dp)
                }
                .width(dimensionResource(R.dimen.tip_text_width)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = "Finished",
                color = colorResource(id = R.color.text_secondary),
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal
            )
            // The fraction is computed only when both counts are positive, which avoids dividing
            // by zero; for example, 3 of 4 modules gives 0.75, while 0 modules or 0 completed
            // gives 0f.
            LinearProgressIndicator(
                progress = if (bootCamp.modulecompletecount > 0 && bootCamp.modulecount > 0)
                    bootCamp.modulecompletecount.toFloat() / bootCamp.modulecount else 0f,
                modifier = Modifier
                    .width(dimensionResource(R.dimen.progress_width))
                    .padding(horizontal = dimensionResource(R.dimen.progress_margin_horizontal))
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.progress_corner_radius))),
                color = colorResource(id = R.color.text_primary),
                trackColor = colorResource(id = R.color.progress_track)
            )
            // The label is formatted through the Activity, using the completed count and then the
            // total. With a null activity the label is an empty string, while the bar is still
            // drawn.
            val progressText = activity?.getString(
                R.string.module_progress_format, bootCamp.modulecompletecount,
                bootCamp.modulecount) ?: ""
            Text(
                text = progressText,
                color = colorResource(id = R.color.text_secondary),
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal
            )
        }
    }
}

/**
 * Draws the video-profile tip card: a fixed title and description from string resources on the
 * left, and a model-supplied status text with a tinted arrow on the right. Every tap opens the
 * same intro route.
 */
@Composable
fun videoProfileTipView(
    modifier: Modifier = Modifier,
    activity: Activity?,
    videoProfileTip: VideoProfileTip
) {
    val interactionSource = remember { MutableInteractionSource() }
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.card_margin_horizontal))
            .background(
                colorResource(R.color.card_background),
                RoundedCornerShape(dimensionResource(R.dimen.card_corner_radius))
            )
            .clickable(interactionSource = interactionSource, indication = null) {
                // The destination is a fixed path here; unlike the other two cards, it is not read
                // from the model.
                RouterConstants.openRoute(activity, "/teacher_setting/video/intro")
            }
    ) {
        val (title, description, text, arrow) = createRefs()
        Text(
            modifier = Modifier.constrainAs(title) {
                start.linkTo(parent.start, margin = 15.dp)
                top.linkTo(parent.top, margin = 9.5.dp)
            },
            text = stringResource(R.string.video_profile_tip_title),
            color = colorResource(id = R.color.text_primary),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
        Text(
            modifier = Modifier
                .constrainAs(description) {
                    start.linkTo(parent.start, margin = 15.dp)
                    top.linkTo(title.bottom, margin = 5.dp)
                    // The description is the only left-column child linked to the parent bottom,
                    // so it determines the card's height.
                    bottom.linkTo(parent.bottom, margin = 15.dp)
                }
                .width(dimensionResource(R.dimen.video_tip_text_width)),
            text = stringResource(R.string.video_profile_tip_description),
            color = colorResource(id = R.color.text_secondary),
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Start
        )
        Text(
            modifier = Modifier.constrainAs(text) {
                top.linkTo(parent.top, margin = 15.dp)
                bottom.linkTo(parent.bottom, margin = 15.dp)
                // The status text has no start constraint; it is anchored 10dp to the left of the
                // arrow and centred vertically, so longer text grows leftward toward the
                // description.
                end.linkTo(arrow.start, margin = 10.dp)
            },
            text = videoProfileTip.text,
            color = colorResource(id = videoProfileTip.textColor),
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal
        )
        Image(
            modifier = Modifier.constrainAs(arrow) {
                end.linkTo(parent.end, margin = 15.dp)
                top.linkTo(parent.top, margin = 15.dp)
                bottom.linkTo(parent.bottom, margin = 15.dp)
            },
            painter = painterResource(R.drawable.ic_arrow),
            contentDescription = "arrow",
            colorFilter = ColorFilter.tint(colorResource(id = videoProfileTip.textColor))
        )
    }
}
