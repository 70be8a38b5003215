/*
 * Sends cancel requests for a free-talk booking and reports the outcome through one LiveData of
 * CancelFreeTalkResult. Both methods send the student id as owner, the request id as occupy, and
 * also stamp and closetable. Only successes are written to result, plus the error code 3 failure
 * in tryUnsubscribe. Other failures are shown as a toast and leave result unchanged.
 */
package com.obvalia.teacher.appointment.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils

class CancelFreeTalkViewModel : RendaVelViewModel() {

    /**
     * Starts as success=false with an empty message, so an observer that attaches before any
     * request receives that value. LiveData requires later setValue calls to run on the main
     * thread.
     */
    private val mutableResult = MutableLiveData(CancelFreeTalkResult())
    val result: LiveData<CancelFreeTalkResult> = mutableResult

    /**
     * 取消预约（owner / stamp / occupy / closetable）
     */
    fun unsubscribe(
        lifecycleOwner: LifecycleOwner?,
        studentId: Long,
        stamp: Long,
        reqId: Long,
        closetable: Boolean,
    ) {
        HttpTaskBuilder("/reserve/unsubscribe")
            .addParam("owner", studentId)
            .addParam("stamp", stamp)
            .addParam("occupy", reqId)
            .addParam("closetable", closetable)
            .setLifecycleOwner(lifecycleOwner)
            .setListener { task ->
                if (task.result.success) {
                    mutableResult.setValue(CancelFreeTalkResult(success = true))
                } else {
                    RendavelToastUtils.showToast(task.result.errorMessage())
                }
            }
            .execute()
    }

    /**
     * 尝试取消预约（另带 reason 取消原因；code 为 3 时返回失败提示）
     */
    fun tryUnsubscribe(
        lifecycleOwner: LifecycleOwner?,
        studentId: Long,
        stamp: Long,
        reqId: Long,
        reason: String,
        closetable: Boolean,
    ) {
        HttpTaskBuilder("/reserve/tryunsubscribe")
            .addParam("owner", studentId)
            .addParam("stamp", stamp)
            .addParam("occupy", reqId)
            .addParam("closetable", closetable)
            .addParam("reason", reason)
            .setLifecycleOwner(lifecycleOwner)
            .setListener { task ->
                if (task.result.success) {
                    mutableResult.setValue(CancelFreeTalkResult(success = true))
                } else if (task.result.errorCode == 3) {
                    mutableResult.setValue(
                        CancelFreeTalkResult(success = false, message = task.result.errorMessage())
                    )
                } else {
                    RendavelToastUtils.showToast(task.result.errorMessage())
                }
            }
            .execute()
    }
}
