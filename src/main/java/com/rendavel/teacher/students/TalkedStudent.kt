package com.rendavel.teacher.students

import com.obvalia.talk.profile.profile.UserInfo

/**
 * 学生的通话信息
 *
 * @property userInfo 学生信息
 * @property countInfo 学生上课信息
 */
data class TalkedStudent(val userInfo: UserInfo?, val countInfo: CountInfo)
