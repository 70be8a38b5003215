package com.obvalia.baselogic.utils

import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONObject

/**
 * The "new" marks of the app's functions for the signed-in user ("/base/function/notify/get"),
 * fetched again after each login.
 */
class FunctionNotify private constructor() {

    @Volatile
    private var notices: JSONObject = JSONObject()

    fun refresh() {
        HttpTaskBuilder("/base/function/notify/get")
            .setListener { task: HttpTask ->
                if (task.result.success) {
                    notices = task.result.data?.optJSONObject("ent") ?: JSONObject()
                }
            }
            .execute()
    }

    companion object {

        private val notify: FunctionNotify by lazy { FunctionNotify() }

        @JvmStatic
        fun getInstance(): FunctionNotify {
            return notify
        }
    }
}
