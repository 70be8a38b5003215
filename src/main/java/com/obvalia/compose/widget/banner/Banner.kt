/*
 * Draws an auto-scrolling image carousel with a row of page indicators, and handles a tap on a
 * banner with an action picked from that banner's fields. Banner creates one PagerState and passes
 * it to both BannerView (pager, auto-scroll, taps) and BannerIndicator (dots), so the indicators
 * follow the pager's current page. BannerView restarts a delayed scroll each time the current page
 * or a toggle flag changes, and a tap that leaves the page where it was flips that flag to restart
 * the timer. onBannerClick checks the route, then type 1, 2 and 3, and finally image preview, and
 * runs only the first that applies.
 */
@file:OptIn(ExperimentalPagerApi::class)

package com.obvalia.compose.widget.banner

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.changedToDown
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.alibaba.android.arouter.launcher.ARouter
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.banner.Banner
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.model.Action
import com.obvalia.compose.R
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.PictureService
import com.obvalia.utils.AppInstanceHelper
import kotlinx.coroutines.delay

/**
 * The outer Box takes its size and background from width, height and backgroundColor. The
 * indicator is composed after the pager, so it is drawn on top of the images.
 */
@Composable
fun Banner(
    modifier: Modifier = Modifier,
    context: Context?,
    banners: ArrayList<Banner>,
    width: Dp,
    height: Dp,
    cornerRadius: Dp = 0.dp,
    startPadding: Dp = 0.dp,
    endPadding: Dp = 0.dp,
    autoScrollInterval: Long = 5000L,
    backgroundColor: Color = MaterialTheme.colors.background,
    indicator: (@Composable (index: Int, count: Int, pager: PagerState) -> Unit)? = null,
    showIndicator: Boolean = true,
    indicatorHorizontalPadding: Dp = 10.dp,
    indicatorBottomPadding: Dp = 10.dp,
    indicatorAlignment: Alignment = Alignment.Center,
    enableImagePreview: Boolean = true,
    onPageSelected: ((index: Int, banner: Banner) -> Unit)? = null,
    onClick: ((index: Int, banner: Banner) -> Unit)? = null
) {

    Box(
        modifier = modifier.background(backgroundColor).size(width, height)
    ) {
        // The state is remembered inside the Box. The same instance goes to both children, which
        // keeps the pager and the indicators on the same currentPage.
        val pagerState = rememberPagerState(
            initialPage = 0
        )
        BannerView(
            context = context,
            interval = autoScrollInterval,
            pagerState = pagerState,
            banners = banners,
            cornerRadius = cornerRadius,
            startPadding = startPadding,
            endPadding = endPadding,
            enableImagePreview = enableImagePreview,
            onPageSelected = onPageSelected,
            onClick = onClick,
        )
        // When showIndicator is false, no indicator row is composed at all, and any custom
        // indicator lambda is never called.
        if (showIndicator) {
            BannerIndicator(
                banners = banners,
                pagerState = pagerState,
                indicator = indicator,
                horizontalPadding = indicatorHorizontalPadding,
                bottomPadding = indicatorBottomPadding,
                alignment = indicatorAlignment
            )
        }
    }
}

@Composable
private fun BoxScope.BannerIndicator(
    banners: ArrayList<Banner>,
    pagerState: PagerState,
    indicator: (@Composable (index: Int, count: Int, pager: PagerState) -> Unit)? = null,
    horizontalPadding: Dp = 10.dp,
    bottomPadding: Dp = 10.dp,
    alignment: Alignment = Alignment.Center
) {
    // align comes from the BoxScope receiver, so the row is placed inside the Banner's Box. Only
    // the bottom and the two sides get padding.
    Box(
        modifier = Modifier
            .align(alignment)
            .padding(
                start = horizontalPadding,
                end = horizontalPadding,
                bottom = bottomPadding
            )
    ) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // There is one item for every banner, hidden ones included, because isHidden is only
            // read in onBannerClick. A custom indicator gets the same arguments as the default
            // one, so JuniorIndicator can be passed in as the indicator.
            for (index in banners.indices) {
                if (indicator == null) {
                    DefaultIndicatorItem(index, banners.size, pagerState)
                } else {
                    indicator(index, banners.size, pagerState)
                }
            }
        }
    }
}

