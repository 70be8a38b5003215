package com.obvalia.course.list

import com.obvalia.course.base.Course
import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONObject

/**
 * The lessons of a category, a page at a time, from the path given; the answer's "headerimage"
 * is the category's picture.
 */
class OffPriceLessonList(private val path: String) : QueryList<Course>() {
    private var headerImage = ""

    fun headerImageUrl(): String = headerImage

    override fun getQueryUrlSuffix(): String = path

    override fun parseItem(json: JSONObject): Course = Course().parse(json)

    override fun parseNotItemEntityBeforeItems(ent: JSONObject) {
        headerImage = ent.optString("headerimage")
    }
}
