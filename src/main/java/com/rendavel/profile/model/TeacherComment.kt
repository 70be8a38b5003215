package com.rendavel.profile.model

/** The teacher's average score from the parents' notes and the number of notes. */
data class TeacherComment(val score: Double, val times: Int)