@Composable
private fun BannerView(
    context: Context?,
    interval: Long = 5000L,
    pagerState: PagerState,
    banners: ArrayList<Banner>,
    cornerRadius: Dp = 0.dp,
    startPadding: Dp = 0.dp,
    endPadding: Dp = 0.dp,
    enableImagePreview: Boolean = true,
    onPageSelected: ((index: Int, banner: Banner) -> Unit)? = null,
    onClick: ((index: Int, banner: Banner) -> Unit)? = null
) {
    // The stored value has no meaning of its own. Only the act of toggling it matters, because it
    // is a key of the LaunchedEffect below.
    val flag = remember { mutableStateOf(false) }
    // This is a plain local, not remembered state, so writing to it never triggers a
    // recomposition. It only carries the page from a down event to the up event that follows.
    var lastPressedPage = 0
    // Any change of the page, whether from a swipe or from auto-scroll, cancels the pending delay
    // and starts a new one. With a single page, (0 + 1) % 1 is 0, so the scroll stays on the same
    // page. The keys then do not change, the effect is not relaunched, and auto-scroll stops.
    LaunchedEffect(pagerState.currentPage, flag.value) {
        if (pagerState.pageCount > 0) {
            delay(interval)
            // From the last page the banner goes back to the first.
            pagerState.animateScrollToPage((pagerState.currentPage + 1) % pagerState.pageCount)
        }
    }

    HorizontalPager(
        count = banners.size,
        state = pagerState,
        modifier = Modifier.pointerInput(pagerState.currentPage) {
            // The block is keyed on currentPage, so it restarts after every page change. Reading
            // in the Initial pass lets it see the events before the pager's own scroll handling
            // consumes them.
            awaitPointerEventScope {
                while (true) {
                    val event = awaitPointerEvent(PointerEventPass.Initial)
                    val change = event.changes.firstOrNull()!!
                    // After a consumed change, the loop ends and this block finishes. Tracking
                    // only starts again when a new currentPage restarts pointerInput.
                    if (change.isConsumed) break
                    // The page is recorded on down and compared on up. The pageCount > 1 check
                    // means that with one banner the flag is never flipped.
                    if (change.changedToDown()) lastPressedPage = pagerState.currentPage
                    else if (change.changedToUp()) {
                        // A tap that did not change the page restarts the auto-scroll timer
                        if (lastPressedPage == pagerState.currentPage && pagerState.pageCount > 1)
                            flag.value = !flag.value
                    }
                }
            }
        }.fillMaxSize()
    ) { page ->
        AsyncImage(
            model = banners[page].image(),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .padding(start = startPadding, end = endPadding)
                .clip(RoundedCornerShape(cornerRadius))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // Both calls use pagerState.currentPage rather than the page parameter of the
                    // lambda. onClick runs first, and onBannerClick always runs after it.
                    onClick?.invoke(pagerState.currentPage, banners[pagerState.currentPage])
                    onBannerClick(context, banners, pagerState.currentPage, enableImagePreview)
                },
            contentScale = ContentScale.Crop
        )
    }
    // This runs on every recomposition of BannerView, not only when the page changes, so it can
    // report the same page several times. With an empty list it is skipped, because
    // banners[currentPage] would throw.
    if (banners.isNotEmpty()) onPageSelected?.invoke(pagerState.currentPage, banners[pagerState.currentPage])
}

@Composable
private fun DefaultIndicatorItem(index: Int, count: Int, pagerState: PagerState) {
    // The state is overwritten from currentPage on every composition. animateContentSize, placed
    // before size, animates the step between 5.dp and 7.dp.
    var width = remember { mutableStateOf(5.dp) }
    width.value = if (pagerState.currentPage == index) 7.dp else 5.dp
    Box(
        modifier = Modifier
            .clip(CircleShape)
            .background(
                if (pagerState.currentPage == index) MaterialTheme.colors.primary else Color.Gray
            )
            .animateContentSize()
            .size(width.value)
    )
    // A gap follows every item except the last. For example, 3 items produce 2 gaps of 4 dp;
    // inside a Row only the width of the gap takes effect.
    if (index != count - 1) Spacer(modifier = Modifier
        .width(4.dp)
        .height(4.dp))
}

