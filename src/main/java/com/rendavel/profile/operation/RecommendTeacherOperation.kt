/*
 * Fetches the list of recommended teachers and returns the parsed profiles through a callback. The
 * response gives the teachers as an array, plus two objects keyed by teacher id that hold each
 * teacher's certification type and teaching age. These two objects are merged into the profiles
 * before the callback is called.
 */
package com.rendavel.profile.operation

import android.content.Context
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.profile.profile.ServicerProfile

object RecommendTeacherOperation {
    fun fetchRecommendTeachers(context: Context?, callback: OnGetRecommendTeachers?) {
        // The request is tied to a lifecycle owner taken from the context, and the response is
        // passed to handleRecommendResponse.
        HttpTaskBuilder("/ugc/curriculum/excellent/get")
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
            .setListener({ task -> handleRecommendResponse(task, callback) })
            .execute()
    }

    private fun handleRecommendResponse(task: HttpTask, callback: OnGetRecommendTeachers?) {
        // A successful response with no "ent" or no "userinfos" still calls onSuccess, with an
        // empty list.
        if (task.result.success) {
            val teachers = ArrayList<ServicerProfile>()
            val json = task.result.data
            val ent = json.optJSONObject("ent")
            if (null != ent) {
                val userInfos = ent.optJSONArray("userinfos")
                val certificationTypes = ent.optJSONObject("teacertificationtype")
                val teachingAges = ent.optJSONObject("teachingage")
                if (null != userInfos) {
                    val size = userInfos.length()
                    for (i in 0 until size) {
                        val teacher = ServicerProfile()
                        teachers.add(teacher.parse(userInfos.optJSONObject(i)))
                        // The certification type and teaching age are found by the teacher's
                        // parsed id as a string key; if a map or its key is missing, the setter
                        // gets null or an empty string.
                        teacher.setCertificationType(certificationTypes?.optString(teacher.id.toString()))
                        teacher.setTeachingAge(teachingAges?.optString(teacher.id.toString()))
                    }
                }
            }
            callback?.onSuccess(teachers)
        } else {
            // A null callback just drops the result; nothing else sees the response.
            callback?.onFailure(task.result.errorMessage())
        }
    }

    interface OnGetRecommendTeachers {
        fun onSuccess(list: ArrayList<ServicerProfile>)
        fun onFailure(reason: String?)
    }
}
