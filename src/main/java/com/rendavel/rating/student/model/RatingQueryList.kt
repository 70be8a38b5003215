/*
 * A server query list of one owner's ratings at /rating/teacher/list. The base class's request
 * body gets the owner plus an optional limit and course id, and Rating.parse reads each returned
 * item.
 */
package com.rendavel.rating.student.model

import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONObject

/**
 * The ratings a teacher got, newest first, of all courses or of one.
 */
class RatingQueryList(private val ownerId: Long) : QueryList<Rating>() {
    private var limit = 0
    private var courseId = 0L

    fun setLimit(limit: Int) {
        this.limit = limit
    }

    fun setCourseId(courseId: Long) {
        this.courseId = courseId
    }

    override fun getQueryUrlSuffix(): String = "/rating/teacher/list"

    override fun fillQueryBody(body: JSONObject) {
        super.fillQueryBody(body)
        body.put("owner", ownerId)
        // Zero, the default, leaves limit and cid out of the body. With both at 0, only owner is
        // added to the base fields.
        if (limit > 0) {
            body.put("limit", limit)
        }
        if (courseId > 0) {
            body.put("cid", courseId)
        }
    }

    override fun parseItem(json: JSONObject): Rating = Rating.parse(json)
}
