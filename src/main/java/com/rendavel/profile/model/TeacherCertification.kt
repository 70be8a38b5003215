/*
 * Holds one teacher certification as the server sends it. fromJson reads the picture URL from the
 * "picture" key, and through the opt getters it turns missing keys into 0 or an empty string.
 */
package com.rendavel.profile.model

import org.json.JSONObject
import java.io.Serializable

/** A certification the teacher uploaded (TESOL, teaching licence...), with its picture. */
class TeacherCertification(
    val type: Int,
    val identify: String,
    val pictureUrl: String,
    val status: Int
) : Serializable {
    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject): TeacherCertification {
            return TeacherCertification(
                json.optInt("type"),
                json.optString("identify"),
                json.optString("picture"),
                json.optInt("status")
            )
        }
    }
}
