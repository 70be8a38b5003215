package com.rendavel.classroom.old.manager

import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.rendavel.classroom.old.model.ClassroomAction

/**
 * One classroom of the old room: the actions done in it and whether the app is in the background.
 */
class ClassRoom(val roomId: Long) {
    val actions = ArrayList<ClassroomAction>()
    var inBackground = false
        private set

    fun addAction(action: ClassroomAction) {
        actions.add(action)
    }

    fun setInBackground(inBackground: Boolean) {
        this.inBackground = inBackground
    }

    fun sendAction(action: ClassroomAction) {
        HttpTaskBuilder("/classroom/action/send")
            .addParam("roomid", roomId)
            .addParam("action", action.toJson())
            .execute()
    }
}
