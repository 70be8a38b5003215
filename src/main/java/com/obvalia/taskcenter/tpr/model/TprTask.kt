package com.obvalia.taskcenter.tpr.model

import org.json.JSONObject

/**
 * One TPR video task: a courseware section (kid, secid, courseware cid) for which the teacher
 * uploads a guide video. status: 1 to upload, 3 uploaded (in review), 5 accepted. cover and
 * videoUrl are the uploaded video's cover and address, empty before an upload.
 */
class TprTask {
    var id: Long = 0
        private set
    var kid: Long = 0
        private set
    var secid: Long = 0
        private set
    var courseWareId: Long = 0
        private set
    var status: Int = 0
        private set
    var imageUrl: String = ""
        private set
    var content: String = ""
        private set
    var cover: String = ""
        private set
    var videoUrl: String = ""
        private set

    fun parse(json: JSONObject): TprTask {
        id = json.optLong("id")
        kid = json.optLong("kid")
        secid = json.optLong("secid")
        courseWareId = json.optLong("cid")
        status = json.optInt("status")
        imageUrl = json.optString("picture")
        content = json.optString("content")
        cover = json.optString("videopreface")
        videoUrl = json.optString("video")
        return this
    }
}
