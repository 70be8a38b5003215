/*
 * Holds one record task read from JSON; the setters are private, so only parse and updateState
 * change it.
 */
package com.obvalia.taskcenter.recordtask.model

import org.json.JSONObject

class RecordTask {
    var id: Long = 0
        private set

    var content: String? = null
        private set

    var audio: String? = null
        private set

    var picture: String? = null
        private set

    var state: TaskState = TaskState.Pending
        private set

    fun parse(`object`: JSONObject?): RecordTask {
        id = `object`?.optLong("id") ?: 0
        content = `object`?.optString("content")
        picture = `object`?.optString("picture")
        audio = `object`?.optString("url")
        // A null object gives Pending (3); a present object without "status" gives optInt 0, which
        // fromValue turns into Idle.
        state = TaskState.fromValue(`object`?.optInt("status") ?: TaskState.Pending.value())
        return this
    }

    fun updateState(url: String, state: TaskState) {
        this.state = state
        this.audio = url
    }
}
