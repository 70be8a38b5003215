package com.rendavel.teacher.model

/**
 * The prepare-lesson training of a teacher (read by Gson): whether to show it, the teacher's
 * type (100 new, 200 old), the scores, the intro and the tasks.
 */
data class PrepareLessonTrain(
    val isshow: Boolean = false,
    val teatype: Int = 0,
    val traincompletestatus: Int = 0,
    val teascore: Int = 0,
    val totalscore: Int = 0,
    val introducetitle: String = "",
    val introducecontent: String = "",
    val items: ArrayList<PrepareLessonItem> = ArrayList()
)
