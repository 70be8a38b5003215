package com.rendavel.classroom.base.bridge.callback

/**
 * The page asks to report a problem with the room and lesson it names.
 */
interface OpenReportDialogCallback {
    fun showLeaveConfirm(roomId: Long, lessonId: Long)
}
