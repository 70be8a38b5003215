package com.rendavel.teacher.model

/**
 * Singapore-math lessons in the next 24 and 48 hours still to prepare (their titles, one a
 * line), and the page where they are prepared.
 */
class SingaporeMathPrepareLessonRemind(
    has: Boolean = false,
    router: String = "",
    val lesson24Hour: String = "",
    val lesson48Hour: String = ""
) {
    val shoRemindDialog: Boolean = has
    val route: String = router
}
