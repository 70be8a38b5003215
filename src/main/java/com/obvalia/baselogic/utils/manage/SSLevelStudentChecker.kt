package com.obvalia.baselogic.utils.manage

import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

/**
 * Asks whether the signed-in teacher teaches students of the SS level
 * ("/teacherapi/teachercommon/sslevel/student/check", answer ent.checked).
 */
object SSLevelStudentChecker {

    /**
     * [callback] gets the answer; false when the request fails.
     */
    @JvmStatic
    fun check(callback: (Boolean) -> Unit) {
        HttpTaskBuilder("/teacherapi/teachercommon/sslevel/student/check")
            .setListener { task: HttpTask ->
                val checked = task.result.success &&
                    task.result.data?.optJSONObject("ent")?.optBoolean("checked") == true
                callback(checked)
            }
            .execute()
    }
}
