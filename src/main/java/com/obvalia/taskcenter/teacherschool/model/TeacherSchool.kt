package com.obvalia.taskcenter.teacherschool.model

import org.json.JSONObject

/**
 * One article of the teacher school. A tap opens its route, or its link when it has no route.
 */
class TeacherSchool {
    var id: Long = 0
        private set

    var title: String? = null
        private set

    var description: String? = null
        private set

    var avatar: String? = null
        private set

    var viewCount: Int = 0
        private set

    var isOfficial: Boolean = false
        private set

    var route: String? = null
        private set

    var linkUrl: String? = null
        private set

    private var createTime: Long = 0

    /**
     * When the article was written, in seconds.
     */
    fun createTime(): Long {
        return createTime
    }

    fun parse(json: JSONObject): TeacherSchool {
        id = json.optLong("id")
        title = json.optString("title")
        description = json.optString("description")
        avatar = json.optString("avatar")
        viewCount = json.optInt("viewcount")
        isOfficial = json.optBoolean("isofficial")
        route = json.optString("route")
        linkUrl = json.optString("linkurl")
        createTime = json.optLong("ct")
        return this
    }
}
