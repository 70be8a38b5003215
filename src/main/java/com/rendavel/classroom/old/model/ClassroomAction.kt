/*
 * An action done in an old-room classroom, going to the background or the foreground; toJson()
 * builds the JSON ClassRoom.sendAction posts as "action".
 */
package com.rendavel.classroom.old.model

import org.json.JSONObject

class ClassroomAction(
    val uid: String,
    val id: Long,
    val type: ClassroomOperationType,
    val time: Long,
    val content: JSONObject
) {
    enum class ClassroomOperationType {
        ClassroomBackgroundEvent,
        ClassroomForegroundEvent
    }

    fun toJson(): JSONObject = JSONObject()
        .put("uid", uid)
        .put("id", id)
        .put("type", type.name)
        .put("time", time)
        .put("content", content)
}
