/*
 * Drives cancellation of an official course: it loads the reason list and the cancellation rule,
 * checks the server time against the course start, and submits the cancel. Each request writes its
 * own LiveData holder. The four requests are independent and share no state beyond these holders,
 * and the caller chooses the submit URL. On failure a method may show a toast, write false, or
 * leave its holder untouched, depending on which method it is.
 */
package com.obvalia.teacher.appointment.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.obvalia.base.appointment.module.ReserveType
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.profile.account.ServerAccountProfile
import com.obvalia.utils.TimeUtil

import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

/**
 * 正式课取消：提交取消 / 服务器时间 / 原因列表 / 规则
 */
class CancelOfficialCourseViewModel : RendaVelViewModel() {

    // region state

    private val mutableReasonList = MutableLiveData<ArrayList<String>>(arrayListOf())
    val reasonList: MutableLiveData<ArrayList<String>> = mutableReasonList

    private val mutableRule = MutableLiveData<CancelOfficialRule?>()
    val rule: MutableLiveData<CancelOfficialRule?> = mutableRule

    /** 最近一次取消请求是否成功（submitCancel 写入；成功为 true，失败为 false） */
    private val mutableCancelled = MutableLiveData(false)
    /**
     * Every submitCancel response writes this holder, even false after false. LiveData notifies
     * observers on every setValue, so a repeated failure still reaches them alongside the toast.
     */
    val cancelled: MutableLiveData<Boolean> = mutableCancelled

    /** 服务器时间与开始时间之差是否小于 180 */
    private val mutableWithinWindow = MutableLiveData<Boolean?>()
    /**
     * Stays null until fetchServerTime answers, so observers can tell "not yet known" apart from a
     * result. A failed request writes false.
     */
    val withinWindow: LiveData<Boolean?> = mutableWithinWindow

    // endregion

    fun submitCancel(
        lifecycleOwner: LifecycleOwner?,
        cancelStamp: Long,
        urlSuffix: String,
        selectedReason: String,
        reason: String,
        closetable: Boolean,
    ) {
        // The endpoint comes from the caller. The chosen reason travels as vtype and the free-text
        // reason as reason.
        HttpTaskBuilder(urlSuffix)
            .addParam("stamp", cancelStamp)
            .addParam("closetable", closetable)
            .addParam("reason", reason)
            .addParam("vtype", selectedReason)
            .setLifecycleOwner(lifecycleOwner)
            .setListener { task ->
                if (task.result.success) {
                    mutableCancelled.setValue(true)
                } else {
                    mutableCancelled.setValue(false)
                    task.result.errorMessage().let { msg -> RendavelToastUtils.showToast(msg) }
                }
            }
            .execute()
    }

    /**
     * 查询服务器时间，判断与开始时间之差是否小于 180
     */
    fun fetchServerTime(
        startTime: Long,
        lifecycleOwner: LifecycleOwner?,
    ) {
        HttpTaskBuilder("/base/upgoing/severtime/get")
            .setLifecycleOwner(lifecycleOwner)
            .setListener { task ->
                if (task.result.success) {
                    val ent = task.result.data?.optJSONObject("ent")
                    val serverTime = ent?.optLong("time") ?: 0L
                    // ent.time is preferred. When it is missing or zero, the top-level data.time
                    // is used instead; for example, ent {time:0} with data {time:1700} gives 1700.
                    val time = if (serverTime == 0L) {
                        task.result.data.optLong("time", 0)
                    } else {
                        serverTime
                    }
                    // Both values are multiplied by 1000 before the interval call, so startTime
                    // must be in the same unit as the server time. The flag is true only when the
                    // interval is below 180.
                    mutableWithinWindow.setValue(
                        TimeUtil.getTimeInterval(startTime * 1000, time * 1000) < 180
                    )
                } else {
                    mutableWithinWindow.setValue(false)
                }
            }
            .execute()
    }

