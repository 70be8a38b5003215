package com.obvalia.report.model

import com.obvalia.image.MemberInfo
import org.json.JSONObject

/**
 * A report the teacher made on a student: who, what was written and when (in seconds).
 */
class ReportDetail(val student: MemberInfo?, val content: String, val createTime: Long) {
    companion object {
        fun parse(json: JSONObject): ReportDetail {
            val student = json.optJSONObject("student")
            return ReportDetail(student?.let { MemberInfo().parse(it) }, json.optString("content"), json.optLong("ct"))
        }
    }
}
