/*
 * Loads a paged list of students from "/order/gettslasttalk" through the base list view model,
 * sending a filter type, search text and optional limit as request parameters. setPType and
 * setQuery store their value and call fetch(true) at once, while setLimit only stores its value.
 * refreshStudent asks the same endpoint for one student by id, and each student parsed from that
 * reply is pushed into studentLiveData for the screen to swap into its list.
 */
package com.rendavel.teacher.students

import androidx.lifecycle.MutableLiveData
import com.obvalia.compose.data.SmartRefreshDataListViewModel
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.profile.profile.UserInfo
import org.json.JSONObject

class TalkedStudentViewModel : SmartRefreshDataListViewModel<TalkedStudent>() {
    private var pType: Int = 0
    private var query: String = ""

    private var limit: Int = 0

    companion object {
        /**
         * On a successful result each entry of the "list" array is parsed and set on
         * studentLiveData in turn; entries that parse to null are skipped, and a failed result
         * posts nothing.
         */
        private fun TalkedStudentViewModel.onStudentsLoaded(task: HttpTask) {
            val result = task.result
            if (result.success) {
                result.data.optJSONArray("list")?.let { array ->
                    for (i in 0 until array.length()) {
                        val servicerStudent = parseItem(array.getJSONObject(i) ?: continue)
                        servicerStudent?.let { item -> studentLiveData.setValue(item) }
                    }
                }
            }
        }
    }

    val studentLiveData = MutableLiveData<TalkedStudent>()

    override val url: String get() {
        return "/order/gettslasttalk"
    }

    override val params: JSONObject get() {
        val params = JSONObject()
        params.put("ptype", pType)
        params.put("query", query)
        // Zero, the default, leaves the limit out of the request entirely.
        if (limit > 0) {
            params.put("limit", limit)
        }
        return params
    }

    override fun parseItem(json: JSONObject?): TalkedStudent? {
        json?.let {
            // optBoolean and optInt yield false and 0 when the keys are absent, so a bare item
            // still parses.
            val countInfo = CountInfo(json.optBoolean("isshowreachstat"), json.optInt("reachclassnum"))
            val userInfo = UserInfo().parse(json)
            return TalkedStudent(userInfo, countInfo)
        }
        return null
    }

    fun setPType(pType: Int) {
        this.pType = pType
        fetch(true)
    }

    fun setQuery(query: String) {
        this.query = query
        fetch(true)
    }

    fun refreshStudent(student: TalkedStudent?) {
        student?.let {
            // Only stuuid is sent here, not ptype or query; a student without a user id is
            // requested with 0.
            HttpTaskBuilder(url)
                .addParam("stuuid", it.userInfo?.id ?: 0L)
                .setLifecycleOwner(lifeCycleOwner)
                .setListener {
                    onStudentsLoaded(it)
                }
                .execute()
        }

    }

    /**
     * Unlike the other setters this does not fetch, so the new limit applies from the next fetch.
     */
    fun setLimit(limit: Int) {
        this.limit = limit
    }

}
