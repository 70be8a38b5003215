package com.obvalia.talk.baseservice.service

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider

/** The classroom module, at "/classroom/service/classroom". */
interface ClassRoomService : IProvider {
    /** Opens the web classroom with a query such as "?roomid=..&uid=..#/prepare-replay". */
    fun openClassroom(activity: Activity, query: String)

    /** The same for a lesson and room of the classroom; 0 for none. */
    fun openClassroom(activity: Activity, lessonId: Long, roomId: Long, query: String)

    /** The training (lesson preparation) classroom of a section. */
    fun openTrainClassroom(activity: Activity, kid: Long, secId: Long, trainStatus: Int, roomId: Long)

    /** The classroom of a task-center task. */
    fun openTaskClassroom(
        activity: Activity, cid: Long, rtype: Int, kid: Long, rewardId: Long, taskId: Long,
        lessonId: Long, roomId: Long
    )

    /** Told when a classroom closes; purchase is the lesson's com.obvalia.course.base.CoursePurchase. */
    fun onClassroomExit(
        lessonId: Long, roomId: Long, teacherId: Long, purchaseType: Int, purchaseId: Long,
        purchase: Any
    )

    /** Answers whether the user is in a classroom now. */
    fun checkInClassRoom(result: (Boolean) -> Unit)
}
