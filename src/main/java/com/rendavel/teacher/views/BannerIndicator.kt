/*
 * Draws one dot of a pager indicator. The dot compares the pager's current page with its own
 * index, and that match sets both its colour and its width. A fixed 5 dp spacer follows every dot
 * except the one whose index is count - 1, so a row of these calls gets gaps only between dots.
 */
package com.rendavel.teacher.views

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.obvalia.compose.R

@Composable
@ExperimentalPagerApi
fun BannerIndicator(index: Int, count: Int, pagerState: PagerState) {
    val currentIndex = pagerState.currentPage == index

    // Clip comes before background so the fill takes the rounded shape. animateContentSize sits
    // before size so that a change between the selected width and the plain size animates instead
    // of jumping.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.indicator_corner_radius)))
            .background(
                color = colorResource(
                    id = if (currentIndex) {
                        R.color.indicator_selected
                    } else {
                        R.color.indicator_unselected
                    }
                )
            )
            .animateContentSize()
            .size(
                DpSize(
                    if (currentIndex)
                        dimensionResource(id = R.dimen.indicator_selected_width) else
                        dimensionResource(id = R.dimen.indicator_size),
                    dimensionResource(id = R.dimen.indicator_size)
                )
            )
    )

    // With count 4, indices 0 to 2 add a spacer and index 3 adds none.
    if (index !=  count - 1) {
        Spacer(
            modifier = Modifier
                .height(0.dp)
                .width(5.dp)
        )
    }
}
