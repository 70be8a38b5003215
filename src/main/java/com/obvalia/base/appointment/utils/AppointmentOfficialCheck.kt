package com.obvalia.base.appointment.utils

import android.app.Activity
import cn.cydevex.ui.widget.XCProgressHUD
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseui.toast.RendavelToastUtils

/**
 * Asks whether the student may book a single class of the kid (course category) with the
 * teacher. The result tells ok, or where to go first (a route, e.g. a placement test).
 */
object AppointmentOfficialCheck {

    @JvmStatic
    fun check(activity: Activity, kid: Long, teacherId: Long, showLoading: Boolean, result: (Boolean, String?) -> Unit) {
        if (showLoading) {
            XCProgressHUD.show(activity)
        }
        HttpTaskBuilder("/kidapi/appointment/stu/official/check")
            .addParam("kid", kid)
            .addParam("teaid", teacherId)
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
            .setListener { task ->
                if (showLoading) {
                    XCProgressHUD.dismiss(activity)
                }
                if (task.result.success) {
                    val ent = task.result.data.optJSONObject("ent")
                    val route = ent?.optString("route")
                    if (ent == null || ent.optBoolean("ok", true) || route.isNullOrEmpty()) {
                        result(true, null)
                    } else {
                        result(false, route)
                    }
                } else {
                    RendavelToastUtils.showToast(task.result.errorMessage())
                }
            }
            .execute()
    }
}
