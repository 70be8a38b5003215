/*
 * Loads a paged task list for the current teacher from one of two endpoints, chosen by listType.
 * applyFilters stores listType, status and the optional level and unit, then calls the base fetch.
 * params and url are getters that rebuild the request body and path from that stored state each
 * time they are read. parseItem maps each JSON item into a Task and tags it with the current
 * listType.
 */
package com.obvalia.taskcenter.main.viewmodel

import android.text.TextUtils
import com.obvalia.account.AccountImpl
import com.obvalia.compose.data.DataListViewModel
import com.obvalia.taskcenter.main.model.Task
import org.json.JSONObject

class TaskListViewModel : DataListViewModel<Task>() {

    /**
     * Until applyFilters runs, the request sends status 0, no level or unit, and uses list type 1.
     */
    private var status: Int = 0
    private var level: String = ""
    private var unit: String = ""

    /**
     * A value of 1 selects the homework guide endpoint; any other value selects the review
     * classroom endpoint.
     */
    private var listType: Int = 1

    /**
     * The body is built fresh on each read. teaid and status are always sent, while level and unit
     * are sent only when non-empty. For example, level "3" with unit "" gives teaid, status and
     * level.
     */
    override val params: JSONObject get() {
        val obj = JSONObject()
        obj.put("teaid", AccountImpl.instance().getUserId())
        obj.put("status", status)
        if (!TextUtils.isEmpty(level)) {
            obj.put("level", level)
        }
        if (!TextUtils.isEmpty(unit)) {
            obj.put("unit", unit)
        }
        return obj
    }

    override val url: String get() {
        return if (listType == 1){
            // 年级&单元练习
            "/rtc/generaltask/homework/guide/task/list"
        } else {
            // 复习任务
            "/rtc/generaltask/reviewclassroom/recording/task/list"
        }
    }

    /**
     * A filter flag of 0 clears its value so it is left out of params; any other flag keeps the
     * given string. isLoadMore is passed straight to fetch.
     */
    fun applyFilters(
        listType: Int, status: Int,
        levelFilter: Int, level: String, unitFilter: Int, unit: String, isLoadMore: Boolean
    ) {
        this.level = if (levelFilter == 0) "" else level
        this.unit = if (unitFilter == 0) "" else unit
        this.status = status
        this.listType = listType
        // State is assigned before fetch so that params and url already reflect the new filters.
        fetch(isLoadMore)
    }

    override fun parseItem(json: JSONObject?): Task? {
        // Only a null object returns null. Missing keys fall back to opt defaults (0 for numbers,
        // an empty string for text), so a partial item still yields a Task.
        json ?: return null
        val taskId = json.optLong("id")
        val rtype = json.optInt("rtype")
        val kid = json.optLong("kid")
        val rewid = json.optLong("rewid")
        val cid = json.optLong("cid")
        val content = json.optString("content")
        val picture = json.optString("picture")
        val roomid = json.optLong("roomid")
        val status = json.optInt("status")
        val desc = json.optString("desc")
        val qid = json.optLong("qid")
        val title = json.optString("title")
        val subtitle = json.optString("subtitle")
        val idx = json.optLong("idx")
        val stagenum = json.optInt("stagenum")
        // The last argument is the listType held at parse time, not a value read from the JSON.
        val task = Task(
            taskId,
            rtype,
            kid,
            rewid,
            cid,
            content,
            picture,
            roomid,
            status,
            desc,
            qid,
            title,
            subtitle,
            idx,
            stagenum,
            this.listType
        )
        return task
    }
}
