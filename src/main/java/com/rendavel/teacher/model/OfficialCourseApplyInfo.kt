package com.rendavel.teacher.model

/**
 * The home entry inviting the teacher to apply for official courses: its icon, the corner
 * notice, its title and the page it opens. All empty when there is nothing to show.
 */
class OfficialCourseApplyInfo(
    private val iconUrl: String = "",
    private val iconNotice: String = "",
    private val text: String = "",
    private val router: String = ""
) {
    fun getImage(): String = iconUrl

    fun getTitle(): String = text

    fun getCornerText(): String = iconNotice

    fun getRoute(): String = router
}
