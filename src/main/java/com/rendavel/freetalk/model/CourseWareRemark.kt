package com.rendavel.freetalk.model

import org.json.JSONObject

/**
 * What the courseware's author noted for the teacher on one page ("remark").
 */
class CourseWareRemark(json: JSONObject?) {
    private val remark: String = json?.optString("remark") ?: ""

    fun getRemark() = remark
}
