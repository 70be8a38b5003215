/*
 * Carries the task id and remote audio URL after the server accepts a recording.
 */
package com.obvalia.taskcenter.recordtask.viewmodel

data class UploadResult(
    val taskId: Long,
    private val result: Boolean,
    val url: String
)
