package com.obvalia.taskcenter.tpr.model

import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONObject

/**
 * The teacher's TPR video tasks in one state ([taskType] is the task status: 1 to upload,
 * 3 uploaded, 5 accepted), page by page.
 */
class TprTaskList(private val taskType: Int) : QueryList<TprTask>() {

    override fun getQueryUrlSuffix(): String {
        return "/rtc/generaltask/coursewarex/guide/video/task/list"
    }

    override fun fillQueryBody(body: JSONObject) {
        super.fillQueryBody(body)
        body.put("status", taskType)
    }

    override fun parseItem(json: JSONObject): TprTask {
        return TprTask().parse(json)
    }
}
