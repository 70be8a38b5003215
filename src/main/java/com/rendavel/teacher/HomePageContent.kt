/*
 * Renders the teacher home page as one full-width lazy list drawn on the home-page background
 * colour. All screen data comes in as Compose State holders, plus the hosting fragment. They are
 * passed through unread to renderLazyColumnHomePageContent, which declares the list items, so any
 * reading of their values happens where the content is built.
 */
package com.rendavel.teacher

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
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
 * Takes no data of its own; each argument is handed to the list builder under the same name.
 */
@Composable
fun HomePageContent(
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
    // The background modifier sits behind every item, and its colour is resolved from resources.
    // The content lambda runs in LazyListScope, where items are declared rather than drawn, and
    // the list composes them as they scroll into view.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(com.rendavel.teacher.R.color.bg_home_page)),
        content = {
            renderLazyColumnHomePageContent(
                banners = banners,
                prepareLessonTrain = prepareLessonTrain,
                fragment = fragment,
                count = count,
                ipRegionInfo = ipRegionInfo,
                onLineStatus = onLineStatus,
                teacherStatus = teacherStatus,
                teacherClassInfo = teacherClassInfo,
                performanceData = performanceData,
                performanceRate = performanceRate,
                officialApplyStatus = officialApplyStatus,
                profileTitle = profileTitle,
                bootCamps = bootCamps,
                certifiedBanners = certifiedBanners,
                videoProfileTip = videoProfileTip,
                functionItems = functionItems,
                moreFunctionItems = moreFunctionItems,
            )
        }
    )
}
