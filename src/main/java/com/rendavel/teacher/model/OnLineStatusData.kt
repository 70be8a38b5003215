package com.rendavel.teacher.model

/**
 * Whether students can reach the teacher now: 1 busy or unknown, 2 stopped taking calls,
 * 3 online without push; desc is the text shown.
 */
data class OnLineStatusData(val status: Int, val desc: String)
