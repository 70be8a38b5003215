package com.rendavel.classroom.newroom.model

/**
 * Whether to report the face state, every how many seconds, from which class start time.
 */
data class FaceTestConfig(
    val report: Boolean = false,
    val timeInterValSeconds: Int = 0,
    val startTime: Long = 0
)
