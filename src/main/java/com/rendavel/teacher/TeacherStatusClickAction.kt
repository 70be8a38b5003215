/*
 * Handles a click on the teacher status control as a no-argument function. Accounts whose
 * privilege is kAuditThrough get a route call carrying a setOffline method and a toggled status
 * flag, then an analytics event; any other account is logged and sent to the account info screen.
 */
package com.rendavel.teacher

import android.app.Activity
import androidx.compose.runtime.State
import com.rendavel.teacher.model.TeacherStatusData
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.profile.account.Privilege
import com.obvalia.talk.profile.account.ServerAccountProfile

private class TeacherStatusClickAction(
    private val status: State<TeacherStatusData>,
    private val fragment: TeacherHomePageFragment,
) : () -> Unit {

    override fun invoke() {
        val privilege = ServerAccountProfile.getInstance().privilege
        if (privilege == Privilege.kAuditThrough) {
            // status.value must be non-null here; isAccepting is true only for status code 2, and
            // the route receives its negation, so a status of 2 sends false.
            val isAccepting = status.value!!.status == 2
            val args = Param().apply {
                put("method", "setOffline")
                put("status", !isAccepting)
            }

            RouterConstants.openRoute(fragment.context as Activity?, "/teacher_home/service/teacher/status", args)

            if (isAccepting) {
                UMAnalyticsHelper.onEvent("teacher_homepage", "点击开始接单")
            } else {
                UMAnalyticsHelper.onEvent("teacher_homepage", "点击停止接单")
            }
        } else {
            UMAnalyticsHelper.onEvent("teacher_homepage", "点击_完善信息")
            RouterConstants.openRoute(fragment.activity, "/teacher_setting/teacher/account/info")
        }
    }
}
