/*
 * Draws the teacher home page header bar: a bold title on the left, and on the right a search icon
 * plus, unless the caller is the search page, an outlined FAQ button. The layout is a
 * ConstraintLayout with the FAQ slot as the anchor. The title and the search icon centre
 * vertically on that slot, and the search icon hangs off its start edge. Tapping either control
 * first reports an analytics event, then navigates through the router using the passed activity.
 */
package com.rendavel.teacher.views

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.rendavel.teacher.R
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.profile.account.ServerAccountProfile

/**
 * titleOffset is the horizontal inset for both sides: the title's start margin and the FAQ slot's
 * end margin. isSearchPage swaps the FAQ button for an empty spacer and removes the search icon's
 * gap. activity may be null and is passed unchanged to the router calls.
 */
@Composable
fun homepageTitle(activity: Activity?, titleOffset: Dp, isSearchPage: Boolean) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.homepage_title_bg))
    ) {
        // Both branches below assign faq, so the title and search constraints always point at a
        // constrained item.
        val (title, search, faq) = createRefs()
        Text(
            text = stringResource(R.string.homepage_title),
            modifier = Modifier
                .constrainAs(title) {
                    // Linking top and bottom to faq centres the title on the FAQ slot rather than
                    // on the whole bar.
                    top.linkTo(faq.top)
                    bottom.linkTo(faq.bottom)
                    start.linkTo(parent.start, titleOffset)
                }
                .wrapContentWidth(),
            fontSize = 20.sp,
            color = colorResource(id = R.color.text_color_primary),
            fontWeight = FontWeight.Bold
        )
        if (!isSearchPage) {
            Box(
                modifier = Modifier
                    .constrainAs(faq) {
                        // Only the faq slot is tied to the parent's top, 10dp down. The other two
                        // children align to it, so their vertical position follows from this
                        // offset and the slot height.
                        top.linkTo(parent.top, 10.dp)
                        end.linkTo(parent.end, titleOffset)
                    }
                    .height(dimensionResource(id = R.dimen.title_button_height))
                    .border(
                        dimensionResource(id = R.dimen.border_width),
                        colorResource(id = R.color.text_color_primary),
                        RoundedCornerShape(dimensionResource(id = R.dimen.corner_radius))
                    )
                    .padding(horizontal = dimensionResource(id = R.dimen.button_padding_horizontal))
                    .wrapContentSize(Alignment.Center)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // Logs the tap, then opens the FAQ web page. Its URL is the kTeacherFAQ
                        // suffix with the current account id appended directly, with no separator
                        // added here.
                        UMAnalyticsHelper.reportEvent("teacher_homepage", "点击FAQ")
                        RouterConstants.openWebUrl(
                            activity,
                            RendaVelAppUrlSuffix.kTeacherFAQ.value() + ServerAccountProfile.getInstance().id
                        )
                    }
            ) {
                Text(
                    text = stringResource(id = R.string.faq),
                    color = colorResource(id = R.color.text_color_primary),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        } else {
            // Keeps the faq anchor in place when the FAQ button is not shown
            Spacer(
                modifier = Modifier
                    .constrainAs(faq) {
                        // Uses the same constraints and height as the button, so the title and
                        // search icon sit at the same height in both modes. Only the width
                        // differs, taken from spacer_width instead of the button text.
                        top.linkTo(parent.top, 10.dp)
                        end.linkTo(parent.end, titleOffset)
                    }
                    .height(dimensionResource(id = R.dimen.title_button_height))
                    .width(dimensionResource(id = R.dimen.spacer_width))
            )
        }
        Image(
            painter = painterResource(id = R.drawable.icon_search),
            contentDescription = "search buttom",
            modifier = Modifier
                .constrainAs(search) {
                    top.linkTo(faq.top)
                    bottom.linkTo(faq.bottom)
                    // Leaves a 32dp gap before the FAQ button. On the search page the gap is 0, so
                    // the icon's right edge sits at titleOffset plus spacer_width from the parent
                    // end.
                    end.linkTo(faq.start, if (!isSearchPage) 32.dp else 0.dp)
                }
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // Logs the tap, then routes to the combined search path through the same
                    // nullable activity.
                    UMAnalyticsHelper.reportEvent("teacher_homepage", "点击搜索")
                    RouterConstants.openRoute(activity, "/search/combine")
                }
                .wrapContentHeight()
                .wrapContentWidth()
        )
    }
}
