/*
 * Click handler that logs a teacher-level click event on the teacher homepage. It then opens the
 * rank route, built by adding the current account id to the rank URL suffix.
 */
package com.rendavel.teacher

import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.profile.account.ServerAccountProfile

internal class RankPageClickAction(private val fragment: TeacherHomePageFragment) : () -> Unit {
    override fun invoke() {
        UMAnalyticsHelper.onEvent("teacher_homepage", "老师等级点击")
        RouterConstants.openRoute(fragment.activity, RendaVelAppUrlSuffix.kOfficialCourseTeacherRank.value() + ServerAccountProfile.getInstance().id)
    }
}
