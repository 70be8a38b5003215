package com.obvalia.taskcenter.picbooktask

import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONObject

/**
 * The teacher's picture-book reading tasks, page by page. International accounts of the global
 * build read them from the picture-book host (PictureBookDomainManager).
 */
class PictureBookTaskList : QueryList<PictureBookTask>() {

    override fun getQueryUrlSuffix(): String {
        return PictureBookDomainManager.getServerUrl() + "/rtc/generaltask/picturebook/read/task/list"
    }

    override fun parseItem(json: JSONObject): PictureBookTask {
        return PictureBookTask().parse(json)
    }
}
