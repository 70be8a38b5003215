/*
 * Registers four deep-link route handlers when the auto-initializer's preInitialize runs, and
 * delayInitialize does no work. Each handler reads values from the Param of the matched path, then
 * either opens a screen or returns false so that the route is reported as unhandled. The free-talk
 * cancel route starts CancelFreeTalkActivity directly. The class cancel and list routes go through
 * ARouter paths, and the classroom route forwards to another Route path and passes back its
 * success.
 */
package com.obvalia.teacher.appointment.component

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.sydalin.autoinit.interfaces.IAutoInitializer
import com.obvalia.base.appointment.module.ReserveType
import com.obvalia.log.Param
import com.obvalia.router.Route
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.teacher.appointment.cancelfreetalk.CancelFreeTalkActivity

class TeacherAppointmentModule: IAutoInitializer {

    companion object {
        /**
         * The same key names the path segment read here and the extra handed to the ARouter cancel
         * screen.
         */
        private const val STAMP = "stamp"
        private const val REQUEST_CODE = "requestcode"
    }

    private fun registerRoutes() {

        Route.instance().register("/reserve/cancel/freetalk/:teacher/:student/:stamp",  object : Route.Handler() {
            override fun handle(activity: Activity, param: Param): Boolean {
                val teacherId = param.getLong("teacher")
                val studentId = param.getLong("student")
                val stamp = param.getLong(STAMP)
                val requestCode = param.getInt(REQUEST_CODE)
                // The product is zero whenever any of the three ids is zero. For example, teacher
                // 5, student 0 and stamp 9 give 0, so the link is rejected.
                if (teacherId * stamp * studentId == 0L) {
                    return false
                }
                // Note the argument order: stamp comes before studentId here.
                CancelFreeTalkActivity.start(activity, teacherId, stamp, studentId, requestCode)
                return true
            }
        })

        Route.instance().register("/reserve/cancel/class/:stamp/:reservetype",  object : Route.Handler() {
            override fun handle(activity: Activity, param: Param): Boolean {
                val stamp = param.getLong(STAMP)
                if (stamp == 0L) {
                    return false
                }
                // The raw number goes through ReserveType and back via value(), and is passed on
                // under the extra name schedule.
                val reserveType: ReserveType = ReserveType.fromValue(param.getInt("reservetype"))
                val requestCode = param.getInt(REQUEST_CODE)
                ARouter.getInstance().build("/teacher_appointment/office/cancel")
                    .withLong(STAMP, stamp)
                    .withInt("schedule", reserveType.value()).navigation(activity, requestCode)

                return true
            }
        })

        // an accepted substitute lesson is entered at once through the classroom service
        Route.instance().register("/classroom/enter/:lessonid/:coursetype",  object : Route.Handler() {
            override fun handle(activity: Activity, param: Param): Boolean {
                val classroomParam = Param()
                classroomParam.put("lessonId", param.getLong("lessonid"))
                classroomParam.put("courseType", param.getInt("coursetype"))
                // The path segments are renamed to lessonId and courseType for the classroom
                // builder route.
                return RouterConstants.openRoute(activity, "/classroom/service/classroom/builder", classroomParam).isSuccess()
            }
        })

        // the teacher's appointment list, on the tab of the index
        Route.instance().register("/reserve/list/:index",  object : Route.Handler() {
            // The index is passed on as table_index without any check, and this handler never
            // rejects a link.
            override fun handle(activity: Activity, param: Param): Boolean {
                ARouter.getInstance().build("/teacher_appointment/list/teacher")
                    .withInt("table_index", param.getInt("index")).navigation(activity)
                return true
            }
        })
    }

    override fun delayInitialize(context: Context) {

    }

    override fun preInitialize(context: Context) {
        registerRoutes()
    }
}
