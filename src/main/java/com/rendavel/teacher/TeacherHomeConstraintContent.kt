/*
 * Builds the top section of a teacher home page inside a ConstraintLayoutScope supplied by the
 * caller. It shows the account avatar with an overlaid label, the nickname, an optional badge
 * icon, region and online text, and a coloured status pill. Below them come the teacher info
 * block, a single promotional slot and an optional training section pinned to the bottom. Every
 * piece of screen data except the account fields arrives as a Compose State, so reading `.value`
 * inside `layoutContent` makes the composition recompose when that data changes. The scope is
 * reset before its refs are created, and `onPositioned` fires afterwards only if the scope's
 * helper hash changed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(com.google.accompanist.pager.ExperimentalPagerApi::class)

package com.rendavel.teacher

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import coil.compose.rememberAsyncImagePainter
import com.rendavel.teacher.model.BootCamp
import com.rendavel.teacher.model.OfficialApplyStatus
import com.rendavel.teacher.model.OnLineStatusData
import com.rendavel.teacher.model.PerformanceData
import com.rendavel.teacher.model.TeacherClassInfo
import com.rendavel.teacher.model.TeacherStatusData
import com.rendavel.teacher.model.VideoProfileTip
import com.rendavel.teacher.view.ViewUtilFunctions
import com.rendavel.teacher.views.HomepageTeacherInfo
import com.rendavel.teacher.views.applyStatusView
import com.rendavel.teacher.views.bootCampView
import com.rendavel.teacher.views.videoProfileTipView
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.arse.IpRegionInfo
import com.obvalia.compose.widget.banner.Banner

/**
 * Holds the layout scope, the fragment and the State inputs for `layoutContent`. The fragment
 * supplies click handling, region text, padding, route and activity or context, while the State
 * fields decide which optional pieces appear.
 */
