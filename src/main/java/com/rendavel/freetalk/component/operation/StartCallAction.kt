/*
 * Runs the checks that come before opening the call screen, for both course calls and topic-based
 * free calls. Each entry point first reopens an existing session or sends guests to login. It then
 * asks the server for the servicer's status through fetchServicerStatus, whose asynchronous reply
 * handleServicerStatus passes to an OnGetServicerStatus callback. That callback either launches
 * CallNewActivity or shows a toast. Course calls without a chosen purchase also load unfinished
 * purchases and may offer a picker sheet.
 */
package com.rendavel.freetalk.component.operation

import android.app.Activity
import android.content.Context
import cn.cydevex.ui.widget.XCEditSheet
import cn.cydevex.ui.widget.XCProgressHUD
import com.rendavel.freetalk.CallNewActivity
import com.rendavel.freetalk.R
import com.rendavel.freetalk.session.CallManagerImpl
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.course.base.CoursePurchase
import com.obvalia.course.trade.CourseTrade
import com.obvalia.data.UmengTransmit
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.talk.profile.profile.ServicerStatus
import com.obvalia.utils.FormatUtils
import org.json.JSONException
import org.json.JSONObject

object StartCallAction {
    /**
     * Receives the outcome of one completed status lookup: handleServicerStatus calls exactly one
     * of these methods, after dismissing the HUD.
     */
    interface OnGetServicerStatus {
        fun onStatusLoaded(status: ServicerStatus)
        fun onStatusError(msg: String)
    }

