/*
 * Turns an integer classroom type and the playback flag into a route path string; the constants 0
 * to 7 are the type values getRoute compares against.
 */
package com.rendavel.onlineclass.router

/**
 * The classroom types ClassroomEntrance.start takes and the route each opens; a playback opens the
 * record classroom.
 */
object ClassroomType {
    const val kPortrait = 0
    const val kLandscape = 1
    const val kPicBook = 2
    const val kHomework = 3
    const val kReview = 4
    const val kPreview = 5
    const val kPrepare = 6
    const val kOther = 7

    @JvmStatic
    fun getRoute(type: Int, isPlayback: Boolean): String {
        // Playback is checked first, so the type is ignored whenever isPlayback is true.
        if (isPlayback) {
            return "/onlineclass/classroom/record"
        }
        // kReview shares the record route with playback, kPreview and kPrepare share the prepare
        // route, and kPortrait, kOther or any unlisted number falls to the 1v1 route.
        return when (type) {
            kLandscape -> "/onlineclass/classroom/1v1_landscape"
            kPicBook -> "/onlineclass/classroom/pic"
            kHomework -> "/onlineclass/classroom/homework"
            kReview -> "/onlineclass/classroom/record"
            kPreview, kPrepare -> "/onlineclass/classroom/prepare"
            else -> "/onlineclass/classroom/1v1"
        }
    }
}