    fun fetchReasonList(lifecycleOwner: LifecycleOwner?) {
        val requestJson = JSONObject()

        // Sends an empty JSON body. On failure, or when ent.list is absent, reasonList keeps its
        // previous value, which is initially an empty list.
        HttpTaskBuilder("/ugc/curriculum/classroom/tea/vacate/issue")
            .setParams(requestJson)
            .setLifecycleOwner(lifecycleOwner)
            .setListener { task ->
                if (task.result.success) {
                    task.result.data?.optJSONObject("ent")?.optJSONArray("list")?.let { jsonArray ->
                        val list = arrayListOf<String>()
                        val count = jsonArray.length()
                        for (i in 0 until count) {
                            // Each array element is read as a string, and server order is kept.
                            list.add(jsonArray.optString(i))
                        }
                        mutableReasonList.setValue(list)
                    }
                }
            }
            .execute()
    }

    fun fetchRule(
        lifecycleOwner: LifecycleOwner?,
        reserveType: ReserveType,
        cancelStamp: Long,
    ) {
        // Single classes query the classroom endpoint; every other ReserveType queries the section
        // endpoint.
        val vacateRulePath =
            if (reserveType == ReserveType.kSingleClass) "/ugc/curriculum/classroom/tea/try/vacate"
            else "/ugc/curriculum/section/tea/try/vacate"

        // For single classes the route is the FAQ suffix followed by the teacher id, so suffix S
        // and id 42 give S42. With no account profile the id falls back to 0. Other reserve types
        // use the vacate rule suffix unchanged.
        val loadVacateRuleTitle =
            if (reserveType == ReserveType.kSingleClass) {
                val teacherId =
                    ServerAccountProfile.getInstance()?.id ?: 0
                String.format(
                    Locale.getDefault(),
                    "%s%d",
                    RendaVelAppUrlSuffix.kBeOfficialTeacherFAQ.value(),
                    teacherId,
                )
            } else RendaVelAppUrlSuffix.kVacateRule.value()

        val jsonPara = JSONObject()
        try {
            jsonPara.put("stamp", cancelStamp)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        HttpTaskBuilder(vacateRulePath)
            .setParams(jsonPara)
            .setLifecycleOwner(lifecycleOwner)
            .setListener { task ->
                if (task.result.success) {
                    val fee = task.result.data?.optJSONObject("ent")?.optInt("fee")
                    val score = task.result.data?.optJSONObject("ent")?.optInt("score")
                    val hideCancelFee =
                        task.result.data?.optJSONObject("ent")?.optBoolean("isnofee")
                    val isAuto =
                        task.result.data?.optJSONObject("ent")?.optBoolean("isautohold")
                    val autoHoldCancelTips =
                        task.result.data?.optJSONObject("ent")?.optString("autoholdcanceltips")
                    val isFixedCost =
                        task.result.data?.optJSONObject("ent")?.optBoolean("curr_month_fix_costed")
                    val fixedCostCancelTips =
                        task.result.data?.optJSONObject("ent")?.optString("fixedcostcanceltips")
                    // optInt and optBoolean return 0 or false rather than null, so this test fails
                    // only when data or ent is missing. An ent that is present but has no fee
                    // still yields amount 0.
                    if (fee != null && score != null && hideCancelFee != null) {
                        mutableRule.setValue(
                            CancelOfficialRule(
                                hideFee = hideCancelFee,
                                amount = fee,
                                score = score,
                                isAuto = isAuto ?: false,
                                autoHoldCancelTip = autoHoldCancelTips ?: "",
                                isFixedCost = isFixedCost ?: false,
                                fixedCostCancelTip = fixedCostCancelTips ?: "",
                                route = loadVacateRuleTitle,
                            )
                        )
                    } else {
                        // null tells observers the response held no usable rule. A request failure
                        // is different: it only shows a toast and leaves rule unchanged.
                        mutableRule.setValue(null)
                    }
                } else {
                    RendavelToastUtils.showToast(task.result.errorMessage())
                }
            }
            .execute()
    }
}
