/*
 * Holds a second alias table that pairs internal activity or service routes with fragment or
 * outer-container routes for a pad layout. The table is filled once in init, when the object is
 * first touched, and is kept in a private map. Many of its keys are values produced by
 * OpenRouteMapping, for example "/wallet/activity/my" and "/moments/podcast/detail", so a path
 * renamed there must be renamed here too.
 */
package com.obvalia.talk.baseservice.route

import com.obvalia.talk.baseservice.data.UiStyleValue

/**
 * Pad路由映射器
 */
object PadRouteMapping {
    /**
     * Keys are internal routes and values name the matching fragment or outer route. Several keys
     * may share one value, as the two mycourse entries do.
     */
    private val padRouteMap: HashMap<String, String>

    init {
        padRouteMap = HashMap<String, String>()
        // The style is read only once, at object initialization. A style of 2 at that moment fixes
        // this entry to "/main/singapore/course" for the life of the process, and a later style
        // change does not update it.
        padRouteMap["/junior_appointment/list/junior"] = if (UiStyleValue.getStyle() == 2) "/main/singapore/course" else "/main/junior/course"
        padRouteMap["/course/activity/buy/collection"] = "/course/fragment/buy/collection"
        padRouteMap["/wallet/activity/my"] = "/wallet/fragment/junior"
        padRouteMap["/pay/coupon/mycoupon"] = "/pay/coupon/fragment/mycoupon/plus"
        padRouteMap["/podcast/all"] = "/moments/main/fragment"
        padRouteMap["/base_appointment/schedule/activity/otherscheduletable"] = "/base_appointment/schedule/fragment/otherscheduletable"
        padRouteMap["/junior_appointment/select/single/teacher"] = "/junior_appointment/select/single/teacher/fragment/outer"
        padRouteMap["/rendavel_settings/set/activity"] = "/rendavel_settings/set/fragment"
        padRouteMap["/junior_setting/junior/account/info"] = "/junior_setting/junior/account/info/fragment"
        padRouteMap["/message/activity/list"] = "/message/fragment/list"
        padRouteMap["/badge/junior/center"] = "/badge/junior/fragment/center"
        padRouteMap["/junior_appointment/select/single/search/teacher"] = "/junior_appointment/select/single/search/teacher/fragment"
        padRouteMap["/moments/podcast/detail"] = "/moments/podcast/detail_fragment"
        padRouteMap["/rendavel_settings/trans/language"] = "/rendavel_settings/language/fragment"
        padRouteMap["/junior_afterclass/activity/mycourse"] = "/junior_afterclass/fragment/mycourse"
        // This key and the one above share one fragment target.
        padRouteMap["/course/record"] = "/junior_afterclass/fragment/mycourse"
        padRouteMap["/profile/activity/followers"] = "/profile/fragment/followers"
        padRouteMap["/profile/activity/my/focus"] = "/profile/fragment/my/focus"
        padRouteMap["/junior_appointment/vicecourse/join"] = "/junior_appointment/vicecourse/join/fragment"
        padRouteMap["/junior_homework/homeworkactivity/homework"] = "/junior_homework/homeworkactivity/homework/fragment"
        // Values are stored verbatim and their suffixes vary (fragment, outer, detail_fragment). A
        // new entry must copy its exact target rather than derive it from the key.
        padRouteMap["/junior_appointment/parent/studyplan"] = "/junior_appointment/parent/studyplan/outer"
        padRouteMap["/junior_appointment/parent/studyplanedit"] = "/junior_appointment/parent/studyplanedit/outer"
        padRouteMap["/junior_appointment/parent/studyplan/success"] = "/junior_appointment/parent/studyplan/success/fragment"
        padRouteMap["/junior_appointment/cancel"] = "/junior_appointment/cancel/outer"
        padRouteMap["/junior_appointment/cancel/guide_single_cancel"] = "/junior_appointment/cancel/guide_single_cancel/fragment"
        padRouteMap["/rating/student/single_class"] = "/rating/student/single_class/outer"
        padRouteMap["/profile/activity/teachernew"] = "/profile/fragment/teachernew"
        padRouteMap["/rendavel_settings/change_language"] = "/rendavel_settings/change_language/fragment"
        padRouteMap["/rating/activity/detail/teacher"] = "/rating/fragment/detail/teacher"
        padRouteMap["/profile/activity/followers"] = "/profile/fragment/followers"
        padRouteMap["/junior_appointment/time/activity"] = "/junior_appointment/time/fragment"
    }
}
