/*
 * Queries the constructor's url page by page and adds the current classify to each query body
 * after the base class's fields.
 */
package com.obvalia.taskcenter.teacherschool.model

import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONException
import org.json.JSONObject

/**
 * The teacher-school articles of one classify, paged from the given url ({offset, classify}).
 */
class TeacherSchoolList(private val url: String) : QueryList<TeacherSchool>() {
    /**
     * Sent as 0 until setClassify is called; a change applies to the next query.
     */
    private var classify: Int = 0

    fun setClassify(classify: Int) {
        this.classify = classify
    }

    override fun getQueryUrlSuffix(): String {
        return url
    }

    override fun parseItem(json: JSONObject): TeacherSchool {
        return TeacherSchool().parse(json)
    }

    @Throws(JSONException::class)
    override fun fillQueryBody(body: JSONObject) {
        super.fillQueryBody(body)
        body.put("classify", classify)
    }
}
