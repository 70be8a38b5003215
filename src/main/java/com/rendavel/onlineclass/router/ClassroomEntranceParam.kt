/*
 * Holds the parameters a classroom is opened with; every field is a mutable var that defaults to
 * false, 0 or null, so any field a caller leaves unset reads as that default.
 */
package com.rendavel.onlineclass.router

data class ClassroomEntranceParam(
    var isPlayback: Boolean = false,
    var classroomVersion: Int = 0,
    var roomId: Long = 0,
    var lessonId: Long = 0,
    var orderId: Long = 0,
    var isParent: Boolean = false,
    var isPopupHighlight: Boolean = false,
    var extra: String? = null,
    var cid: Long = 0,
    var kid: Long = 0,
    var startTime: Long = 0,
    var intensiveType: Int = 0,
    var homeworkId: Long = 0,
    var src: Int = 0,
    var rtype: Int = 0,
    var rewId: Long = 0,
    var taskId: Long = 0,
    var previewId: Long = 0,
    var secId: Long = 0,
    var prepareStatus: Int = 0,
    var orientation: Int = 0
)
