package com.obvalia.teacher.settings.operation

import android.app.Activity
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

/**
 * Submits the teacher's account data for review: /teacher/data/check checks that every required
 * item is given and then locks the data until it is reviewed; a missing item is refused with its
 * message.
 */
object TeacherAccountDataCheckOperation {

    interface TeacherAccountDataCheck {
        fun onFailed(errMsg: String)

        fun onSuccess()
    }

    fun check(activity: Activity, callback: TeacherAccountDataCheck) {
        HttpTaskBuilder("/teacher/data/check")
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
            .setListener { task ->
                if (task.result.success) {
                    callback.onSuccess()
                } else {
                    callback.onFailed(task.result.errorMessage())
                }
            }
            .execute()
    }
}
