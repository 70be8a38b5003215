/*
 * Builds the teacher home card: a full-width ConstraintLayout with a rounded, resource-coloured
 * background whose children all come from layoutContent. No State is read here. Each one is passed
 * on as it is, so its value is read only where layoutContent reads it. The fragment is passed
 * along too, for work that needs it.
 */
package com.rendavel.teacher

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.constraintlayout.compose.ConstraintLayout
import com.rendavel.teacher.model.BootCamp
import com.rendavel.teacher.model.OfficialApplyStatus
import com.rendavel.teacher.model.OnLineStatusData
import com.rendavel.teacher.model.PerformanceData
import com.rendavel.teacher.model.TeacherClassInfo
import com.rendavel.teacher.model.TeacherStatusData
import com.rendavel.teacher.model.VideoProfileTip
import com.obvalia.baselogic.arse.IpRegionInfo
import com.obvalia.baselogic.banner.Banner

@Composable
internal fun HomeConstraintContent(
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
    // Modifier.background with a shape draws only the rounded fill. It does not clip children that
    // reach past the corners.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.y), RoundedCornerShape(dimensionResource(id = R.dimen.i)))
    ) {
        // Passing this as scope gives layoutContent the ConstraintLayoutScope it needs to create
        // references and constrain its children.
        layoutContent(
            scope = this,
            count = count,
            ipRegion = ipRegion,
            onlineStatus = onlineStatus,
            fragment = fragment,
            teacherStatus = teacherStatus,
            teacherClassInfo = teacherClassInfo,
            performance = performance,
            rate = rate,
            officialApplyStatus = officialApplyStatus,
            title = title,
            bootCamps = bootCamps,
            banners = banners,
            profileTip = profileTip
        )
    }
}
