/*
 * Renders a lazy-list item that stacks a full-width banner carousel above a thin coloured divider,
 * centred in a column. The banner list comes from a Compose State given with the owning fragment,
 * so reading it during composition ties this item to that state.
 */
@file:OptIn(com.google.accompanist.pager.ExperimentalPagerApi::class)

package com.rendavel.teacher

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import com.obvalia.compose.widget.banner.Banner

internal class BannerItemContent(
    private val fragment: TeacherHomePageFragment,
    private val banners: State<ArrayList<com.obvalia.baselogic.banner.Banner>?>,
) {
    @Composable
    fun LazyItemScope.bannerItem() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // banners.value must be non-null whenever this item is composed; a null value throws
            // at the !! assertion instead of showing an empty banner.
            Banner(
                modifier = Modifier.fillMaxWidth(),
                context = fragment.context,
                banners = banners.value!!,
                width = dimensionResource(id = R.dimen.w),
                height = dimensionResource(id = R.dimen.H),
            )
            // The spacer acts as a divider, with its height and fill colour taken from resources,
            // separating the banner from the next list item.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensionResource(id = R.dimen.i))
                    .background(colorResource(id = R.color.o))
            )
        }
    }
}
