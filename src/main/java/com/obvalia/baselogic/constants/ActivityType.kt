package com.obvalia.baselogic.constants

/**
 * Pages that notifications and services open by type (ActivityIntentUtil). Each type names its
 * page by route, or by class where the page has no route; kNone opens the app's launch page.
 * [value] is the number the type is carried as in an intent extra.
 */
enum class ActivityType(private val value: Int, val route: String?, val className: String?) {
    kNone(0, null, null),
    kMyFollowerActivity(1, "/profile/activity/followers", null),
    kServicerProfileActivity(2, "/profile/activity/teachernew", null),
    MyScheduleActivity(3, "/teacher_appointment/list/teacher", null),
    kCallActivity(4, null, "com.rendavel.freetalk.CallNewActivity");

    fun value(): Int {
        return value
    }
}