    /**
     * Shows a progress HUD and posts the uid to the status endpoint, with the request tied to the
     * activity's lifecycle. The HUD stays up until handleServicerStatus runs.
     */
    private fun fetchServicerStatus(activity: Activity, uid: Long, status: OnGetServicerStatus?) {
        val jsonObject = JSONObject()
        try {
            // A JSONException is only printed, so the request is still sent.
            jsonObject.put("user_id", uid)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        XCProgressHUD.show(activity, true)
        HttpTaskBuilder("/status/getuserstatus").setParams(jsonObject)
            .setLifecycleOwner(HttpTaskBuilder.ownerOf(activity))
            .setListener { httpTask -> handleServicerStatus(activity, status, httpTask) }
            .execute()
    }

    private fun handleServicerStatus(activity: Activity, status: OnGetServicerStatus?, httpTask: HttpTask) {
        XCProgressHUD.dismiss(activity)

        val result = httpTask.result
        if (result.success) {
            status?.apply {
                // The status code comes from the data object's status field, and a missing field
                // reads as 0.
                onStatusLoaded(ServicerStatus.fromValue(result.data.optInt("status")))
            }
        } else {
            status?.apply {
                onStatusError(result.errorMessage())
            }
        }
    }

    private fun openCallActivity(context: Context, profile: ServicerProfile?, callType: Int, purchase: CoursePurchase?) {
        CallNewActivity.launchCall(context, profile, callType, purchase)
    }

    /**
     * Outcomes arrive asynchronously, as screens or toasts, so there is no return value.
     */
    fun startCall(context: Activity, profile: ServicerProfile, callType: Int, purchase: CoursePurchase?) {
        val session = CallManagerImpl.getInstance().session
        // While a session exists, the call page reopens with no profile or purchase, and no second
        // call is started.
        if (session != null) {
            openCallActivity(context, null, callType, null)
            return
        }
        if (AccountImpl.instance().isGuest()) {
            BaseAppHelper.openLoginPage(context)
            return
        }
        fetchServicerStatus(context, profile.id, object : OnGetServicerStatus {
            override fun onStatusLoaded(status: ServicerStatus) {
                UmengTransmit.onEvent("call", "获取老师状态： ${status.getDescription()}")
                // Only an online servicer leads to a call. Offline and busy show a toast, and any
                // other status does nothing.
                if (status == ServicerStatus.kOnline) {
                    // A purchase supplied by the caller skips the course lookup and is used
                    // directly.
                    if (purchase == null) {
                        CourseTrade.getUnFinishedCourses(context, profile.id, object : CourseTrade.OnGetUnFinishedCourse {
                            override fun onSuccess(purchases: ArrayList<CoursePurchase>, amount: Long) {
                                // With no unfinished purchases there is nothing to choose, so the
                                // call opens without a sheet.
                                if (purchases.isEmpty()) {
                                    UmengTransmit.onEvent("call", "获取课程购买列表为空")
                                    openCallActivity(context, profile, callType, purchase)
                                    return@onSuccess
                                }

                                UmengTransmit.onEvent("call", "弹出呼叫弹框")
                                val items = ArrayList<XCEditSheet.Item>()

                                // Item ids are purchase indexes, so purchases without a course
                                // leave gaps. For example, with three purchases where the second
                                // has no course, the ids are 0 and 2, then 3 for the direct
                                // option, and choosing 2 maps back to purchases[2].
                                for (i in purchases.indices) {
                                    val item = purchases[i]
                                    if (item.getCourse() != null) {
                                        items.add(XCEditSheet.Item(i, item.getCourse().getName()))
                                    }
                                }
                                // The last entry, indexed after all purchases, is the direct call option
                                items.add(
                                    XCEditSheet.Item(
                                        purchases.size,
                                        context.getString(
                                            R.string.call_direct_option,
                                            context.getString(R.string.call_direct_amount, FormatUtils.formatMoney(amount))
                                        )
                                    )
                                )

                                val title = context.getString(R.string.call_mode_select_tip)
                                XCEditSheet.show(
                                    context,
                                    title,
                                    items
                                ) { i ->
                                    if (i < purchases.size) {
                                        UmengTransmit.onEvent("call", "选择呼叫课程")
                                        // A chosen course always uses call type 3, whatever
                                        // callType was passed in.
                                        openCallActivity(context, profile, 3, purchases[i])
                                        return@show
                                    }

                                    UmengTransmit.onEvent("call", "选择呼直接呼叫")
                                    openCallActivity(context, profile, callType, purchase)
                                }
                            }

                            override fun onFailed(msg: String) {
                                UmengTransmit.onEvent("call", "获取课程购买列表失败")
                                // A failed course lookup falls back to a direct call instead of
                                // blocking it.
                                openCallActivity(context, profile, callType, purchase)
                            }
                        })
                    } else {
                        openCallActivity(context, profile, callType, purchase)
                    }
                    return
                }

                if (status == ServicerStatus.kOffline) {
                    RendavelToastUtils.showToast(context.getString(R.string.call_servicer_offline))
                    return
                }

                if (status == ServicerStatus.kBusy) {
                    RendavelToastUtils.showToast(context.getString(R.string.call_servicer_busy))
                }
            }

            override fun onStatusError(msg: String) {
                // If the status cannot be fetched, the call page opens anyway with the original
                // arguments.
                openCallActivity(context, profile, callType, purchase)
            }
        })
    }

    private fun openFreeCallActivity(context: Context, profile: ServicerProfile?, titleCn: String?, titleEn: String?, topicId: Long) {
        CallNewActivity.launchTopicCall(context, profile, titleCn, titleEn, topicId)
    }

    /**
     * Returns true when the request was handled (session reopened, login shown, or status lookup
     * sent). Returns false only when no profile is given. The status outcome arrives later and
     * does not change the returned value.
     */
    fun startFreeCall(context: Activity, profile: ServicerProfile?, titleCn: String?, titleEn: String?, topicId: Long): Boolean {
        val session = CallManagerImpl.getInstance().session
        if (session != null) {
            // An ongoing session is reopened without topic data, so the given topic is ignored.
            openFreeCallActivity(context, null, null, null, 0)
            return true
        }

        if (AccountImpl.instance().isGuest()) {
            BaseAppHelper.openLoginPage(context)
            return true
        }

        return profile?.let { servicerProfile ->
            fetchServicerStatus(context, profile.id, object : OnGetServicerStatus {
                override fun onStatusError(msg: String) {
                    openFreeCallActivity(context, servicerProfile, titleCn, titleEn, topicId)
                }

                override fun onStatusLoaded(status: ServicerStatus) {
                    // The call opens only for an online servicer or a failed lookup, and statuses
                    // other than the three listed are ignored.
                    when (status) {
                        ServicerStatus.kOnline -> {
                            openFreeCallActivity(context, servicerProfile, titleCn, titleEn, topicId)
                        }
                        ServicerStatus.kOffline -> {
                            RendavelToastUtils.showToast(context.getString(R.string.free_talk_servicer_offline))
                        }
                        ServicerStatus.kBusy -> {
                            RendavelToastUtils.showToast(context.getString(R.string.free_talk_servicer_busy))
                        }
                        else -> {
                        }
                    }
                }
            })
            true
        } ?: false
    }
}
