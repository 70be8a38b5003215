/*
 * Sends the anchor-side create and edit requests for live courses and passes the results to
 * listener interfaces. Each method builds a JSON parameter object and posts it with
 * HttpTaskBuilder tied to the view model's lifeCycleOwner. It then reports either success or the
 * server's error message to an optional callback. On create, the room parsed from the response is
 * given the current account as its owner.
 */
package com.obvalia.live.anchor.create.viewmodel

import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.image.InnerPhoto
import com.obvalia.image.MemberInfo
import com.obvalia.live.common.model.DirectBroadcastingCategory
import com.obvalia.live.common.model.RoomInfo
import com.obvalia.live.common.model.SeriesDirectBroadcastingLesson
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.profile.profile.ServicerProfile
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 直播业务
 */
class DirectBroadcastingViewModel : RendaVelViewModel() {

    /**
     * 创建课程
     * @param postData 课程详细信息
     * @param coursewarePics 课件图片链 接
     * @param lessons 系列课单个课程时间
     * @param category 分类
     * @param broadcasting 回调
     */
    fun createBroadcast(
        postData: JSONObject,
        coursewarePics: JSONArray?,
        lessons: JSONArray?,
        category: DirectBroadcastingCategory?,
        broadcasting: OnCreateDirectBroadcasting?
    ) {

        // Optional pieces are added only when non-null, so a null category, lesson list or picture
        // list leaves that key out. The caller's postData is modified in place, and a
        // JSONException is only printed while the request is still sent.
        try {
            category?.apply {
                postData.put("category", this.id)
            }
            lessons?.apply {
                postData.put("lessions", this)
            }
            coursewarePics?.apply {
                postData.put("coursewarepics", this)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/ugc/livecast/create").setParams(postData).setLifecycleOwner(lifeCycleOwner).setListener {
            if (it.result.success) {
                val self = AccountImpl.instance()
                // If ent or info is absent from the response, null is handed to RoomInfo.parse.
                val ent: JSONObject? = it.result.data?.optJSONObject("ent")
                val info: JSONObject? = ent?.optJSONObject("info")
                val roomInfo: RoomInfo = RoomInfo().parse(info)
                // The owner is built from the local account, with the avatar passed for both image
                // arguments of MemberInfo and the app type taken from BaseApp.
                roomInfo.owner = ServicerProfile(
                    MemberInfo(
                        self.getUserId(),
                        self.getNickName(),
                        self.getAvatar(),
                        self.getAvatar(),
                        BaseApp.getAppType()
                    )
                )
                broadcasting?.onCreateSuccess(roomInfo)
            } else {
                broadcasting?.onCreateFailed(it.result.errorMessage())
            }
        }.execute()
    }

    /**
     *  修改课程数据
     * @param lid 直播直播ID
     * @param content 公告
     * @param cover 课程封面
     * @param category 课程分类
     * @param courseWarePicList 课件图片连接
     * @param broadcasting 回调
     */
    fun updateDetails(
        lid: Long,
        title: String?,
        content: String?,
        cover: InnerPhoto,
        category: DirectBroadcastingCategory,
        isTestView: Boolean,
        courseWarePicList: JSONArray?,
        broadcasting: OnChangeDirectBroadcasting?
    ) {
        val params: JSONObject = JSONObject()
        try {
            params.put("lid", lid)
            // Whitespace and control characters up to ' ' are trimmed from both ends. A null value
            // becomes an empty string, so the key is always present.
            params.put("desc", content?.trim { it <= ' ' } ?: "")
            params.put("title", title?.trim { it <= ' ' } ?: "")
            params.put("avatar", cover.getUrl())
            params.put("category", category.id)
            courseWarePicList?.apply {
                params.put("coursewarepics", this)
            }
            // The server flag uses 1 for a test view and 2 otherwise, never 0.
            params.put("istesview", if (isTestView) 1 else 2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/ugc/livecast/updatedetails").setParams(params).setLifecycleOwner(lifeCycleOwner).setListener {
            if (it.result.success) {
                broadcasting?.onChangeSuccess()
            } else {
                broadcasting?.onChangeFailed(it.result.errorMessage())
            }
        }.execute()
    }

    /**
     *  修改课程时间
     * @param lid 直播ID
     * @param lessonId 系列课单个课程id
     * @param beginTime 直播开始时间
     * @param lesson 回调
     */
    fun updateLessonBeginTime(
        lid: Long,
        lessonId: Long,
        beginTime: Long,
        title: String?,
        lesson: OnUpdateSeriesDirectBroadcastingLesson?
    ) {
        val params: JSONObject = JSONObject()
        try {
            params.put("lid", lid)
            params.put("lessionid", lessonId)
            params.put("beginst", beginTime)
            // With org.json, putting a null title removes the key rather than storing null.
            params.put("title", title)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/ugc/livecast/chg/lession/beginst").setParams(params).setLifecycleOwner(lifeCycleOwner).setListener {
            if (it.result.success) {
                // Success is reported only when both a listener and ent.info exist, so a
                // successful update with no info raises no callback.
                val ent: JSONObject? = it.result.data.optJSONObject("ent")
                val info: JSONObject? = ent?.optJSONObject("info")
                if (lesson != null && info != null) {
                    lesson.onUpdateSuccess(SeriesDirectBroadcastingLesson().parse(info))
                }
            } else {
                lesson?.onUpdateFailed(it.result.errorMessage())
            }
        }.execute()
    }

    companion object
}
