/*
 * Holds one abnormal class record read from server JSON, and every field except user is read-only
 * outside the class. parse fills a new instance through opt getters, so a null object or a missing
 * key leaves 0, an empty string, false or UnHandle.
 */
package com.rendavel.teacher.afterclass.abnormal.model

import com.obvalia.image.MemberInfo
import java.io.Serializable
import org.json.JSONObject

class Abnormal : Serializable {
    var lessonId: Long = 0L
        private set
    var studentId: Long = 0L
        private set
    var teacherId: Long = 0L
        private set
    var abnormalTitle: String = ""
        private set
    var abnormalDesc: String = ""
        private set
    var classTime: Long = 0L
        private set
    var appeal: Boolean = false
        private set
    var status: AbnormalStatus = AbnormalStatus.UnHandle
        private set
    var createTime: Long = 0L
        private set
    var updateTime: Long = 0L
        private set
    var studentName: String = ""
        private set
    /**
     * This field has a public setter so that AbnormalList can attach the student's profile after
     * parse. It stays null when no user matches.
     */
    var user: MemberInfo? = null

    companion object {
        fun parse(json: JSONObject?): Abnormal {
            val abnormal = Abnormal()
            abnormal.lessonId = json?.optLong("lessonid") ?: 0
            abnormal.studentId = json?.optLong("stuid") ?: 0
            abnormal.teacherId = json?.optLong("teaid") ?: 0
            abnormal.abnormalTitle = json?.optString("abn") ?: ""
            abnormal.abnormalDesc = json?.optString("abntext") ?: ""
            abnormal.classTime = json?.optLong("stamp") ?: 0
            abnormal.appeal = json?.optBoolean("appeal") ?: false
            // A missing status reads as 0, which matches no enum value, so it becomes UnHandle.
            abnormal.status = AbnormalStatus.fromValue(json?.optInt("status") ?: 0)
            abnormal.createTime = json?.optLong("ct") ?: 0
            abnormal.updateTime = json?.optLong("ut") ?: 0
            abnormal.studentName = json?.optString("stu_name") ?: ""
            return abnormal
        }
    }
}
