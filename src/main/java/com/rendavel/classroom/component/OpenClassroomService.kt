/*
 * Router provider that copies the route's extras into one ClassroomEntranceParam plus the
 * classroom type, then starts ClassroomEntrance with the shared page address and project name.
 * parseData has to run before startService, since the param is filled only there.
 */
package com.rendavel.classroom.component

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.rendavel.onlineclass.router.ClassroomEntrance
import com.rendavel.onlineclass.router.ClassroomEntranceParam

/**
 * Opens the classroom of a lesson, a playback or a task from the route's extras; "classroomType"
 * is the ClassroomType.
 */
@Route(path = "/classroom/service/open/classroom")
class OpenClassroomService : RendaVelProvider() {
    /**
     * One param per service instance; each parseData overwrites every field it sets, with 0, false
     * or null for missing keys.
     */
    private val param = ClassroomEntranceParam()
    private var type = 0

    override fun parseData(param: Param) {
        this.param.lessonId = param.getLong("lessonId", 0)
        this.param.roomId = param.getLong("roomId", 0)
        this.param.orderId = param.getLong("orderId", 0)
        this.param.classroomVersion = param.getInt("classroomVersion", 0)
        this.param.isPlayback = param.getBoolean("playback", false)
        this.param.extra = param.getString("extra", null)
        // A missing "classroomType" gives type 0.
        type = param.getInt("classroomType", 0)
    }

    override fun startService(activity: Activity?): RouteResult {
        if (activity == null) {
            return RouteResult(false)
        }
        ClassroomEntrance.start(param, activity, ClassRoomServiceImpl.projectPath(),
            ClassRoomServiceImpl.PROJECT_NAME, type)
        return RouteResult(true)
    }
}
