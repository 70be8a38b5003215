/*
 * Router provider that enters a lesson's classroom in two steps. parseData stores the lesson id
 * and course type from the route, then startService posts them to /classroom/info and returns at
 * once. When the reply arrives, its "ent" object gives the room id, classroom version and
 * classroom type, and ClassroomEntrance starts with the shared page address.
 */
package com.rendavel.classroom.component

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.log.Param
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.rendavel.onlineclass.router.ClassroomEntrance
import com.rendavel.onlineclass.router.ClassroomEntranceParam

/**
 * Enters the classroom of a lesson: asks the server for the lesson's room and classroom type, then
 * opens it.
 */
@Route(path = "/classroom/service/classroom/builder")
class ClassroomBuilderService : RendaVelProvider() {
    private var lessonId = 0L
    private var courseType = 0

    override fun parseData(param: Param) {
        lessonId = param.getLong("lessonId", 0)
        courseType = param.getInt("courseType", 0)
    }

    override fun startService(activity: Activity?): RouteResult {
        // parseData has to run first: with no lesson id (0) no request is sent and the route
        // reports failure.
        if (activity == null || lessonId == 0L) {
            return RouteResult(false)
        }
        HttpTaskBuilder("/classroom/info")
            .addParam("lessonid", lessonId)
            .addParam("ctype", courseType)
            .setListener { task -> onClassroomInfo(activity, task) }
            .execute()
        // True only means the request was sent; a failed reply later shows a toast, and a reply
        // without "ent" opens nothing.
        return RouteResult(true)
    }

    private fun onClassroomInfo(activity: Activity, task: HttpTask) {
        if (!task.result.success) {
            RendavelToastUtils.showToast(task.result.errorMessage())
            return
        }
        val ent = task.result.data.optJSONObject("ent") ?: return
        val param = ClassroomEntranceParam(
            lessonId = lessonId,
            roomId = ent.optLong("roomid"),
            classroomVersion = ent.optInt("version")
        )
        ClassroomEntrance.start(param, activity, ClassRoomServiceImpl.projectPath(),
            ClassRoomServiceImpl.PROJECT_NAME, ent.optInt("type"))
    }
}