internal class TeacherHomeConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val changed: Int,
    private val onPositioned: () -> Unit,
    private val badgeCount: State<Int?>,
    private val ipRegionInfo: State<IpRegionInfo?>,
    private val onlineStatus: State<OnLineStatusData?>,
    private val fragment: TeacherHomePageFragment,
    private val teacherStatus: State<TeacherStatusData?>,
    private val teacherClassInfo: State<TeacherClassInfo?>,
    private val performanceData: State<PerformanceData?>,
    private val performanceRate: State<Double?>,
    private val officialApplyStatus: State<OfficialApplyStatus?>,
    private val prepareLessonTrain: State<Any?>,
    private val bootCamps: State<ArrayList<BootCamp>?>,
    private val teacherBannerList: State<ArrayList<com.obvalia.baselogic.banner.Banner>?>,
    private val videoProfileTip: State<VideoProfileTip?>
) {

    /**
     * Must run inside the content lambda of the ConstraintLayout that owns `scope`, because every
     * child here is placed through `constrainAs` on refs that scope creates.
     */
    @Composable
    fun layoutContent() {
        // Reset the scope's helpers and notify the layout when they changed during composition
        val previousHelpersHashCode = scope.helpersHashCode
        // Clears the refs created on the previous pass so that the `createRefs` calls below start
        // fresh on each recomposition instead of adding to stale references.
        scope.reset()
        with(scope) {
            // Nine references are created across two destructuring calls. Some are attached only
            // when their composable is shown, and other elements link to `teacherTrainingRef` only
            // in the cases where the training section is also composed.
            val (avatar, status, name, statusIcon, onlineLocStatus, teacherStatusView) = createRefs()
            val (teacherInfoRef, arrange, teacherTrainingRef) = createRefs()

            // Pins the avatar to the parent's top-start corner and clips it before `clickable`, so
            // taps and the rounded shape cover the same area. Passing null as the indication means
            // no ripple is drawn.
            val avatarClickable = Modifier
                .constrainAs(avatar) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }
                .size(dimensionResource(R.dimen.z))
                .clip(RoundedCornerShape(dimensionResource(R.dimen.m)))
                .clickable(
                    remember { MutableInteractionSource() },
                    null
                ) {
                    // Builds the click handler from the fragment and invokes it at once, on every
                    // tap.
                    TeacherHomePagePhotoClick(fragment)()
                }

            // Uses the local drawable when the account's `isGirl` flag is set or the avatar is
            // empty (`TextUtils.isEmpty` is true for both null and ""). Otherwise Coil loads the
            // avatar value asynchronously. For example, an avatar of "" always gives the local
            // drawable, even when `isGirl` is false.
            val painter =
                if (AccountImpl.instance().isGirl || TextUtils.isEmpty(
                        AccountImpl.instance().avatar
                    )
                ) {
                    painterResource(id = R.drawable.h)
                } else {
                    rememberAsyncImagePainter(
                        AccountImpl.instance().avatar
                    )
                }


            Image(
                painter,
                "avatar",
                avatarClickable
            )

            // Linking both `start` and `end` to the avatar centres this box horizontally on it,
            // and the `bottom` link makes it overlap the avatar's lower edge.
            Box(
                modifier = Modifier
                    .constrainAs(status) {
                        start.linkTo(avatar.start)
                        end.linkTo(avatar.end)
                        bottom.linkTo(avatar.bottom)
                    }
                    .width(dimensionResource(id = R.dimen.y))
                    .height(dimensionResource(id = R.dimen.i))
                    .wrapContentSize(Alignment.Center)
            ) {
                // The image fills the box and is drawn first, so the text composed after it is
                // drawn on top.
                Image(
                    painter = painterResource(id = R.drawable.l0),
                    contentDescription = "photos",
                    modifier = Modifier
                        .fillMaxSize(),
                )

                Text(
                    text = stringResource(id = R.string.a),
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(id = R.color.y),
                    fontSize = 9.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center,
                )
            }

            val nickName = AccountImpl.instance().nickName
            // Starts at the avatar's end and is top-aligned with it. The nickname is kept to one
            // ellipsized line.
            Text(
                text = nickName,
                modifier = Modifier
                    .constrainAs(name) {
                        top.linkTo(avatar.top)
                        start.linkTo(avatar.end)
                    },
                color = colorResource(id = R.color.c),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            // A null badge count is treated as 0, so the icon appears only for counts of 1 or
            // more. The `!!` below follows the same check, so the icon is chosen from the positive
            // count.
            if ((badgeCount.value ?: 0) > 0) {
                val statusIconClickable = Modifier
                    .constrainAs(statusIcon) {
                        // Linking both `top` and `bottom` to the name centres the icon vertically
                        // on the nickname line.
                        top.linkTo(name.top)
                        bottom.linkTo(name.bottom)
                        start.linkTo(name.end)
                    }
                    .clickable(
                        remember { MutableInteractionSource() },
                        null
                    ) {
                        fragment.performanceData
                    }

                Image(
                    painterResource(ViewUtilFunctions.getStatusIcon(badgeCount.value!!)),
                    "photos",
                    statusIconClickable
                )
            }

            // Shown when either the region info or the online status is present. The fragment
            // formats both, and either one may still be null when passed.
            if (ipRegionInfo.value != null || onlineStatus.value != null) {
                val onlineAndLocStatus =
                    fragment.regionStatusText(
                        ipRegionInfo.value,
                        onlineStatus.value
                    )
                Text(
                    text = onlineAndLocStatus,
                    modifier = Modifier
                        .constrainAs(onlineLocStatus) {
                            top.linkTo(name.bottom)
                            start.linkTo(name.start)
                        },
                    color = colorResource(id = R.color.e),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }

            // The pill is hidden when there is no status or when the status code is 3. Every other
            // code renders it.
            if (teacherStatus.value != null && teacherStatus.value!!.status != 3) {
                val teacherStatusViewModifier = Modifier
                    .constrainAs(teacherStatusView) {
                        top.linkTo(avatar.top)
                        bottom.linkTo(avatar.bottom)
                        end.linkTo(parent.end)
                    }

                // Background and border come before padding in the chain, so they span the padded
                // area, and `wrapContentSize` centres the text inside the fixed height. Worked
                // case for status 6: background uses color y, border uses color j, horizontal
                // padding is dimen i and text colour is j. For status 4: background y, border y,
                // padding dimen b, text colour b.
                val teacherStatusClickable = teacherStatusViewModifier
                    .height(dimensionResource(id = R.dimen.x))
                    .background(
                        when (teacherStatus.value!!.status) {
                            1 -> colorResource(id = R.color.j)
                            2 -> colorResource(id = R.color.b)
                            else -> colorResource(id = R.color.y)
                        }, RoundedCornerShape(dimensionResource(id = R.dimen.x))
                    )
                    .border(
                        dimensionResource(id = R.dimen.I),
                        color = if (teacherStatus.value!!.status == 6) {
                            colorResource(id = R.color.j)
                        } else {
                            colorResource(id = R.color.y)
                        },
                        RoundedCornerShape(dimensionResource(id = R.dimen.x))
                    )
                    .padding(
                        horizontal = when (teacherStatus.value!!.status) {
                            // Codes 1, 2 and 6 get the dimen i horizontal padding, and every other
                            // code gets dimen b.
                            1, 2, 6 -> dimensionResource(id = R.dimen.i)
                            else -> dimensionResource(id = R.dimen.b)
                        }
                    )
                    .clickable(
                        remember { MutableInteractionSource() },
                        null
                    ) {

                    }
                    .wrapContentSize(Alignment.Center)

                Box(
                    modifier = teacherStatusClickable
                ) {
                    Text(
                        text = teacherStatus.value!!.desc,
                        fontSize = 16.sp,
                        color = when (teacherStatus.value!!.status) {
                            // Codes 5 and 6 share the same colour as the else branch, so only 1, 2
                            // and 4 differ from color j.
                            1, 2 -> colorResource(id = R.color.y)
                            4 -> colorResource(id = R.color.b)
                            5, 6 -> colorResource(id = R.color.j)
                            else -> colorResource(id = R.color.j)
                        }
                    )
                }
            }

            // Sits directly below the avatar at full width, using the fragment's horizontal
            // padding. The fragment's `statusRoute` is passed as the current teacher status.
            HomepageTeacherInfo(
                modifier = Modifier
                    .constrainAs(teacherInfoRef) {
                        top.linkTo(avatar.bottom)
                    }
                    .fillMaxWidth()
                    .padding(horizontal = fragment.paddingValue),
                teacherClassInfo = teacherClassInfo.value,
                performanceData = performanceData.value,
                score = performanceRate.value,
                currentTeacherStatus = fragment.statusRoute
            )


            //teacher config
            if (officialApplyStatus.value != null) {
                // The promotional slot shows at most one item, all bound to the `arrange` ref, in
                // this priority order: apply status, then the first boot camp, then banners, then
                // the video profile tip, then a divider spacer when training exists, and otherwise
                // an empty spacer. In each branch, the bottom is linked to the training section
                // only when that section is composed.
                applyStatusView(
                    modifier = Modifier
                        .constrainAs(arrange) {
                            top.linkTo(teacherInfoRef.bottom)
                            if (prepareLessonTrain.value != null) {
                                bottom.linkTo(teacherTrainingRef.top)
                            }
                        },
                    fragment.activity,
                    officialApplyStatus.value!!
                )
            } else if (!bootCamps.value.isNullOrEmpty()) {
                // Only the first boot camp is shown. The non-empty check above guarantees that
                // index 0 exists.
                bootCampView(
                    modifier = Modifier.constrainAs(arrange) {
                        top.linkTo(teacherInfoRef.bottom)
                        if (prepareLessonTrain.value != null) {
                            bottom.linkTo(teacherTrainingRef.top)
                        }
                    },
                    fragment.activity, bootCamps.value!![0]
                )
            } else if (!teacherBannerList.value.isNullOrEmpty()) {
                // Banners only appear when neither apply status nor boot camps are present.
                Banner(
                    modifier = Modifier.constrainAs(arrange) {
                        // Same placement rule as the other branches: top below the info block,
                        // bottom tied to training only when it exists.
                        top.linkTo(teacherInfoRef.bottom)
                        if (prepareLessonTrain.value != null) {
                            bottom.linkTo(teacherTrainingRef.top)
                        }
                    },
                    fragment.context,
                    teacherBannerList.value!!,
                    dimensionResource(id = R.dimen.v),
                    dimensionResource(id = R.dimen.E),
                    dimensionResource(id = R.dimen.i),
                    dimensionResource(id = R.dimen.i),
                    dimensionResource(id = R.dimen.i),
                    indicator = { _, _, _ -> }
                )
            } else if (videoProfileTip.value != null) {
                // Reached only when there is no apply status, boot camp or banner.
                videoProfileTipView(
                    modifier = Modifier.constrainAs(arrange) {
                        top.linkTo(teacherInfoRef.bottom)
                        if (prepareLessonTrain.value != null) {
                            bottom.linkTo(teacherTrainingRef.top)
                        }
                    },
                    fragment.activity,
                    videoProfileTip.value!!
                )
            } else if (prepareLessonTrain.value != null) {
                Spacer(
                    modifier = Modifier
                        .constrainAs(arrange) {
                            top.linkTo(teacherInfoRef.bottom)
                            bottom.linkTo(teacherTrainingRef.top)
                        }
                        .fillMaxWidth()
                        .padding(horizontal = dimensionResource(id = R.dimen.i))
                        .height(dimensionResource(id = R.dimen.I))
                        .background(colorResource(id = R.color.h))
                )
            } else {
                // Final fallback when nothing else is present. It adds dimen h of empty height
                // below the info block and links to nothing underneath.
                Spacer(
                    modifier = Modifier
                        .constrainAs(arrange) {
                            top.linkTo(teacherInfoRef.bottom)
                        }
                        .fillMaxWidth()
                        .height(dimensionResource(id = R.dimen.h))
                )
            }

            //teacher training
            if (prepareLessonTrain.value != null) {
                // Anchored to the parent's bottom and spans the full width with horizontal
                // padding. Its nested layout holds only a full-width Spacer.
                ConstraintLayout(
                    modifier = Modifier
                        .constrainAs(teacherTrainingRef) {
                            bottom.linkTo(parent.bottom)
                        }
                        .fillMaxWidth()
                        .padding(horizontal = dimensionResource(id = R.dimen.i))
                ) {
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                    )
                }
            }
        }

        // Compares the helper hash after composition with the value captured before `reset`.
        // `onPositioned` runs only when the two differ, and an unchanged hash leaves it uncalled.
        if (scope.helpersHashCode != previousHelpersHashCode) {
            onPositioned()
        }

    }
}
