package com.obvalia.teacher.appointment.viewmodel

/**
 * 正式课取消规则聚合（fetchRule 一次性解析的所有字段）
 */
data class CancelOfficialRule(
    val hideFee: Boolean,
    val amount: Int,
    val score: Int,
    val isAuto: Boolean,
    val autoHoldCancelTip: String,
    val isFixedCost: Boolean,
    val fixedCostCancelTip: String,
    val route: String,
)
