package com.rendavel.teacher.operation

import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object StudentOperation {
    interface OnRemindStudent {
        fun onSuccess()

        fun onFailure(msg: String?)
    }

    /**
     * 提醒学生备注
     * @param owner 用于绑定HTTP请求周期
     * @param teacherId 老师id
     * @param studentId 学生id
     * @param remind 提醒备注
     */
    fun remindStudent(
        owner: LifecycleOwner?, teacherId: Long, studentId: Long, remind: String,
        onRemindStudent: OnRemindStudent?
    ) {
        // setLifecycleOwner ties the request to the owner's lifecycle; a null owner is passed through as
        // is.
        HttpTaskBuilder("/order/student/suggest/set")
            .addParam("teaid", teacherId)
            .addParam("stuid", studentId)
            .addParam("remark", remind)
            .setLifecycleOwner(owner)
            .setListener { httpTask: HttpTask -> onRemindResult(onRemindStudent, httpTask) }
            .execute()
    }

    /**
     * The listener is optional; with null the result is dropped. On failure the message from
     * errorMessage() is passed on.
     */
    private fun onRemindResult(onRemindStudent: OnRemindStudent?, httpTask: HttpTask) {
        val result = httpTask.result
        if (result.success) {
            if (onRemindStudent != null) {
                onRemindStudent.onSuccess()
            }
        } else if (onRemindStudent != null) {
            onRemindStudent.onFailure(result.errorMessage())
        }
    }
}
