package com.rendavel.teacher.model

/**
 * One task of the prepare-lesson training (read by Gson). tasktype 100 training lesson,
 * 200 trial lessons to unlock, 300 task with points; trainstatus 100 locked, 200 to do,
 * 300 pending, 400 report ready.
 */
data class PrepareLessonItem(
    val tasktype: Int = 0,
    val trainstatus: Int = 0,
    val tasktitle: String = "",
    val trainscore: Int = 0,
    val trainscoredesc: String = "",
    val teascore: Int = 0,
    val readytrailcompletedcn: Int = 0,
    val readytrailcn: Int = 0,
    val readytrailstatus: Int = 0,
    val readyfortrailtitle: String = "",
    val readyfortrailcontent: String = "",
    val poster: String = "",
    val kid: Long = 0,
    val secid: Long = 0,
    val roomid: Long = 0
)
