package com.obvalia.taskcenter.tpr.model

/**
 * The class of a TPR task's section (/tcsapi/learningrecord/get ent.info): its room and lesson,
 * which the detail page's "enter classroom" opens; ctype is the classroom version.
 */
data class TprClassInfo(
    val roomid: Long,
    val cid: Long,
    val begints: Long,
    val title: String,
    val lessonid: Long,
    val secid: Long,
    val kid: Long,
    val ctype: Int
)
