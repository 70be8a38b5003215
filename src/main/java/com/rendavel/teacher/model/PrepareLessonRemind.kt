package com.rendavel.teacher.model

/**
 * A reminder to prepare a lesson (read by Gson), with the training lesson it opens.
 */
data class PrepareLessonRemind(
    val isshowremind: Boolean = false,
    val remindtitle: String = "",
    val remindcontent: String = "",
    val kid: Long = 0,
    val secid: Long = 0,
    val trainstatus: Int = 0,
    val roomid: Long = 0
)
