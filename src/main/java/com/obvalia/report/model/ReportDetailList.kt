package com.obvalia.report.model

import com.obvalia.talk.baseservice.query.QueryList
import org.json.JSONObject

/**
 * The teacher's reports, newest first: on one student, or with [all] on every student.
 */
class ReportDetailList(private val studentId: Long) : QueryList<ReportDetail>() {
    var all = false

    override fun getQueryUrlSuffix(): String = "/report/student/list"

    override fun fillQueryBody(body: JSONObject) {
        super.fillQueryBody(body)
        body.put("student", studentId)
        body.put("all", all)
    }

    override fun parseItem(json: JSONObject): ReportDetail = ReportDetail.parse(json)
}
