/*
 * Loads a teacher's profile page data through several separate requests, each of which fills its
 * own LiveData. The UI observes only the read-only LiveData fields. Each method can be called on
 * its own and in any order. Its listener parses one endpoint's "ent" payload and posts a result.
 * On failure, most methods post an empty list, a null text or a default object instead of leaving
 * the old value in place. Only updateProfile shows an error toast and updates the follow state
 * shared through FollowManager.
 */
package com.rendavel.profile.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.rendavel.profile.model.ClassroomInfo
import com.rendavel.profile.model.TeacherCertification
import com.rendavel.profile.model.TeacherCertificationStatus
import com.rendavel.profile.model.TeacherComment
import com.obvalia.baselogic.utils.manage.SSLevelStudentChecker
import com.obvalia.compose.extension.findFirst
import com.obvalia.compose.extension.forEachItem
import com.obvalia.talk.baseservice.badge.Badge
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.profile.filter.UserLabel
import com.obvalia.talk.profile.follow.FollowManager
import com.obvalia.talk.profile.profile.ServicerProfile
import org.json.JSONObject

class TeacherProfileViewModel: RendaVelViewModel() {

    private val profileData = MutableLiveData<ServicerProfile>()
    val profile: LiveData<ServicerProfile> = profileData

    private val labelsData = MutableLiveData<List<UserLabel>>()
    val labels: LiveData<List<UserLabel>> = labelsData

    /**
     * Holds the result of the level-student check that runs after a profile loads.
     */
    private val levelStudentData = MutableLiveData<Boolean>()
    val levelStudent: LiveData<Boolean> = levelStudentData

    /**
     * Is true once the profile and the level check have both finished, and false when the profile
     * request fails.
     */
    private val progressData = MutableLiveData<Boolean>()
    val progress: LiveData<Boolean> = progressData

    private val educationData = MutableLiveData<String?>()
    val education: LiveData<String?> = educationData

    private val workExperienceData = MutableLiveData<String?>()
    val workExperience: LiveData<String?> = workExperienceData

    private val certificationsData = MutableLiveData<List<TeacherCertification>>()
    val certifications: LiveData<List<TeacherCertification>> = certificationsData

    private val badgesData = MutableLiveData<List<Badge>>()
    val badges: LiveData<List<Badge>> = badgesData

    private val commentData = MutableLiveData<TeacherComment>()
    val comment: LiveData<TeacherComment> = commentData

    private val classroomData = MutableLiveData<ClassroomInfo>()
    val classroom: LiveData<ClassroomInfo> = classroomData

    companion object

    fun updateProfile(uid: Long) {
        HttpTaskBuilder("/profile/teacher/other/v2")
            .addParam("user_id", uid)
            .setListener { task ->
                if (task.result.success) {
                    // The follow state is written to FollowManager before the profile is posted,
                    // so observers that react to the profile already see the current follow state.
                    FollowManager.getInstance().setFollowed(uid, task.result.data.optBoolean("isfollowed"))
                    profileData.setValue(ServicerProfile().parse(task.result.data))
                    // Progress becomes true only inside this callback, so the page waits for the
                    // level check as well as the profile.
                    SSLevelStudentChecker.check { isChecked ->
                        levelStudentData.setValue(isChecked)
                        progressData.setValue(true)
                    }
                } else {
                    progressData.setValue(false)
                    RendavelToastUtils.showToast(task.result.errorMessage())
                }
            }
            .execute()
    }

    fun getTeacherLabels(uid: Long) {
        HttpTaskBuilder("/teacher/tag/uid/map/list")
            .addParam("uid", uid)
            .addParam("status", 0)
            .addParam("offset", 0)
            .setListener { task ->
                val dataList = ArrayList<UserLabel>()
                val json = task.result
                if (json.success) {
                    json.data.optJSONObject("ent")?.optJSONArray("items")?.forEachItem {
                        dataList.add(UserLabel().parse(it as JSONObject))
                    }
                }
                labelsData.setValue(dataList)
            }
            .execute()
    }

    fun getTeacherWorkExperience(uid: Long) {
        HttpTaskBuilder("/base/account/workexperience/list").addParam("owner", uid)
            .setListener { task ->
                val json = task.result
                if (json.success) {
                    // Only the first JSONObject among the items is used; any later entries are
                    // ignored.
                    val item = json.data.optJSONObject("ent")?.optJSONArray("items")?.findFirst { it is JSONObject }
                    if (item != null) {
                        item as JSONObject
                        // The two fields are joined with a space; a missing field becomes an empty
                        // string, for example " Engineer" when "company" is absent.
                        workExperienceData.setValue("${item.optString("company")} ${item.optString("title")}")
                        return@setListener
                    }
                }
                // Is reached on failure, on a missing "ent" or "items", or when no item is an
                // object, and clears any earlier value.
                workExperienceData.setValue(null)
            }.execute()
    }

