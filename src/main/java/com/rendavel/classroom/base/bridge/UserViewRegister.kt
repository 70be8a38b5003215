/*
 * Routes the lesson page's calls on native user views to UserViewCallback and its calls on sliders
 * to SliderCallback. Each callback is answered at once through done, except isUserViewsEnabled,
 * which answers with a result, and addUserViewListener, whose callback is kept for later events.
 * Small readers pull the common fields: "uid", a Boolean under "value", numbers as Double and the
 * style integers. release clears the callbacks, the kept listener and the shared instance.
 */
package com.rendavel.classroom.base.bridge

import cn.cydevex.web.IWebBridge
import com.obvalia.log.Param
import com.rendavel.classroom.base.model.SliderInfo
import com.rendavel.classroom.base.model.UserViewStyle
import org.json.JSONObject

/**
 * The lesson page's calls in group "classroom" on the native user views and sliders (a member's
 * progress bar, its frame and progress under "slider"); clicks and
 * drags on them go back to the page through its "addUserViewListener" call.
 */
class UserViewRegister private constructor() {

    interface UserViewCallback {
        fun bringUserViewToFront(uid: Long)

        fun removeUserView(uid: Long)

        fun updateUserInfo(uid: Long, info: JSONObject?)

        fun updateUserView(jsonObject: JSONObject?)

        fun setUserViewFrame(uid: Long, info: JSONObject?)

        fun setUserViewPosition(uid: Long, x: Double, y: Double)

        fun setUserViewStyle(uid: Long, style: UserViewStyle?)

        fun updateUserViewStyle(uid: Long, style: UserViewStyle?)

        fun setUserViewVisible(uid: Long, canShow: Boolean)

        fun onUserVideoVisibility(uid: Long, visible: Boolean)

        fun onUserViewShapeChanged(uid: Long, square: Boolean)

        fun setUserAvatar(uid: Long, avatar: String?)

        fun setAvatarVisible(visible: Boolean)

        fun onShowAvatarChanged(uid: Long, showAvatar: Boolean)

        fun onShowInfoChanged(uid: Long, showInfo: Boolean)

        fun onForbidOperateChanged(uid: Long, isForbidOperate: Boolean)

        fun isUserViewsEnabled(): Boolean

        fun setUserPrivate(uid: Long, isPrivate: Boolean)

        fun setBlurBackgroundHidden(uid: Long, hideBlurBg: Boolean)

        fun setUserVolume(uid: Long, volume: Int)

        fun updateVolume(uid: Long, volumeTag: String?, volume: Double)

        fun showCaption(uid: Long, isShowCaption: Boolean)

        fun setUserStatus(uid: Long, status: Boolean)

        fun setUserMuted(uid: Long, mute: Boolean)

        fun setLayoutMode(value: Int)
    }

    interface SliderCallback {
        fun showSlider(uid: Long, sliderInfo: SliderInfo)

        fun setSliderVisible(uid: Long, show: Boolean)
    }

    /**
     * Callbacks are read when each call arrives, so they may be set before or after register.
     */
    private var userViewCallback: UserViewCallback? = null
    private var sliderCallback: SliderCallback? = null
    /**
     * Set by the page's addUserViewListener call; a later such call replaces it.
     */
    private var listener: IWebBridge.Callback? = null

    fun setUserViewCallback(callback: UserViewCallback?) {
        userViewCallback = callback
    }

    fun setSliderCallback(callback: SliderCallback?) {
        sliderCallback = callback
    }

