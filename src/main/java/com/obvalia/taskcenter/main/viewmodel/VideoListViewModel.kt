/*
 * Loads the teacher's excellent-video task list and can send a remark request for one video.
 * applyFilters stores level, version and task status, then calls fetch. params rebuilds the
 * request body from these values on each read, with coursetype fixed at 0. parseItem turns each
 * JSON item into a Video and keeps its secid, which submitRemark later posts with the teacher id.
 */
package com.obvalia.taskcenter.main.viewmodel

import com.obvalia.account.AccountImpl
import com.obvalia.compose.data.DataListViewModel
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.taskcenter.main.model.Video
import org.json.JSONObject

class VideoListViewModel : DataListViewModel<Video>() {

    private var level: Int = 0
    private var version: Int = 0
    private var taskStatus: Int = 0

    override val params: JSONObject get() {
        val obj = JSONObject()
        obj.put("teaid", AccountImpl.instance().getUserId())
        obj.put("coursetype", 0)
        obj.put("level", level)
        obj.put("ver", version)
        obj.put("task_status", taskStatus)
        return obj
    }

    override val url: String get() {
        return "/rtc/lessonpreparation/teacher/view/excellent/video/task/list"
    }

    /**
     * isInit is passed to fetch unchanged.
     */
    fun applyFilters(selectedLevel: Int, selectedVersion: Int, selectedState: Int, isInit: Boolean) {
        this.level = selectedLevel
        this.version = selectedVersion
        this.taskStatus = selectedState
        fetch(isInit)
    }

    /**
     * Missing keys become 0 or empty strings. The idx field fills the Video's first value and
     * route fills its URL.
     */
    override fun parseItem(json: JSONObject?): Video? {
        json ?: return null
        val videoId = json.optInt("idx")
        val videoName = json.optString("title")
        val videoUrl = json.optString("route")
        val videoComment = json.optString("excellent_video_remark")
        val secId = json.optLong("secid")
        val video = Video(videoId, videoName, videoUrl, videoComment, secId)
        return video
    }

    /**
     * Nothing is sent for a null video. The request is built and executed without its result being
     * read here.
     */
    fun submitRemark(video: Video?) {
        if (video != null) {
            HttpTaskBuilder("/rtc/lessonpreparation/teacher/view/excellent/video/remark/set")
                .addParam("teaid", AccountImpl.instance().getUserId())
                .addParam("secid", video.secId)
                .execute()
        }
    }

}