    fun loadClassroom(uid: Long) {
        HttpTaskBuilder("/rtc/teaching/preparation/toponescore/get").addParam("uid", uid)
            .setListener { task ->
                val data: ClassroomInfo
                // Both task and result are checked for null here, so a missing response falls
                // through to the default ClassroomInfo.
                val ent = if (task?.result?.success == true) task.result.data?.optJSONObject("ent") else null
                if (ent != null) {
                    // Each field reads the nested "data" object again; if it is missing, every id
                    // and URL field becomes "", while msg still comes from "ent".
                    data = ClassroomInfo(
                        msg = ent.optString("msg"),
                        roomId =  ent.optJSONObject("data")?.optString("roomid") ?: "",
                        thumbnailUrl = ent.optJSONObject("data")?.optString("url") ?: "",
                        cid = ent.optJSONObject("data")?.optString("cid") ?: "",
                        levelText = ent.optJSONObject("data")?.optString("leveltext") ?: "",
                        uid = ent.optJSONObject("data")?.optString("uid") ?: "",
                    )
                } else {
                    // The default ClassroomInfo is posted, so observers can tell that no classroom
                    // was found rather than waiting for a value.
                    data = ClassroomInfo()
                }
                classroomData.setValue(data)
            }.execute()
    }

    fun getTeacherBadge(teaid: Long) {
        HttpTaskBuilder("/teacherapi/honour/certificate/list").addParam("teaid", teaid)
            .setListener { task ->
                val list = ArrayList<Badge>()
                val json = task.result
                if (json.success) {
                    json.data.optJSONObject("ent")?.optJSONArray("badgeinfos")?.forEachItem {
                        if (it is JSONObject) {
                            val badge = Badge().parse(it)
                            // Entries that Badge.parse rejects as null are skipped, so the list
                            // can be shorter than "badgeinfos".
                            if (badge != null) {
                                list.add(badge)
                            }
                        }
                    }
                }
                badgesData.setValue(list)
            }.execute()
    }

    fun getTeacherCertification(uid: Long) {
        HttpTaskBuilder("/teacherapi/teacherapply/certification/getbystatus")
            .addParam("uid", uid)
            .addParam("status", TeacherCertificationStatus.SUCCESS.value)
            .addParam("offset", 0)
            .setListener { task ->
                val list = ArrayList<TeacherCertification>()
                val json = task.result
                if (json.success) {
                    json.data.optJSONObject("ent")?.optJSONArray("items")?.forEachItem {
                        if (it is JSONObject) {
                            list.add(TeacherCertification.fromJson(it))
                        }
                    }
                }
                certificationsData.setValue(list)
            }.execute()
    }

    fun loadComment(tuid: Long) {
        HttpTaskBuilder("/wechat/enjoynote/comment/get").addParam("tuid", tuid)
            .setListener { task ->
                val data: TeacherComment
                val json = task.result
                // Failure and a missing "ent" both fall back to score 0.0 with 0 comments, as does
                // a present "ent" without "teacher_cn".
                val comment = if (json.success) json.data.optJSONObject("ent") else null
                if (comment != null) {
                    data = TeacherComment(
                        score = comment.optDouble("teacher_cn", 0.0),
                        times = comment.optInt("number")
                    )
                } else {
                    data = TeacherComment(0.0, 0)
                }
                commentData.setValue(data)
            }.execute()
    }

    fun getTeacherEducation(uid: Long) {
        HttpTaskBuilder("/base/account/edu/list").addParam("owner", uid)
            .setListener { task ->
                val json = task.result
                if (json.success) {
                    // Works the same way as the work-experience lookup: only the first object in
                    // the list is used, and its fields are joined with a space.
                    val item = json.data.optJSONObject("ent")?.optJSONArray("items")?.findFirst { it is JSONObject }
                    if (item != null) {
                        item as JSONObject
                        educationData.setValue("${item.optString("school")} ${item.optString("major")}")
                        return@setListener
                    }
                }
                // Null is posted whenever no education entry could be read, which clears any value
                // shown before.
                educationData.setValue(null)
            }.execute()
    }
}
