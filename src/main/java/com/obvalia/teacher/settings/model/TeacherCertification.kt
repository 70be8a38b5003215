package com.obvalia.teacher.settings.model

import org.json.JSONObject

/**
 * One uploaded certificate: its type, the certificate number the teacher typed (identify), the
 * picture and its review status. Parsed from {type, identify, picture, status}.
 */
class TeacherCertification(
    val type: TeacherCertificationType?,
    val identify: String,
    val pictureUrl: String,
    val status: TeacherCertificationStatus
) {
    companion object {
        @JvmStatic
        fun parse(json: JSONObject): TeacherCertification {
            return TeacherCertification(
                TeacherCertificationType.fromValue(json.optInt("type")),
                json.optString("identify"),
                json.optString("picture"),
                TeacherCertificationStatus.fromValue(json.optInt("status"))
            )
        }
    }
}
