package com.obvalia.teacher.appointment.viewmodel

/**
 * 取消结果
 * @param success 是否成功
 * @param message 失败提示（tryUnsubscribe code=3 时有值）
 */
data class CancelFreeTalkResult(
    val success: Boolean = false,
    val message: String = "",
)
