/*
 * Holds the floating feedback switch, the icon URL and the feedback page URL, along with the
 * activity class names on which the floating icon is not shown. The values come from the online
 * config's floating_feedback object. They are read when this object is first accessed and again on
 * each config update, through the listener registered in init. FloatingViewManager reads these
 * fields when it attaches icons, and its close button sets enabled to false.
 */
package com.obvalia.baselogic.feedback

import com.obvalia.baselogic.serverconfig.OnlineConfig

object FloatingFeedbackManager {
    /**
     * Writable from outside so the close icon can turn the feature off for the running process.
     */
    var enabled: Boolean = false
    var iconUrl: String = ""
        private set
    var feedbackUrl: String = ""
        private set

    /**
     * Compared with Activity.javaClass.name by exact string equality, so entries must be fully
     * qualified class names and subclasses are not covered.
     */
    val excludedActivities: ArrayList<String> = ArrayList()

    init {
        // 启动页不显示
        excludedActivities.add("com.rendavel.main.junior.JuniorSplashActivity")
        // 登录页不显示
        excludedActivities.add("com.obvalia.junior_login.ui.PadLoginActivtiy")
        excludedActivities.add("com.obvalia.junior_login.ui.PhoneLoginActivtiy")
        // 教室页面不显示
        excludedActivities.add("com.rendavel.classroom.newroom.ClassRoomHomeworkActivity")
        excludedActivities.add("com.rendavel.classroom.newroom.ClassRoomLandscapeActivity")
        excludedActivities.add("com.rendavel.classroom.newroom.ClassRoomNewActivity")
        excludedActivities.add("com.rendavel.classroom.newroom.ClassRoomPicBookActivity")
        excludedActivities.add("com.rendavel.classroom.newroom.ClassRoomPortraitActivity")
        excludedActivities.add("com.rendavel.classroom.newroom.ClassRoomPrepareActivity")
        excludedActivities.add("com.rendavel.classroom.newroom.ClassRoomRecordActivity")
        excludedActivities.add("com.rendavel.classroom.old.ClassRoomActivity")

        // 一键登录页不显示
        excludedActivities.add("com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity")
        // 网页页面不显示
        excludedActivities.add("com.obvalia.web.ui.WebViewActivity")
        excludedActivities.add("com.obvalia.web.ui.WebViewLandscapeActivity")
        // AI对话页面不显示
        excludedActivities.add("com.rendavel.tecnentaidialog.TencentAiActivity")

        apply()
        // Reapplying on every update means a changed remote config replaces the values, including
        // an enabled flag that the close icon had set to false.
        OnlineConfig.getInstance().addUpdateListener { apply() }
    }

    /**
     * Takes the switch, the icon and the feedback page from the online config's
     * "floating_feedback".
     */
    private fun apply() {
        // When the config has no floating_feedback object, the previous values stay unchanged;
        // missing keys inside it take the optBoolean and optString defaults.
        val config = OnlineConfig.getInstance().config.optJSONObject("floating_feedback") ?: return
        enabled = config.optBoolean("enabled")
        iconUrl = config.optString("icon")
        feedbackUrl = config.optString("url")
    }
}
