/*
 * Sends viewer-side requests for a live course: deleting it, enrolling in or buying it, buying its
 * playback, and fetching its details. Every request goes through HttpTaskBuilder bound to
 * lifeCycleOwner. purchaseBroadcast chooses between enrolling directly and the coupon dialog
 * service found through ARouter. enrollBroadcast and buyPlayback both pad an empty coupon list to
 * a single zero entry. Error code 4 is handled specially on both payment paths: enrollment offers
 * a recharge dialog, while the playback purchase reports a cancellation.
 */
package com.obvalia.live.common.detail.viewmodel

import android.app.Activity
import android.content.Intent
import cn.cydevex.ui.widget.SDAlertDlg
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.live.common.detail.interfaces.OnPlaybackBuyListener
import com.obvalia.live.common.viewmodel.OnBuyDirectBroadcastingRecharge
import com.obvalia.livebroadcast.R
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.coupon.CouponDialogCallback
import com.obvalia.talk.baseservice.coupon.TradeCouponType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.service.CouponDialogService
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.LogEx
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 直播业务
 */
class DirectBroadcastingViewModel : RendaVelViewModel() {

    /**
     * 删除直播
     * @param lid 直播ID
     * @param broadcasting 回调
     */
    fun deleteBroadcast(lid: Long, broadcasting: OnDeleteDirectBroadcasting?) {
        val params: JSONObject = JSONObject()
        try {
            params.put("lid", lid)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The callback receives only success or the server's message, nothing from the response
        // body.
        HttpTaskBuilder("/ugc/livecast/del").setParams(params).setLifecycleOwner(lifeCycleOwner).setListener {
            if (it.result.success) {
                broadcasting?.onDeleteSuccess()
            } else {
                broadcasting?.onDeleteFailed(it.result.errorMessage())
            }
        }.execute()
    }

    /**
     * 购买系列直播课课
     * @param activity 页面容器
     * @param price 价格
     * @param isFree 是否免费
     * @param refer refer
     * @param lid 直播ID
     * @param lessonId 单个系列课课程ID
     * @param couponType 优惠券类型
     * @param rechargeListener 进入充值回调
     * @param listener 请求结束回调
     */
    fun purchaseBroadcast(
        activity: Activity,
        price: Float,
        isFree: Boolean,
        refer: Long,
        lid: Long,
        lessonId: Long,
        couponType: TradeCouponType?,
        rechargeListener: OnBuyDirectBroadcastingRecharge?,
        listener: HttpTask.Listener?
    ) {
        // Free courses skip the coupon dialog and enroll at once with an empty coupon list. For
        // paid ones, when ARouter yields no CouponDialogService, the elvis branch falls through to
        // the same coupon-free enrollment.
        if (isFree) {
            enrollBroadcast(activity, refer, lid, JSONArray(), listener)
            return
        }
        (ARouter.getInstance().build("/pay/sercive/coupon/dialog").navigation()
                as? CouponDialogService)?.showCouponDialog(activity,
            activity.getString(R.string.direct_broadcasting_buy_confirm_prompt), price, false, lessonId, couponType!!, object : CouponDialogCallback {})
            ?: run { enrollBroadcast(activity, refer, lid, JSONArray(), listener) }
    }


    /**
     *  注册直播/报名直播
     * @param activity 页面容器
     * @param lid 直播ID
     * @param refer refer
     * @param couponIdArray 优惠券列表 可为空
     * @param listener 请求结束监听
     */
    private fun enrollBroadcast(
        activity: Activity,
        refer: Long,
        lid: Long,
        couponIdArray: JSONArray,
        listener: HttpTask.Listener?
    ) {
        val params = JSONObject()
        try {
            params.put("lid", lid)
            params.put("refer", refer)
            // An empty list gets a single 0, so the coupons key is never an empty array. The
            // caller's array is changed in place.
            if (couponIdArray.length() == 0) {
                couponIdArray.put(0)
            }
            params.put("coupons", couponIdArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/ugc/livecast/enroll").setParams(params).setLifecycleOwner(lifeCycleOwner).setListener {
            if (it.result.success) {
                listener?.onTaskFinish(it)
            } else {
                // Code 4 shows a confirm dialog with the server message instead of calling the
                // listener, so the listener hears nothing in that case. Confirming opens the
                // recharge page with the CLEAR_TOP and NEW_TASK flags.
                if (it.result.errorCode == 4) {
                    SDAlertDlg.showDlg(
                        it.result.errorMessage(), activity
                    ) { confirm: Boolean ->
                        //确定跳转到充值页面
                        if (confirm) {
                            ARouter.getInstance().build("/pay/recharge/activity")
                                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                                .navigation()
                        }
                    }.setCancelText(activity.getString(R.string.cancel))
                        .setConfirmText(activity.getString(R.string.recharge))
                        .setConfirmColor(R.color.dialog_confirm_color)
                } else {
                    listener?.onTaskFinish(it)
                }
            }
        }.execute()
    }

    /**
     * 查询直播信息
     * @param lid 直播ID
     * @param listener 请求结束监听
     */
    fun getBroadcastInfo(lid: Long, listener: HttpTask.Listener?) {
        val params = JSONObject()
        try {
            params.put("lid", lid)
            // rank is always sent as 1, and the raw task goes to the listener without any parsing
            // here.
            params.put("rank", 1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/ugc/livecast/get/info").setParams(params).setLifecycleOwner(lifeCycleOwner).setListener(listener).execute()
    }

    /**
     * 购买回放
     */
    fun buyPlayback(lid: Long, refer: Long, couponList: JSONArray, listener: OnPlaybackBuyListener?) {
        // Any exception while building or starting the request is logged and swallowed, and the
        // listener gets no callback then.
        try {
            val params= JSONObject()
            params.put("lid", lid)
            params.put("refer", refer)
            // This is the same padding as enrollment: an empty coupon list becomes [0].
            if (couponList.length() == 0){
                couponList.put(0)
            }
            params.put("coupons", couponList)
            HttpTaskBuilder("/ugc/livecast/pay/playback")
                .setParams(params)
                .setLifecycleOwner(lifeCycleOwner)
                .setListener {
                    if (it.result.success) {
                        listener?.onPlaybackBought(lid)
                    } else {
                        // Error code 4 is reported as a cancellation rather than a failure. Both
                        // outcomes carry the lid and the server's message.
                        if (4 == it.result.errorCode) {
                            listener?.onPlaybackBuyCanceled(lid, it.result.errorMessage())
                        } else {
                            listener?.onPlaybackBuyFailed(lid, it.result.errorMessage())
                        }
                    }
                }.execute()
        }catch (e : Exception){
            LogEx.error(e.message)
        }
    }

    companion object
}
