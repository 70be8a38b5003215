/*
 * Pages record tasks for a uid and status string from a query endpoint, parsing each JSON item
 * into a RecordTask. In the to-record list, tasks whose state has left Idle are subtracted from
 * the next page offset. Each such task counts only once until refresh clears the tracking list.
 */
package com.obvalia.taskcenter.recordtask.model

import com.obvalia.talk.baseservice.query.QueryList
import com.obvalia.utils.LogEx
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

class RecordTaskList: QueryList<RecordTask> {
    private var uid: Long = 0
    private var status: String = STATUS_TO_RECORD
    /**
     * Items already subtracted from the offset; contains compares by identity because RecordTask
     * defines no equals.
     */
    private var exludedTasksFromIdleList: ArrayList<RecordTask> = ArrayList()

    protected override fun parseItem(`object`: JSONObject?): RecordTask {
        return RecordTask().parse(`object`)
    }

    @Throws(JSONException::class)
    protected override fun fillQueryBody(body: JSONObject?) {
        super.fillQueryBody(body)
        body?.put("uid", uid)
        body?.put("status", status)
    }

    constructor() : super() {

    }

    constructor(uid: Long, status: String) {
        this.uid = uid
        this.status = status
    }

    /**
     * Example: base offset 20 with two loaded tasks no longer Idle gives 18; on the next call
     * those two are already excluded, so only newly changed tasks lower it.
     */
    protected override fun getQueryMoreOffset(): Long {
        var offset = super.getQueryMoreOffset()
        if (status == STATUS_TO_RECORD) {
            // Tasks that are no longer idle have left the to-record list on the server, so each one shifts the offset back once
            for (item in  mItems) {
                if (item.state != TaskState.Idle && !exludedTasksFromIdleList.contains(item)) {
                    LogEx.d("offset - 1")
                    exludedTasksFromIdleList.add(item)
                    offset -= 1
                }
            }
        }

        return offset
    }

    protected override fun getQueryUrlSuffix(): String {
        return "/rtc/generaltask/homework/recording/task/list"
    }

    override fun refresh() {
        // Cleared before reloading so the fresh items are counted anew.
        exludedTasksFromIdleList.clear()
        super.refresh()
    }

    companion object {
        const val STATUS_TO_RECORD = "torecord"
        const val STATUS_PADDING = "pending"
        const val STATUS_PASSED = "passed"
    }
}
