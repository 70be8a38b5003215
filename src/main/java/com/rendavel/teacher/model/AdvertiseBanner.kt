package com.rendavel.teacher.model

/**
 * A popup of the home (read by Gson): bannertype 1 picture, 2 notice, 3 boot camp, 4 notice
 * with option buttons, whose choice is reported under reporttype.
 */
data class AdvertiseBanner(
    val bannertype: Int = 0,
    val route: String = "",
    val imgurl: String = "",
    val isuploadopen: Boolean = false,
    val isuploadclose: Boolean = false,
    val taskmgid: Long = 0,
    val buttoncontent: String? = null,
    val toasttitle: String = "",
    val toastcontent: String = "",
    val reporttype: Int = 0,
    val reportoptions: ArrayList<ReportOptions> = ArrayList()
)
