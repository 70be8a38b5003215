package com.rendavel.teacher.model

/**
 * The weekly performance rate (hundredths of a percent) and the weeks it comes from.
 */
data class PerformanceData(val performanceRate: Int, val weekData: ArrayList<WeekData>)
