package com.rendavel.profile.model

/**
 * The teacher's best-rated prepared classroom, shown as a replay card on the profile. An empty
 * roomId means there is none; msg then says why.
 */
data class ClassroomInfo(
    val msg: String = "",
    val roomId: String = "",
    val thumbnailUrl: String = "",
    val cid: String = "",
    val levelText: String = "",
    val uid: String = ""
)
