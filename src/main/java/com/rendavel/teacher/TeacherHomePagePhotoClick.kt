/*
 * Reports a teacher-photos analytics event, then routes to the servicer photo page.
 */
package com.rendavel.teacher

import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.MemberInfo
import com.obvalia.talk.profile.account.ServerAccountProfile

internal class TeacherHomePagePhotoClick(private val fragment: TeacherHomePageFragment) : Function0<Unit> {
    override fun invoke() {
        UMAnalyticsHelper.reportEvent(fragment.activity, "teacher_photos", "点击进入")
        // The photo count goes under "total" and a MemberInfo built from the profile goes under
        // "servicer". Both are read from ServerAccountProfile.getInstance() before navigation()
        // starts the route.
        ARouter.getInstance().build("/profile/activity/servicer/photo").withSerializable("total", ServerAccountProfile.getInstance().getPhotoCount()).withSerializable("servicer", MemberInfo(ServerAccountProfile.getInstance())).navigation()
    }
}