    fun register(bridge: IWebBridge?) {
        if (bridge == null) {
            return
        }
        // The call is left unanswered here; send answers its callback each time an event happens.
        bridge.registerHandler(WebBridgeRegister.kGroup, "addUserViewListener") { _, cb ->
            listener = cb
            true
        }
        done(bridge, "bringUserViewToFront") { userViewCallback?.bringUserViewToFront(uid(it)) }
        done(bridge, "removeUserView") { userViewCallback?.removeUserView(uid(it)) }
        // Only the "info" object is passed on here, and only the "frame" object for
        // setUserViewFrame below; updateUserView gets the whole parameter object instead.
        done(bridge, "updateUserInfo") { userViewCallback?.updateUserInfo(uid(it), it.toJson().optJSONObject("info")) }
        done(bridge, "updateUserView") { userViewCallback?.updateUserView(it.toJson()) }
        done(bridge, "setUserViewFrame") { userViewCallback?.setUserViewFrame(uid(it), it.toJson().optJSONObject("frame")) }
        done(bridge, "setUserViewPosition") { userViewCallback?.setUserViewPosition(uid(it), number(it, "x"), number(it, "y")) }
        done(bridge, "setUserViewStyle") { userViewCallback?.setUserViewStyle(uid(it), style(it)) }
        done(bridge, "updateUserViewStyle") { userViewCallback?.updateUserViewStyle(uid(it), style(it)) }
        // Every on/off call reads the key "value": {"uid":7,"value":true} gives
        // setUserViewVisible(7, true), while {"uid":7,"show":true} gives false.
        done(bridge, "setUserViewVisible") { userViewCallback?.setUserViewVisible(uid(it), flag(it)) }
        done(bridge, "onUserVideoVisibility") { userViewCallback?.onUserVideoVisibility(uid(it), flag(it)) }
        done(bridge, "onUserViewShapeChanged") { userViewCallback?.onUserViewShapeChanged(uid(it), flag(it)) }
        done(bridge, "setUserAvatar") { userViewCallback?.setUserAvatar(uid(it), it.getString("avatar")) }
        // Unlike the others, this call takes no uid.
        done(bridge, "setAvatarVisible") { userViewCallback?.setAvatarVisible(flag(it)) }
        done(bridge, "onShowAvatarChanged") { userViewCallback?.onShowAvatarChanged(uid(it), flag(it)) }
        done(bridge, "onShowInfoChanged") { userViewCallback?.onShowInfoChanged(uid(it), flag(it)) }
        done(bridge, "onForbidOperateChanged") { userViewCallback?.onForbidOperateChanged(uid(it), flag(it)) }
        bridge.registerHandler(WebBridgeRegister.kGroup, "isUserViewsEnabled") { _, cb ->
            cb.onSuccess(Param().put("result", userViewCallback?.isUserViewsEnabled() ?: false))
            true
        }
        done(bridge, "setUserPrivate") { userViewCallback?.setUserPrivate(uid(it), flag(it)) }
        done(bridge, "setBlurBackgroundHidden") { userViewCallback?.setBlurBackgroundHidden(uid(it), flag(it)) }
        done(bridge, "setUserVolume") { userViewCallback?.setUserVolume(uid(it), it.getInt("volume", 0)) }
        // The tag and a Double volume pass through here, while setUserVolume above takes an Int
        // under "volume".
        done(bridge, "updateVolume") { userViewCallback?.updateVolume(uid(it), it.getString("tag"), number(it, "volume")) }
        done(bridge, "showCaption") { userViewCallback?.showCaption(uid(it), flag(it)) }
        done(bridge, "setUserStatus") { userViewCallback?.setUserStatus(uid(it), flag(it)) }
        done(bridge, "setUserMuted") { userViewCallback?.setUserMuted(uid(it), flag(it)) }
        // A missing "mode" gives 0.
        done(bridge, "setLayoutMode") { userViewCallback?.setLayoutMode(it.getInt("mode", 0)) }
        // The slider's data comes from the nested "slider" object.
        done(bridge, "showSlider") { sliderCallback?.showSlider(uid(it), SliderInfo.parse(it.toJson().optJSONObject("slider"))) }
        done(bridge, "setSliderVisible") { sliderCallback?.setSliderVisible(uid(it), flag(it)) }
    }

    fun onUserViewClick(uid: Long) {
        // Each event names itself under "event" along with the member's uid, so one listener
        // carries clicks, slider clicks and drags, told apart by that field.
        send(Param().put("event", "userViewClick").put("uid", uid))
    }

    fun onSliderClick(uid: Long) {
        send(Param().put("event", "sliderClick").put("uid", uid))
    }

    fun sendDragPosition(uid: Long, x: Float, y: Float) {
        // Positions go out as Float, while incoming positions are read as Double through number.
        send(Param().put("event", "dragPosition").put("uid", uid).put("x", x).put("y", y))
    }

    fun release() {
        userViewCallback = null
        sliderCallback = null
        listener = null
        sInstance = null
    }

    private fun send(param: Param) {
        // Before addUserViewListener, or after release, there is no listener and the event is
        // dropped.
        listener?.onSuccess(param)
    }

    private fun done(bridge: IWebBridge, name: String, call: (Param) -> Unit) {
        bridge.registerHandler(WebBridgeRegister.kGroup, name) { p, cb ->
            call(p ?: Param())
            cb.onSuccess(Param())
            true
        }
    }

    private fun uid(p: Param): Long = p.getLong("uid", 0)

    private fun flag(p: Param): Boolean = p.getBoolean("value", false)

    /**
     * Integer and decimal values both work: x 12 gives 12.0, and a missing or non-numeric value
     * gives 0.0.
     */
    private fun number(p: Param, name: String): Double = (p.get(name) as? Number)?.toDouble() ?: 0.0

    /**
     * A missing border color, width or radius each defaults to 0.
     */
    private fun style(p: Param): UserViewStyle =
            UserViewStyle(p.getInt("borderColor", 0), p.getInt("borderWidth", 0), p.getInt("borderRadius", 0))

    companion object {
        private var sInstance: UserViewRegister? = null

        @JvmStatic
        fun getInstance(): UserViewRegister {
            return sInstance ?: UserViewRegister().also { sInstance = it }
        }
    }
}
