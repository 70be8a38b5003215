/*
 * Translates public route strings into internal router paths. The alias table is filled once when
 * the object is first used. mapRoute strips any query string and swaps the remaining path for its
 * alias, and leaves unknown paths as they are. buildPostcard in RouterConstants copies the query
 * parameters into its Param before calling mapRoute, so dropping the query here loses nothing for
 * that caller.
 */
package com.obvalia.talk.baseservice.route

import android.text.TextUtils

object OpenRouteMapping {
    /**
     * Keys are exact paths with no query string. Several keys share one target, such as the two
     * web routes, so the mapping cannot be reversed.
     */
    private val routeMap: HashMap<String, String>

    init {
        routeMap = HashMap<String, String>()
        routeMap["/open/podcast/detail"] = "/moments/podcast/detail"
        routeMap["/util/open"] = "/app_common/service/open/app"
        routeMap["/web"] = "/webview/service/open/web/page"
        routeMap["/offline_web"] = "/webview/service/open/web/page"
        routeMap["/talk/appointment/course"] = "/junior_appointment/appoint/teacher"
        routeMap["/schedule/default"] = "/junior_appointment/appoint/teacher"
        routeMap["/talk/interactive/ai/homepage"] = "/intensive/reading/activity/homepage"
        routeMap["/dispatchcenter"] = "/distribute/activity/center"
        routeMap["/talk/my/wallet/activity"] = "/wallet/activity/my"
        routeMap["/open/practice"] = "/junior_homework/homeworkactivity/homework"
        routeMap["/topic/list"] = "/topic/topic/list"
        routeMap["/settings"] = "/rendavel_settings/set/activity"
        routeMap["/kids/buy/list"] = "/course/activity/buy/collection"
        routeMap["/talk/parent/studyplan/main"] = "/junior_appointment/parent/studyplan"
        routeMap["/kids/course/list"] = "/junior_appointment/list/junior"
        routeMap["/talk/profile/student"] = "/profile/activity/student"
        routeMap["/talk/profile/teacher"] = "/profile/activity/teacher"
        routeMap["/talk/profile/teachernew"] = "/profile/activity/teachernew"
        routeMap["/kids/my/focus"] = "/profile/activity/my/focus"
        routeMap["/class/progress/dialog"] = "/classroom/class/progress/dialog"
        routeMap["/talk/service/classroom"] = "/classroom/service/classroom"
        routeMap["/talk/service/open/classroom"] = "/classroom/service/open/classroom"
        routeMap["/appointment/office/cancel"] = "/teacher_appointment/office/cancel"
        routeMap["/talk/schedule/timemanager"] = "/base_appointment/schedule/activity/timemanager"
        routeMap["/talk/schedule/activity/otherscheduletable"] =
            "/base_appointment/schedule/activity/otherscheduletable"
        routeMap["/certificatebadge/center"] = "/badge/junior/center"
        routeMap["/live/home"] = "/livecast/directbroadcasting/hall"
        routeMap["/podcast/all"] = "/moments/main"
        routeMap["/settings/account/cancel"] = "/rendavel_settings/cancelaccount"
        routeMap["/account/modify/certificate"] = "/teacher_setting/setting/modify/certification"
        routeMap["/userinfo/teacher/videointro/edit"] = "/teacher_setting/video/intro"
        routeMap["/talk/service/profile"] = "/app_common/service/profile"
        routeMap["/interactive/class/direct/enter"] = "/classroom/aiclass/direct/enter"

    }

    fun mapRoute(routeString: String): String {
        // Any string with this scheme prefix maps to one fixed route, query and all. The full
        // string reaches the target only through the url param that buildPostcard adds.
        if (routeString.startsWith("palfishoffline://")) {
            return "/classroom/service/open/offline/package"
        }

        var route = routeString
        // Only the part before the first question mark is looked up, so "/web?url=x" becomes
        // "/web" and then "/webview/service/open/web/page".
        val index = route.indexOf("?");
        if (index >= 0) {
            route = route.substring(0, index)
        }

        var mappingRoute = routeMap[route]
        // A missing or empty entry keeps the stripped path, so "/unknown?a=1" comes back as
        // "/unknown".
        if (!TextUtils.isEmpty(mappingRoute)) {
            route = mappingRoute!!
        }
        return route
    }
}
