/*
 * Renders a teacher's homepage statistics as a horizontal row of tappable cells, each showing a
 * value above a smaller title. HomepageTeacherInfo reads the nullable class info, performance data
 * and score. It falls back to zero or "--" when these are absent and passes each cell to
 * CreateTeacherClassInfo. Taps open screens through RouterConstants routes with Param extras, or
 * start the performance-rate activity directly.
 */
package com.rendavel.teacher.views

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.rendavel.teacher.PerformanceRateActivtiy
import com.rendavel.teacher.R
import com.rendavel.teacher.model.PerformanceData
import com.rendavel.teacher.model.TeacherClassInfo
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.profile.account.ServerAccountProfile
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.talk.profile.profile.ServicerStatus
import java.util.Locale

@Composable
private fun CreateTeacherClassInfo(modifier: Modifier = Modifier,
                                   title: String, value: String,
                                   onClick: () -> Unit = {}) {
    // The interaction source is remembered so the same one survives recomposition. Paired with a
    // null indication, the cell reacts to taps without a ripple.
    val interaction = remember {
        MutableInteractionSource()
    }
    Column(
        modifier = modifier
            .clickable(interaction, null, onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = value,
            fontWeight =  FontWeight.Medium,
            fontSize = 16.sp,
            color = colorResource(id = R.color.class_info_value))
        Spacer(modifier = Modifier.height(3.dp))
        Text(
            text = title,
            fontWeight =  FontWeight.Normal,
            fontSize = 12.sp,
            color = colorResource(id = R.color.class_info_title))
    }
}

@Composable
fun HomepageTeacherInfo(modifier: Modifier = Modifier, activity: Activity? = null,
                        teacherClassInfo: TeacherClassInfo?, performanceData: PerformanceData?,
                        score: Double?, currentTeacherStatus: RouteResult) {
    Row(modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The hours and followers cells take no weight, so they keep their natural width while the
        // weighted cells share the remaining space.
        CreateTeacherClassInfo(title = stringResource(id = R.string.service_hours_title),
            value = teacherClassInfo?.serviceHours ?: "0",
            onClick = {
                RouterConstants.instance.openRoute(activity, "/course/record", Param())
            }
        )

        // Missing info counts as not official. This flag chooses both the title string and whether
        // the value comes from score or from ranking.
        val isOfficial = teacherClassInfo?.isOfficial == true

        // Tapping the rating cell sends the account's scores and a ServicerProfile whose status
        // comes from the "status" integer in currentTeacherStatus's JSON data.
        CreateTeacherClassInfo(
            modifier = Modifier.weight(1f),
            title = stringResource(
                id = if (isOfficial) {
                    R.string.official_ranking_title
                } else {
                    // The ranking count is passed as a format argument to the chosen string, and
                    // is 0 when info is missing.
                    R.string.ranking_title
                }, teacherClassInfo?.rankingCount ?: 0),
            value = if (isOfficial) {
                // Null falls back to 0.01, which fails the strict check, so null, zero and
                // anything up to 0.01 show "--". A score of 4.567 shows "4.57".
                if ((score ?: 0.01) > 0.01) {
                    val locale = Locale.getDefault()
                    String.format(locale, "%.2f", score ?: 0.01)
                } else {
                    "--"
                }
            } else {
                // The unofficial ranking follows the same rule: a value of 0.01 or less, or
                // missing info, shows "--".
                if ((teacherClassInfo?.ranking ?: 0.01) > 0.01) {
                    String.format("%.2f", teacherClassInfo?.ranking ?: 0.0)
                } else {
                    "--"
                }
            },
            onClick = {
                val extra = Param()
                extra.put("scores", ServerAccountProfile.getInstance().scores)
                extra.put("owner", ServicerProfile(ServerAccountProfile.getInstance(), ServicerStatus.fromValue(currentTeacherStatus.getJsonData().optInt("status"))))
                RouterConstants.instance.openRoute(activity,
                    "/rating/activity/detail/teacher", extra)
            }
        )

        // The performance cell is left out entirely when there is no performance data, and the
        // other cells then fill the row.
        if (performanceData != null) {
            // The rate is divided by 100 before the percent sign is added: 9550 becomes 95.5 and
            // is shown as "95.5%".
            CreateTeacherClassInfo(
                modifier = Modifier.weight(1f),
                title = stringResource(id = R.string.performance_rate_title),
                value = "${(performanceData.performanceRate.toDouble()) / 100}%",
                onClick = {
                    if (activity != null) {
                        // The activity is started only when the activity is non-null, since the
                        // week data is handed straight to that activity's start method.
                        PerformanceRateActivtiy.start(activity, performanceData.weekData)
                    }
                }
            )
        }

        // Tapping the followers cell does nothing when the count is zero or info is missing.
        CreateTeacherClassInfo(
            title = stringResource(id = R.string.followers_title), value = (teacherClassInfo?.followers ?: 0).toString(),
            onClick = {
                if ((teacherClassInfo?.followers ?: 0) > 0) {
                    UMAnalyticsHelper.reportEvent("teacher_homepage", "点击粉丝")
                    val extra = Param()
                    // The !! cannot throw here, because the check above passes only when
                    // teacherClassInfo is non-null.
                    extra.put("fav_count", teacherClassInfo!!.followers)
                    // The intent flags for a new task and clear-top are combined with a bitwise or
                    // and passed as a route extra.
                    extra.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    RouterConstants.instance.openRoute(activity, "/profile/activity/followers", extra)
                }
            }
        )
    }
}
