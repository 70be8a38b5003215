/*
 * Routes the lesson page's classroom calls to ActionCallback and its abnormal-class tip calls to
 * AbnormalTipCallback, reading both when each call arrives. Most calls go through done and are
 * answered at once with an empty result. Three tip calls keep the page's callback and answer it
 * when the native side replies. release clears both callbacks and the shared instance that
 * getInstance returns.
 */
package com.rendavel.classroom.base.bridge

import cn.cydevex.web.IWebBridge
import com.obvalia.log.Param

/**
 * The lesson page's calls in group "classroom" on the classroom itself (leave, switch, restart) and
 * on the abnormal-class tips; a tip's answer returns to the page's call.
 */
class ClassRoomActionRegister private constructor() {

    interface ActionCallback {
        fun onUserAction(uid: Long, fromId: Long, error: Int, action: Int)

        fun openRouteAndFinish(resultCode: String?)

        fun switchClassroom(param: Param?)

        fun restartClassroom()

        fun setRouteParam(param: Param?)

        fun setLessonTitle(lessonTitle: String?)
    }

    /**
     * Makes the Kotlin function parameters appear to Java implementers without wildcard types.
     */
    @JvmSuppressWildcards
    interface AbnormalTipCallback {
        fun showTeacherAbnormalDialog(param: Param?, callback: (Param) -> Unit)

        fun dismissTeacherAbnormalDialog()

        fun getAbnormalInfo(callback: (Param) -> Unit)

        fun showWarningList(param: Param?, callback: (Boolean) -> Unit)

        fun showAbsentDialog(param: Param?)
    }

    private var actionCallback: ActionCallback? = null
    private var abnormalTipCallback: AbnormalTipCallback? = null

    fun setActionCallback(callback: ActionCallback?) {
        actionCallback = callback
    }

    fun setAbnormalTipCallback(callback: AbnormalTipCallback?) {
        abnormalTipCallback = callback
    }

    fun register(bridge: IWebBridge?) {
        if (bridge == null) {
            return
        }
        done(bridge, "onUserAction") {
            actionCallback?.onUserAction(it.getLong("uid", 0), it.getLong("fromId", 0), it.getInt("error", 0), it.getInt("action", 0))
        }
        // The page's "route" value reaches openRouteAndFinish as resultCode.
        done(bridge, "openRouteAndFinish") { actionCallback?.openRouteAndFinish(it.getString("route")) }
        // switchClassroom and setRouteParam get the whole parameter object, or an empty one when
        // the page sent none.
        done(bridge, "switchClassroom") { actionCallback?.switchClassroom(it) }
        done(bridge, "restartClassroom") { actionCallback?.restartClassroom() }
        done(bridge, "setRouteParam") { actionCallback?.setRouteParam(it) }
        done(bridge, "setLessonTitle") { actionCallback?.setLessonTitle(it.getString("title")) }
        bridge.registerHandler(WebBridgeRegister.kGroup, "showTeacherAbnormalDialog") { p, cb ->
            abnormalTipCallback?.showTeacherAbnormalDialog(p) { cb.onSuccess(it) }
            true
        }
        done(bridge, "dismissTeacherAbnormalDialog") { abnormalTipCallback?.dismissTeacherAbnormalDialog() }
        bridge.registerHandler(WebBridgeRegister.kGroup, "getAbnormalInfo") { _, cb ->
            abnormalTipCallback?.getAbnormalInfo { cb.onSuccess(it) }
            true
        }
        bridge.registerHandler(WebBridgeRegister.kGroup, "showWarningList") { p, cb ->
            abnormalTipCallback?.showWarningList(p) { cb.onSuccess(Param().put("confirmed", it)) }
            true
        }
        done(bridge, "showAbsentDialog") { abnormalTipCallback?.showAbsentDialog(it) }
    }

    fun release() {
        actionCallback = null
        abnormalTipCallback = null
        sInstance = null
    }

    private fun done(bridge: IWebBridge, name: String, call: (Param) -> Unit) {
        bridge.registerHandler(WebBridgeRegister.kGroup, name) { p, cb ->
            call(p ?: Param())
            cb.onSuccess(Param())
            true
        }
    }

    companion object {
        private var sInstance: ClassRoomActionRegister? = null

        @JvmStatic
        fun getInstance(): ClassRoomActionRegister {
            return sInstance ?: ClassRoomActionRegister().also { sInstance = it }
        }
    }
}
