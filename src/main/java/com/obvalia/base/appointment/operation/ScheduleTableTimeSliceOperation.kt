/*
 * Fetches official teacher info for the signed-in account. fetchTeacherInfo sends AccountImpl's
 * user id as "uid", and handleInfoResult passes the response's "ent" object to the result
 * callback. Unlike the schedule table requests, no lifecycle owner is set on this builder.
 */
package com.obvalia.base.appointment.operation

import com.obvalia.account.AccountImpl
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

import org.json.JSONObject

object ScheduleTableTimeSliceOperation {

    fun fetchTeacherInfo(result: (teacherInfo: JSONObject?) -> Unit) {
        val taskBuilder = HttpTaskBuilder("/teacherapi/teachermg/official/teacher/info/get")
        taskBuilder.addParam("uid", AccountImpl.instance().getUserId())
        taskBuilder.setListener { task -> handleInfoResult(result, task) }
        taskBuilder.execute()
    }

    private fun handleInfoResult(
        result: (teacherInfo: JSONObject?) -> Unit,
        task: HttpTask
    ) {
        val response = task.result
        // On failure result receives null; getJSONObject throws if "ent" is missing, unlike
        // optJSONObject.
        if (response.success) {
            // The safe call on data means a null data also yields result(null), just as a failure
            // does.
            result(response.data?.getJSONObject("ent"))
        } else {
            result(null)
        }

    }
}
