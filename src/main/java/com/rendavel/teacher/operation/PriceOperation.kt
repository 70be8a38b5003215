package com.rendavel.teacher.operation

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object PriceOperation {
    interface OnSetPriceResult {
        fun onSuccess()

        fun onFailure(msg: String)
    }

    /**
     * Drops the special price the teacher gave a student; the student pays the teacher's
     * standard price again. A context that is a lifecycle owner bounds the request.
     */
    fun cancelSpecPrice(context: Context?, studentId: Long, onSetPriceResult: OnSetPriceResult?) {
        HttpTaskBuilder("/price/canceluserspecprice")
            .addParam("student_id", studentId)
            .setLifecycleOwner(context as? LifecycleOwner)
            .setListener { httpTask: HttpTask -> onCancelResult(onSetPriceResult, httpTask) }
            .execute()
    }

    private fun onCancelResult(onSetPriceResult: OnSetPriceResult?, httpTask: HttpTask) {
        val result = httpTask.result
        if (result.success) {
            onSetPriceResult?.onSuccess()
        } else {
            onSetPriceResult?.onFailure(result.errorMessage())
        }
    }
}