@Composable
fun JuniorIndicator(index: Int, count: Int, pagerState: PagerState) {
    // The look comes from resources. The selected item is junior_indicator_selected_width wide and
    // the others are square. Its signature matches the indicator slot of Banner.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.junior_indicator_corner_radius)))
            .background(
                colorResource(
                    id =
                    if (pagerState.currentPage == index) R.color.junior_indicator_selected else R.color.junior_indicator_normal
                )
            )
            .animateContentSize()
            .size(
                DpSize(
                    if (pagerState.currentPage == index)
                        dimensionResource(id = R.dimen.junior_indicator_selected_width) else dimensionResource(id = R.dimen.junior_indicator_size),
                    dimensionResource(id = R.dimen.junior_indicator_size)
                )
            )
    )
    // The same rule applies as for the default dots: 5 dp gaps, none after the last item.
    if (index != count - 1) Spacer(modifier = Modifier.width(5.dp).height(5.dp))
}

/**
 * Only one branch runs. A non-empty route wins over type, type is checked as 1, then 2, then 3,
 * and the image preview is the fallback for any other type.
 */
private fun onBannerClick(
    context: Context?,
    banners: ArrayList<Banner>,
    pageIndex: Int,
    enableImagePreview: Boolean
) {
    // pageIndex has to be a valid index, because the list is read here without a bounds check. The
    // only caller passes currentPage.
    val banner: Banner = banners[pageIndex]
    if (!TextUtils.isEmpty(banner.route)) {
        // The context must be an Activity here. For any other context, including null, nothing is
        // opened.
        (context as? Activity)?.let { RouterConstants.openRoute(it, banner.route, Param()) }
    } else if (banner.type == 1) {
        // Type 1 opens the web view route with the banner's own url and title.
        ARouter.getInstance().build("/webview/web/webview")
            .withString("url", banner.url).withString("title", banner.title).navigation()
    } else if (banner.type == 2) {
        // Type 2 ignores banner.url. It fills the kBonusUrl template with the user id and the app
        // type, and passes no title.
        ARouter.getInstance().build("/webview/web/webview")
            .withString(
                "url",
                String.format(
                    RendaVelAppUrlSuffix.kBonusUrl.value(),
                    AccountImpl.instance().getUserId(),
                    AppInstanceHelper.getInstance().getAppType()
                )
            )
            .navigation()
    } else if (banner.type == 3) {
        // When the context is null, a type 3 banner does nothing.
        if (context != null) {
            Action.doAction(context, banner.action)
        }
    } else if (enableImagePreview) {
        if (context != null) {
            // position is never changed, so 0 is always passed. The starting picture is chosen
            // through option.setIndex instead.
            var position = 0
            val imgList: ArrayList<Picture> = ArrayList()
            // index ends up as the clicked banner's place in imgList, which holds only visible
            // banners. For banners A, B (hidden), C with C clicked at pageIndex 2, index goes -1 →
            // 0 for A, skips B, then 1 for C, and imgList [A, C] opens at C. If the clicked banner
            // is itself hidden, index points to the last visible banner before it, or stays -1 if
            // there is none.
            var index = -1
            for (i in banners.indices) {
                if (banners[i].isHidden) {
                    continue
                }
                if (i <= pageIndex) {
                    index += 1
                }
                imgList.add(Picture(banners[i].image(), false))
            }
            // The route is expected to resolve to a PictureService instance, and the result is
            // cast to that type.
            val pictureService =
                ARouter.getInstance().build("/image_select/service/picture/operation")
                    .navigation() as PictureService
            val option = ShowBigPictureOption().setIndex(index)
            pictureService.showBigPictures(context, imgList, null, option, position)
        }
    }
}
