package com.rendavel.teacher.students

/**
 * 学生上课次数的展示信息
 * @property show 控制展示进度条或者统计次数
 * @property count 试听课次数 / 上课次数
 */
data class CountInfo(val show: Boolean, val count: Int)
