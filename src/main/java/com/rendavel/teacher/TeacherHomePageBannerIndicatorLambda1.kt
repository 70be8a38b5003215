/*
 * Exposes a composable lambda that forwards index, count and pager state unchanged to
 * BannerIndicator; the file-level opt-in covers Accompanist's experimental pager API.
 */
@file:OptIn(com.google.accompanist.pager.ExperimentalPagerApi::class)

package com.rendavel.teacher

import androidx.compose.runtime.Composable
import com.google.accompanist.pager.PagerState
import com.rendavel.teacher.views.BannerIndicator

public val TeacherHomePageBannerIndicatorLambda1: @Composable (Int, Int, PagerState) -> Unit =
  { index, count, pagerState ->
    BannerIndicator(index, count, pagerState)
  }
