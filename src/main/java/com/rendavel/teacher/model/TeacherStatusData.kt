package com.rendavel.teacher.model

/**
 * 老师跟学生的中间显示状态的数据
 */
data class TeacherStatusData(@TeacherStatus val status: Int, val desc: String)
