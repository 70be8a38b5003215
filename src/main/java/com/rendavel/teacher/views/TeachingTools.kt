/*
 * Renders a titled grid of tool tiles from a list of FunctionItem values, three tiles per row.
 * TeachingTools lays out the title and splits the list into rows, and GridItem draws each tile.
 * When a tile is tapped, it either opens the item's route or, if the route is empty, starts a
 * download. It then records an analytics event or sets a preference flag, chosen by matching the
 * item's title against localized strings. A tile can also show a prompt label, a time tag and a
 * "new" marker on top of its icon and label, each only when its field is set.
 */
package com.rendavel.teacher.views

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import cn.cydevex.util.GeneralTimeUtil
import coil.compose.rememberAsyncImagePainter
import com.rendavel.teacher.R
import com.rendavel.teacher.function.FunctionItem
import com.obvalia.baselogic.PackageDownload
import com.obvalia.compose.widget.ShadowView
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.SPUtil

/**
 * Lays out the title above a column of rows. topOffset is the title's start margin and also,
 * reduced by 6dp, the rows' horizontal padding on both sides. For example, topOffset 20.dp gives a
 * 20dp title margin and 14dp row padding. Because Compose padding rejects negative values,
 * topOffset should be at least 6dp.
 */
@Composable
public fun TeachingTools(context: Context?, toolsTitle: String, tools: ArrayList<FunctionItem>, topOffset: Dp) {
    ConstraintLayout {
        // The title and the rows column are each given a reference, so the column can be anchored
        // to the title's bottom edge.
        val (title, list) = createRefs()
        Text(
            modifier = Modifier.constrainAs(title) {
                start.linkTo(parent.start, margin = topOffset)
                top.linkTo(parent.top, margin = 24.dp)
            },
            text = toolsTitle,
            fontSize = 20.sp,
            color = colorResource(id = R.color.c),
            fontWeight = FontWeight.Bold,
        )
        // The rows column sits 7dp below the title and is linked to both parent edges.
        // fillMaxWidth then makes it span the full width.
        Column(
            modifier = Modifier
                .constrainAs(list) {
                    top.linkTo(title.bottom, margin = 7.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .fillMaxWidth()
                .padding(topOffset - 6.dp, 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val columns = 3
            // chunked splits the tools into rows of at most three, keeping their order. For
            // example, 7 tools give rows of 3, 3 and 1. An empty list produces no rows, so only
            // the title is shown.
            tools.chunked(columns).forEach { list ->
                Row(
                    horizontalArrangement = Arrangement.Start,
                ) {
                    list.forEach { item -> GridItem(context, item) }
                    // A weighted Spacer takes up the rest of a short row. This keeps the one or
                    // two remaining tiles at the start edge, instead of the row shrinking to wrap
                    // them.
                    if (list.size < columns) {
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
    }
}

/**
 * Draws one 119x102dp tile with an outer shadow around a rounded, clickable body. The clickable
 * uses a remembered interaction source and a null indication, so a tap shows no ripple.
 */
@Composable
private fun GridItem(context: Context?, item: FunctionItem) {
    // 外阴影
    ShadowView(
        modifier = Modifier
            .width(119.dp)
            .height(102.dp),
        color = colorResource(id = R.color.n),
        cornerRadius = dimensionResource(id = R.dimen.B),
        blur = dimensionResource(id = R.dimen.i),
        spread = dimensionResource(id = R.dimen.c),
        lineWidth = dimensionResource(id = R.dimen.B)
    ) {
        ConstraintLayout(
            modifier = Modifier
                .width(dimensionResource(id = R.dimen.e))
                .height(dimensionResource(id = R.dimen.H))
                .background(
                    colorResource(id = R.color.y),
                    RoundedCornerShape(dimensionResource(id = R.dimen.i))
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // A non-empty route is opened first. The context is passed only if it is an
                    // Activity; otherwise null is passed. After that, the title picks at most one
                    // extra action. Branches are tried in order, and a title that matches none of
                    // them does nothing more.
                    val route = item.route
                    if (!TextUtils.isEmpty(route)) {
                        RouterConstants.openRoute(context as? Activity, route, item.routeParams)
                        when (item.title) {
                            context?.getString(R.string.e) -> {
                                UMAnalyticsHelper.onEvent(
                                    "teacher_homepage",
                                    "点击“看直播入口”"
                                )
                            }
                            context?.getString(R.string.r) -> {
                                UMAnalyticsHelper.onEvent(
                                    "teacher_homepage",
                                    "点击“我的直播”"
                                )
                            }
                            context?.getString(R.string.z0) -> {
                                UMAnalyticsHelper.onEvent(
                                    "teacher_homepage",
                                    "示例学堂点击"
                                )
                            }
                            // This title does not log an event. Instead it stores true under
                            // "course_red_point" in shared preferences.
                            context?.getString(R.string.q) -> {
                                SPUtil.putBoolean(
                                    "course_red_point",
                                    true
                                )
                            }
                            context?.getString(R.string.N) -> {
                                UMAnalyticsHelper.onEvent(
                                    "teacher_homepage",
                                    "课后图标点击"
                                )
                            }
                            context?.getString(R.string.u) -> {
                                // 教师排行榜
                                UMAnalyticsHelper.onEvent(
                                    "ranking_list_teacher",
                                    "页面进入"
                                )
                            }
                            context?.getString(R.string.o) -> {
                                // my students
                                UMAnalyticsHelper.onEvent(
                                    "teacher_homepage",
                                    "我的学生按钮点击"
                                )
                            }
                        }
                    } else {
                        // When the route is empty, only the two download titles react to a tap,
                        // and any other tile does nothing. Both branches dereference the context
                        // with !!, so these two tiles need a non-null context.
                        when (item.title) {
                            context?.getString(R.string.f) -> {
                                UMAnalyticsHelper.onEvent(
                                    "teacher_homepage",
                                    "下载学生版点击"
                                )
                                PackageDownload.downloadStudentApp(context!!)
                            }
                            context?.getString(R.string.g) -> {
                                UMAnalyticsHelper.onEvent(
                                    "teacher_homepage",
                                    "下载示例绘本点击"
                                )
                                PackageDownload.downloadPictureBookApp(context!!)
                            }
                        }
                    }
                }
        ) {
            // References for the centred content, the prompt label, the time tag and the "new"
            // marker. The overlays are positioned against the parent or the content column.
            val (itemView, prompt, time, showNew) = createRefs()
            // The icon and label are stacked and centred both vertically and horizontally inside
            // the tile.
            Column(
                modifier = Modifier
                    .constrainAs(itemView) {
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // icon
                if (item.iconUrl.isNullOrEmpty()) {
                    // When iconUrl is null or empty, the bundled drawable from iconRes is used.
                    Image(
                        painter = painterResource(id = item.iconRes),
                        contentDescription = "icon",
                        Modifier
                            .size(dimensionResource(id = R.dimen.q))
                    )
                } else {
                    // Otherwise the icon is loaded from iconUrl through Coil's async painter, at
                    // the same size as the bundled icon.
                    Image(
                        painter = rememberAsyncImagePainter(item.iconUrl),
                        contentDescription = "icon",
                        Modifier
                            .size(dimensionResource(id = R.dimen.q))
                    )
                }
                // Fixed vertical gap between the icon and the label.
                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.G)))
                // text
                val text = "${item.title}${if (item.count > 0) "(${item.count})" else ""}"
                // The label is the title, followed by the count in parentheses only when the count
                // is positive. For example, a title of "Homework" with count 3 gives
                // "Homework(3)", while a count of 0 leaves just "Homework".
                Text(
                    text = text,
                    color = colorResource(id = R.color.d),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }

            // prompt
            if (!TextUtils.isEmpty(item.prompt)) {
                // The prompt badge appears only when the prompt is non-empty. It is lifted 5dp
                // above the top of the content column and starts 54dp from the tile's start edge,
                // so it overlaps the icon's upper-right area.
                Text(
                    modifier = Modifier
                        .constrainAs(prompt) {
                            top.linkTo(itemView.top, margin = (-5).dp)
                            start.linkTo(parent.start, margin = 54.dp)
                            end.linkTo(parent.end)
                        }
                        .background(
                            colorResource(id = R.color.r),
                            RoundedCornerShape(dimensionResource(id = R.dimen.i))
                        )
                        .padding(dimensionResource(id = R.dimen.A), 0.dp),
                    text = item.prompt,
                    color = colorResource(id = R.color.y),
                    fontSize = 12.sp
                )
            }

            // time
            if (item.latestTime > 0) {
                // The tag is shown only when latestTime is positive. The value is multiplied by
                // 1000 before it reaches GeneralTimeUtil; for example, 1500 becomes 1500000.
                val curTime = item.latestTime * 1000
                // The time tag is pinned 10dp from the top at the start edge. Only its end corners
                // are rounded, so it reads as a tab attached to the left side. Its border and text
                // share one colour.
                Text(
                    modifier = Modifier
                        .constrainAs(time) {
                            top.linkTo(parent.top, margin = 10.dp)
                            start.linkTo(parent.start)
                        }
                        .background(
                            colorResource(id = R.color.y),
                            shape = RoundedCornerShape(
                                topEnd = dimensionResource(id = R.dimen.i),
                                bottomEnd = dimensionResource(id = R.dimen.i)
                            )
                        )
                        .border(
                            width = dimensionResource(id = R.dimen.I),
                            color = colorResource(id = R.color.s),
                            shape = RoundedCornerShape(
                                topEnd = dimensionResource(id = R.dimen.i),
                                bottomEnd = dimensionResource(id = R.dimen.i)
                            )
                        )
                        .padding(dimensionResource(id = R.dimen.A), 0.dp),
                    text = GeneralTimeUtil.generalTime(curTime),
                    color = colorResource(id = R.color.s),
                    fontSize = 12.sp
                )
            }

            // 显示new标识
            if (item.isNew) {
                // The "new" marker is pinned 10dp from the top and 65dp from the start. It depends
                // only on isNew, independently of the prompt and time overlays.
                Image(
                    painter = painterResource(id = R.mipmap.c),
                    contentDescription = "icon",
                    Modifier
                        .constrainAs(showNew) {
                            top.linkTo(parent.top, margin = 10.dp)
                            start.linkTo(parent.start, margin = 65.dp)
                        }
                        .size(dimensionResource(id = R.dimen.d))
                )
            }
        }
    }
}
