package com.rendavel.teacher

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.rendavel.teacher.function.FunctionItem
import com.rendavel.teacher.model.BootCamp
import com.rendavel.teacher.model.OfficialApplyStatus
import com.rendavel.teacher.model.OnLineStatusData
import com.rendavel.teacher.model.PerformanceData
import com.rendavel.teacher.model.PrepareLessonTrain
import com.rendavel.teacher.model.TeacherClassInfo
import com.rendavel.teacher.model.TeacherStatusData
import com.rendavel.teacher.model.VideoProfileTip
import com.obvalia.baselogic.arse.IpRegionInfo
import com.obvalia.baselogic.banner.Banner

/**
 * The rows of the Compose home page (LazyColumnLambda): banners, the status card, the
 * preparation strip and the two tool grids.
 */
internal fun LazyListScope.renderLazyColumnHomePageContent(
    banners: State<ArrayList<Banner>>,
    prepareLessonTrain: State<PrepareLessonTrain>,
    fragment: TeacherHomePageFragment,
    count: State<Int>,
    ipRegionInfo: State<IpRegionInfo>,
    onLineStatus: State<OnLineStatusData>,
    teacherStatus: State<TeacherStatusData>,
    teacherClassInfo: State<TeacherClassInfo>,
    performanceData: State<PerformanceData>,
    performanceRate: State<Double>,
    officialApplyStatus: State<OfficialApplyStatus>,
    profileTitle: State<String>,
    bootCamps: State<ArrayList<BootCamp>>,
    certifiedBanners: State<ArrayList<Banner>>,
    videoProfileTip: State<VideoProfileTip>,
    functionItems: State<ArrayList<FunctionItem>>,
    moreFunctionItems: State<ArrayList<FunctionItem>>,
) {
    LazyColumnLambda(
        banners, prepareLessonTrain, fragment, count, ipRegionInfo, onLineStatus, teacherStatus,
        teacherClassInfo, performanceData, performanceRate, officialApplyStatus, profileTitle, bootCamps,
        certifiedBanners, videoProfileTip, functionItems, moreFunctionItems
    ).invoke(this)
}

/**
 * The children of the home's status card (TeacherHomeConstraintContent), placed in scope. The
 * title state takes the place the card gives the training block.
 */
@Composable
internal fun layoutContent(
    scope: ConstraintLayoutScope,
    count: State<Int>,
    ipRegion: State<IpRegionInfo>,
    onlineStatus: State<OnLineStatusData?>,
    fragment: TeacherHomePageFragment,
    teacherStatus: State<TeacherStatusData?>,
    teacherClassInfo: State<TeacherClassInfo?>,
    performance: State<PerformanceData?>,
    rate: State<Double>,
    officialApplyStatus: State<OfficialApplyStatus?>,
    title: State<String>,
    bootCamps: State<ArrayList<BootCamp>?>,
    banners: State<ArrayList<Banner>?>,
    profileTip: State<VideoProfileTip?>,
) {
    // The enclosing ConstraintLayout measures again by itself when the helpers change.
    TeacherHomeConstraintContent(
        scope, 0, {}, count, ipRegion, onlineStatus, fragment, teacherStatus, teacherClassInfo,
        performance, rate, officialApplyStatus, title, bootCamps, banners, profileTip
    ).layoutContent()
}

/**
 * The banner carousel row of the Compose home page (BannerItemContent).
 */
@Composable
internal fun LazyItemScope.bannerItem(
    fragment: TeacherHomePageFragment,
    banners: State<ArrayList<Banner>?>
) {
    with(BannerItemContent(fragment, banners)) {
        bannerItem()
    }
}
