package com.rendavel.classroom.base.bridge.callback

/**
 * What the page hands on after class: the highlight page and the purchase behind the lesson.
 */
interface AfterClassInfoCallback {
    fun openHighlightPage(classRecordId: Long, classLessonId: Long, startTime: Long, endTime: Long)

    fun setPurchaseInfo(type: Int, itemId: Long)
}
