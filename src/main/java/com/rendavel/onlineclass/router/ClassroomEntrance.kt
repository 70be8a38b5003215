/*
 * Opens a classroom screen through ARouter. A ClassroomEntrance builds one Postcard for a route,
 * stamps the project path and name on it, collects extras through chainable put methods, and then
 * fires it with navigate or navigateForResult. The start helper picks the route from the classroom
 * type and the playback flag, then chooses which fields of the entrance parameters to send for
 * that type.
 */
package com.rendavel.onlineclass.router

import android.app.Activity
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.base.BaseApp

class ClassroomEntrance(route: String, projectPath: String, projectName: String) {
    /**
     * Built once per entrance, and every put call adds to this same postcard, so extras must be
     * set before navigating.
     */
    private val postcard: Postcard = ARouter.getInstance().build(route)

    init {
        postcard.withString("project_path", projectPath)
        postcard.withString("project_name", projectName)
    }

    /**
     * Opens the route with ARouter's default context and no result callback.
     */
    fun navigate() {
        postcard.navigation()
    }

    /**
     * Starts the target for a result, so the requesting activity later receives requestCode with
     * the outcome.
     */
    fun navigateForResult(context: Activity, requestCode: Int) {
        postcard.navigation(context, requestCode)
    }

    /**
     * Each put returns this entrance, so extras can be chained before the final navigate call.
     */
    fun putBoolean(key: String, value: Boolean): ClassroomEntrance {
        postcard.withBoolean(key, value)
        return this
    }

    fun putInt(key: String, value: Int): ClassroomEntrance {
        postcard.withInt(key, value)
        return this
    }

    fun putLong(key: String, value: Long): ClassroomEntrance {
        postcard.withLong(key, value)
        return this
    }

    /**
     * A null value is skipped rather than stored, which leaves the key absent for the target.
     */
    fun putString(key: String, value: String?): ClassroomEntrance {
        value?.let {
            postcard.withString(key, value)
        }
        return this
    }

    companion object {

        fun start(
            entranceParam: ClassroomEntranceParam,
            context: Activity,
            projectPath: String,
            projectName: String,
            type: Int /* ClassroomType */
        ) {
            val routerUrl =
                ClassroomType.getRoute(type, entranceParam.isPlayback)
            // The entrance is created before the type is checked, so any other type still builds a
            // postcard but returns without sending it.
            val entrance = ClassroomEntrance(routerUrl, projectPath, projectName)

            when (type) {
                // Types 0 and 1 share one set of extras and are the only types launched for a
                // result, with request code 110.
                0,
                1 -> {
                    entrance
                        .putInt("classroomVersion", entranceParam.classroomVersion)
                        .putLong("roomId", entranceParam.roomId)
                        .putLong("lessonId", entranceParam.lessonId)
                        .putLong("orderid", entranceParam.orderId)
                        .putBoolean("playback", entranceParam.isPlayback)
                        .putBoolean("parent", entranceParam.isParent)
                        .putBoolean("popup_highlight", entranceParam.isPopupHighlight)
                        .putString("extra", entranceParam.extra)
                        .navigateForResult(context, 110)
                }

                // Type 2 and the later types start without a result, so the caller gets no
                // callback.
                2 -> {
                    entrance
                        .putLong("lessonId", entranceParam.lessonId)
                        .putLong("roomId", entranceParam.roomId)
                        .putLong("cid", entranceParam.cid)
                        .putLong("kid", entranceParam.kid)
                        .putLong("start_time", entranceParam.startTime)
                        .putInt("intensiveType", entranceParam.intensiveType)
                        .navigate()
                }

                3 -> {
                    entrance
                        .putLong("lessonId", entranceParam.lessonId)
                        .putLong("homeworkId", entranceParam.homeworkId)
                        .putInt("src", entranceParam.src)
                        .putString("extra", entranceParam.extra)
                        .navigate()
                }

                4 -> {
                    // Type 4 sends different extras depending on the build, and if neither build
                    // check holds, nothing is opened.
                    if (BaseApp.isDomesticBuild()) {
                        // 国内环境
                        entrance
                            .putLong("cid", entranceParam.cid)
                            .putInt("rtype", entranceParam.rtype)
                            .putLong("roomId", entranceParam.roomId)
                            .putLong("lessonId", entranceParam.lessonId)
                            .putLong("kid", entranceParam.kid)
                            .putLong("rewId", entranceParam.rewId)
                            .putBoolean("playback", entranceParam.isPlayback)
                            .putString("extra", entranceParam.extra)
                            .navigate()
                    } else if (BaseApp.isGlobalBuild()) {
                        // 海外环境
                        entrance
                            .putLong("cid", entranceParam.cid)
                            .putLong("taskId", entranceParam.taskId)
                            .putLong("rewId", entranceParam.rewId)
                            .putLong("kid", entranceParam.kid)
                            .putString("extra", entranceParam.extra)
                            .navigate()
                    }

                }

                5 -> {
                    entrance
                        .putLong("lessonId", entranceParam.lessonId)
                        .putLong("previewId", entranceParam.previewId)
                        .putString("extra", entranceParam.extra)
                        .navigate()
                }

                6 -> {
                    entrance
                        .putLong("kid", entranceParam.kid)
                        .putLong("secId", entranceParam.secId)
                        .putLong("roomId", entranceParam.roomId)
                        .putString("extra", entranceParam.extra)
                        .putInt("prepareStatus", entranceParam.prepareStatus)
                        .putInt("orientation", entranceParam.orientation)
                        .navigate()
                }

                // Type 7 passes only the extra string, besides the project path and name set in
                // the constructor.
                7 -> {
                    entrance
                        .putString("extra", entranceParam.extra)
                        .navigate()
                }

                else ->
                    return
            }

        }
    }
}
