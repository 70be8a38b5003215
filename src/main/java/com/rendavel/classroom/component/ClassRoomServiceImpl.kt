/*
 * Routed service behind every open method here. Each builds a ClassroomEntranceParam and starts
 * ClassroomEntrance with the same page address and project name, varying only the ids, the query
 * extra and the ClassroomType. An exit is only logged as an event. Whether a class is running is
 * read from NewClassRoomHelper's room id. The companion's path and name are also used by the other
 * classroom services and by the offline package lookup.
 */
package com.rendavel.classroom.component

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.query.ServerUrlUtil
import com.obvalia.talk.baseservice.service.ClassRoomService
import com.rendavel.classroom.base.helper.NewClassRoomHelper
import com.rendavel.onlineclass.router.ClassroomEntrance
import com.rendavel.onlineclass.router.ClassroomEntranceParam
import com.rendavel.onlineclass.router.ClassroomType

/**
 * Opens the classrooms: each call picks the classroom type and hands its extras to
 * ClassroomEntrance. The lesson page comes from the server under "/classroom/page"; a training's
 * or a task's classroom gives the page its ids as its query (extra).
 */
@Route(path = "/classroom/service/classroom", name = "classroom")
class ClassRoomServiceImpl : ClassRoomService {
    override fun init(context: Context?) {
    }

    override fun openClassroom(activity: Activity, query: String) {
        // A plain query opens with lesson and room id 0, so only the query carries ids into
        // ClassroomEntrance.
        openClassroom(activity, 0, 0, query)
    }

    override fun openClassroom(activity: Activity, lessonId: Long, roomId: Long, query: String) {
        val param = ClassroomEntranceParam(lessonId = lessonId, roomId = roomId, extra = query)
        ClassroomEntrance.start(param, activity, projectPath(), PROJECT_NAME, ClassroomType.kOther)
    }

    override fun openTrainClassroom(activity: Activity, kid: Long, secId: Long, trainStatus: Int, roomId: Long) {
        // trainStatus goes in both as prepareStatus and in the query, so the entrance and the page
        // get the same value; kid 5, secId 7, roomId 9 and trainStatus 1 give
        // "kid=5&secid=7&roomid=9&trainstatus=1".
        val param = ClassroomEntranceParam(kid = kid, secId = secId, roomId = roomId, prepareStatus = trainStatus,
            extra = "kid=$kid&secid=$secId&roomid=$roomId&trainstatus=$trainStatus")
        ClassroomEntrance.start(param, activity, projectPath(), PROJECT_NAME, ClassroomType.kPrepare)
    }

    override fun openTaskClassroom(
        activity: Activity, cid: Long, rtype: Int, kid: Long, rewardId: Long, taskId: Long,
        lessonId: Long, roomId: Long
    ) {
        val param = ClassroomEntranceParam(
            cid = cid, rtype = rtype, kid = kid, rewId = rewardId, taskId = taskId,
            lessonId = lessonId, roomId = roomId,
            extra = "taskid=$taskId&cid=$cid&rtype=$rtype&kid=$kid&rewid=$rewardId&lessonid=$lessonId&roomid=$roomId"
        )
        ClassroomEntrance.start(param, activity, projectPath(), PROJECT_NAME, ClassroomType.kReview)
    }

    override fun onClassroomExit(
        lessonId: Long, roomId: Long, teacherId: Long, purchaseType: Int, purchaseId: Long,
        purchase: Any
    ) {
        val param = Param()
        param.put("lessonid", lessonId)
        param.put("roomid", roomId)
        param.put("teacher", teacherId)
        TKLog.logEvent("classroom_exit", param)
    }

    override fun checkInClassRoom(result: (Boolean) -> Unit) {
        // Any room id other than 0 counts as being in a classroom; the callback is called at once,
        // before this method returns.
        result(NewClassRoomHelper.roomId != 0L)
    }

    companion object {
        const val PROJECT_NAME = "classroom"

        /**
         * The address is built on each call, so the page follows whatever server address
         * ServerUrlUtil gives at that moment.
         */
        @JvmStatic
        fun projectPath(): String = ServerUrlUtil.serverUrl() + "/classroom/page"
    }
}
