/*
 * Exposes a composable lambda that forwards its three arguments in order to BannerIndicator; its
 * second argument is named currentPage but fills the slot the sibling lambda uses for count.
 */
@file:OptIn(com.google.accompanist.pager.ExperimentalPagerApi::class)

package com.rendavel.teacher

import androidx.compose.runtime.Composable
import com.google.accompanist.pager.PagerState
import com.rendavel.teacher.views.BannerIndicator

public val TeacherHomePageBannerIndicatorLambda2: @Composable (Int, Int, PagerState) -> Unit =
  { index, currentPage, pagerState ->
    BannerIndicator(index, currentPage, pagerState)
  }
