/*
 * Sends two HTTP requests for the teacher appointment screens and hands the parsed results to
 * caller callbacks: one for the official-teacher restriction tip and one for a banner list. The
 * restriction request goes through the supplied QueryRoutineSession builder when there is one, and
 * otherwise through HttpTaskBuilder tied to the lifecycle owner. Both paths end in
 * dispatchRestrictResult. The banner request sends position 2 and turns the reply into Banner
 * objects, falling back to an empty list on any failure. The object keeps no state between calls.
 */
package com.obvalia.teacher.appointment.operation

import androidx.lifecycle.LifecycleOwner
import com.obvalia.baselogic.banner.Banner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import org.json.JSONObject

object ScheduleTableOperation {
    /**
     * dispatchRestrictResult calls exactly one of these per response; onSuccess gets null when the
     * reply has no "ent" object.
     */
    interface OnOfficialTeacherRestrict {
        fun onSuccess(data: String?)
        fun onFailure(errorMsg: String?)
    }


    /**
     * 请求是否机构老师的弹窗限制
     * @param owner LifecycleOwner?
     * @param builder Builder?
     * @param restrict OnOfficialTeacherRestrict?
     */
    fun requestTeacherRestrict(
        owner: LifecycleOwner?,
        builder: QueryRoutineSession.Companion.Builder?,
        restrict: OnOfficialTeacherRestrict?
    ) {
        // A non-null builder takes precedence, and on that path the owner argument is not used.
        if (builder != null) {
            builder.request(
                "/teacherapi/tearating/official/teacher/restrict",
                JSONObject()
            ) { task: HttpTask ->
                onRestrictResponse(restrict, task)
            }
        } else {
            HttpTaskBuilder("/teacherapi/tearating/official/teacher/restrict")
                .setLifecycleOwner(owner)
                .setListener { task: HttpTask? ->
                    onRestrictRequestResult(restrict, task)
                }
                .execute()
        }
    }


    /**
     * This listener receives a non-null task, while onRestrictRequestResult receives a nullable
     * one; both forward to the same dispatch.
     */
    private fun onRestrictResponse(restrict: OnOfficialTeacherRestrict?, task: HttpTask) {
        dispatchRestrictResult(task, restrict)
    }

    private fun onRestrictRequestResult(restrict: OnOfficialTeacherRestrict?, task: HttpTask?) {
        dispatchRestrictResult(task, restrict)
    }


    /**
     * 加载轮播图
     * @param owner LifecycleOwner?
     * @param success Function1<ArrayList<Banner>, Unit>
     */
    fun loadBannerList(
        owner: LifecycleOwner?,
        success: ((list: ArrayList<Banner>) -> Unit)
    ) {
        // The fixed "position" value 2 selects which banner slot the server returns.
        HttpTaskBuilder("/teacherapi/teachercommon/other/position/banner/list")
            .addParam("position", 2)
            .setLifecycleOwner(owner)
            .setListener { task ->
                parseBannerResponse(success, task)
            }
            .execute()
    }

    /**
     * Reads data.ent.bannerlist and always completes by invoking success, either with the parsed
     * list or with an empty one.
     */
    private fun parseBannerResponse(
        success: ((list: ArrayList<Banner>) -> Unit),
        task: HttpTask
    ) {
        try {
            val response = task.result
            if (response.success) {
                val ent: JSONObject? = response.data.optJSONObject("ent")
                val arrayList = ent?.optJSONArray("bannerlist")

                // This runs only when the array exists, and the return skips the empty-list
                // fallback below.
                arrayList?.run {
                    val results: ArrayList<Banner> = ArrayList()
                    val length = this.length()
                    for (i in 0 until length) {
                        val jsonObject = this.optJSONObject(i)
                        val img: String? = jsonObject?.optString("imgurl")
                        val route: String? = jsonObject?.optString("route")
                        // An entry lacking either field is skipped, because optString gives "" for
                        // an absent key. For example, three entries where the second has no route
                        // yield two banners.
                        if (!img.isNullOrEmpty() && !route.isNullOrEmpty()) {
                            results.add(Banner(img, route))
                        }
                    }

                    success.invoke(results)
                    return
                }
            }

            // This is reached when the response failed or when "ent" or "bannerlist" is missing.
            success.invoke(arrayListOf())
        } catch (e: Exception) {
            success.invoke(arrayListOf())
        }
    }


    private fun dispatchRestrictResult(task: HttpTask?, restrict: OnOfficialTeacherRestrict?) {
        // A null task or a null result is treated as a failure, just like an unsuccessful
        // response.
        if (task?.result?.success == true) {
            task.run {
                this.result.run {
                    val ent: JSONObject? = this.data.optJSONObject("ent")
                    restrict?.onSuccess(ent?.optString("fillratetip"))
                }
            }
        } else {
            // The message is null when there is no task or result to read it from.
            restrict?.onFailure(task?.result?.errorMessage())
        }
    }
}
