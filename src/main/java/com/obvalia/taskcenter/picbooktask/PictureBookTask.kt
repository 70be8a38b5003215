package com.obvalia.taskcenter.picbooktask

import org.json.JSONObject

/**
 * One picture-book reading task: a book (title, cover) the teacher reads, how many of its pages
 * are read, and the route that opens the reading.
 */
class PictureBookTask {
    var id: Long = 0
        private set
    var title: String = ""
        private set
    var cover: String = ""
        private set
    var readPages: Int = 0
        private set
    var totalPages: Int = 0
        private set
    var route: String = ""
        private set

    fun parse(json: JSONObject): PictureBookTask {
        id = json.optLong("id")
        title = json.optString("title")
        cover = json.optString("cover")
        readPages = json.optInt("read")
        totalPages = json.optInt("total")
        route = json.optString("route")
        return this
    }
}
