/*
 * Loads the data for a TPR page by queuing two requests on one shared query session, parsing
 * poster URLs and class info into private fields as each response arrives, and posting both to
 * their LiveData when the session reports completion. Task lists are kept as one LiveData per task
 * type, created when a type is first observed. Guide video submissions go out as a separate
 * request whose only visible outcome is an error toast.
 */
package com.obvalia.taskcenter.tpr.viewmodel

import android.util.SparseArray
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.CoroutineQueryListener
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.taskcenter.tpr.model.TprClassInfo
import com.obvalia.taskcenter.tpr.model.TprTaskList
import com.obvalia.utils.AppInstanceHelper
import org.json.JSONException
import org.json.JSONObject

class TprViewModel : RendaVelViewModel() {

    /**
     * Created on the first loadTprData call and reused afterwards, so the completion listener is
     * registered only once.
     */
    private var routineBuilder: QueryRoutineSession.Companion.Builder? = null
    private val taskLists = SparseArray<MutableLiveData<TprTaskList>>()
    /**
     * Null until a successful courseware response arrives; a failed response leaves the previous
     * list in place.
     */
    private var posterUrls: ArrayList<String>? = null
    private var classInfo: TprClassInfo? = null
    private val posterUrlsLiveData = MutableLiveData<ArrayList<String>>()
    private val classInfoLiveData = MutableLiveData<TprClassInfo>()

    fun getPosterUrlsLiveData(): MutableLiveData<ArrayList<String>> {
        return posterUrlsLiveData
    }

    fun getClassInfoLiveData(): MutableLiveData<TprClassInfo> {
        return classInfoLiveData
    }

    /**
     * cid goes to the courseware request, while kid, secid and the current user id go to the
     * learning-record request. Both are queued before start, so the completion callback posts
     * whatever the two handlers have stored by then.
     */
    fun loadTprData(kid: Long, secid: Long, cid: Long) {
        // 加载 TPR 页面数据
        if (routineBuilder == null) {
            routineBuilder = QueryRoutineSession.Companion.Builder(object : CoroutineQueryListener {
                override fun onComplete() {
                    getPosterUrlsLiveData().postValue(posterUrls)
                    getClassInfoLiveData().postValue(classInfo)
                }
            })
        }
        val url = "/ugc/curriculum/base/coursewarex/pub/get"
        val jsonObject = JSONObject()
        try {
            jsonObject.put("cid", cid)
        } catch (e: JSONException) {
        }
        routineBuilder?.request(
            url, jsonObject
        ) { obj -> handleSheetsResponse(obj) }

        val url1 = "/tcsapi/learningrecord/get"
        val jsonObject1 = JSONObject()
        jsonObject1.put("kid", kid)
        jsonObject1.put("secid", secid)
        jsonObject1.put("uid", AppInstanceHelper.getInstance().getUserId())

        routineBuilder?.request(
            url1, jsonObject1
        ) { obj -> handleClassInfoResponse(obj) }

        routineBuilder?.start()
    }

    private fun handleSheetsResponse(obj: HttpTask) {
        if (obj.result.success) {
            val ent = obj.result.data.optJSONObject("ent")
            val data = ent?.optJSONObject("data")
            val sheets = if (ent != null && data != null) {
                data.optJSONArray("sheets")
            } else {
                null // 如果不符合条件则初始化为空
            }
            // Replaced on every successful response, so an empty or missing sheets array gives an
            // empty list rather than keeping old URLs.
            posterUrls = ArrayList()
            sheets?.let {
                if (it.length() > 0) {
                    for (i in 0 until it.length()) {
                        // optString returns an empty string when extraConfig is absent, and
                        // building a JSONObject from an empty string throws. Such sheets are
                        // therefore skipped by the catch below instead of adding an entry.
                        val extraConfig = it.optJSONObject(i).optString("extraConfig")
                        try {
                            val json = extraConfig?.let { it1 -> JSONObject(it1) }
                            json?.let {
                                val poster = it.optJSONObject("poster")
                                poster?.let { poster ->
                                    posterUrls?.add(poster.optString("origin"))
                                }
                            }
                        } catch (_: JSONException) {}
                    }
                }
            }
        }
    }

    private fun handleClassInfoResponse(obj: HttpTask) {
        if (obj.result.success) {
            val ent = obj.result.data.optJSONObject("ent")
            val info = ent?.optJSONObject("info")
            val title = info?.optString("title", "") ?: ""
            // When ent or info is missing, every numeric field falls back to 0 and the title to an
            // empty string, so a successful but empty response still produces a TprClassInfo.
            classInfo = TprClassInfo(
                info?.optLong("roomid") ?: 0L,
                info?.optLong("cid") ?: 0L,
                info?.optLong("begints") ?: 0L,
                title,
                info?.optLong("lessonid") ?: 0L,
                info?.optLong("secid") ?: 0L,
                info?.optLong("kid") ?: 0L,
                info?.optInt("ctype") ?: 0,
            )
        }
    }

    /**
     * Observe / switch to a TPR task list for the given [taskType].
     */
    fun observeTaskList(
        owner: LifecycleOwner,
        taskType: Int,
        listener: Observer<TprTaskList>
    ) {
        // Each call adds the listener and posts a fresh TprTaskList for that type, so every
        // observer of the type receives the new instance.
        if (taskLists.get(taskType) == null) {
            taskLists.put(taskType, MutableLiveData())
        }
        taskLists[taskType].observe(owner, listener)
        taskLists[taskType].postValue(TprTaskList(taskType))
    }

    fun submitGuideVideoTask(taskId: Long, uri: String) {
        // 提交 TPR 引导视频任务
        val params = JSONObject()
        try {
            params.put("taskid", taskId)
            params.put("uri", uri)
        } catch (_: JSONException) {
        }
        val relativeUrl = "/rtc/generaltask/coursewarex/guide/video/task/perform"

        // The request is not tied to the query session, and a successful response changes no
        // state.
        HttpTaskBuilder(relativeUrl).setParams(
            params
        ).setListener { obj -> handleTaskPerformResponse(obj) }
            .execute()
    }


    private fun handleTaskPerformResponse(obj: HttpTask) {
        // Only failures are reported, as a toast carrying the server's error message.
        if (!obj.result.success) {
            RendavelToastUtils.instance.showToast(obj.result.errorMessage())
        }
    }
}
