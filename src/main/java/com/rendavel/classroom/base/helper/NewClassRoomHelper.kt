package com.rendavel.classroom.base.helper

import com.obvalia.log.Param

/**
 * The state of the classroom now open: its student, lesson and room.
 */
object NewClassRoomHelper {
    @JvmField
    var kid: Long = 0

    @JvmField
    var lessonId: Long = 0

    @JvmField
    var roomId: Long = 0

    @JvmField
    var previewId: Long = 0

    @JvmField
    var classMode: Int = 0

    @JvmField
    var roomType: Int = 0

    @JvmField
    var levelGroup: Long = 0

    @JvmField
    var videoDefinition: Int = 0

    @JvmField
    var inBackground: Boolean = false

    @JvmField
    var classroomFinished: Boolean = false

    /**
     * A classroom log entry: the open classroom's ids, then the given values.
     */
    @JvmStatic
    fun buildLogParam(extra: Param?): Param {
        val param = Param()
            .put("kid", kid)
            .put("lessonid", lessonId)
            .put("roomid", roomId)
            .put("roomtype", roomType)
            .put("classmode", classMode)
            .put("background", inBackground)
        extra?.map?.forEach { (key, value) -> param.put(key, value) }
        return param
    }

    /**
     * The classroom is closed: nothing is open any more.
     */
    @JvmStatic
    fun reset() {
        kid = 0
        lessonId = 0
        roomId = 0
        previewId = 0
        classMode = 0
        roomType = 0
        levelGroup = 0
        videoDefinition = 0
        inBackground = false
        classroomFinished = true
    }
}
