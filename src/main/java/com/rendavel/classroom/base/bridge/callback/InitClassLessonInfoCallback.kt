/*
 * Callback that receives lesson information as a possibly null JSONObject.
 */
package com.rendavel.classroom.base.bridge.callback

import org.json.JSONObject

interface InitClassLessonInfoCallback {
    /**
     * 更新课程信息
     */
    fun onClassLessonInfo(info: JSONObject?)
}
