package com.rendavel.onlineclass.classroom.listener

import android.view.View
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.rendavel.classroom.base.bridge.UserViewRegister
import com.rendavel.classroom.base.bridge.WebBridgeRegister

/**
 * Click on a member's tile (the view itself or a view inside it): the lesson page is told which
 * user was clicked through the user-view register. The web bridge register is kept beside it
 * for the screen that hands both over.
 */
class ViewClickListener : View.OnClickListener {

    private var userViewRegister: UserViewRegister? = null
    private var webBridgeRegister: WebBridgeRegister? = null

    fun setUserViewRegister(register: UserViewRegister?) {
        userViewRegister = register
    }

    fun setWebBridgeRegister(register: WebBridgeRegister?) {
        webBridgeRegister = register
    }

    override fun onClick(v: View) {
        val uid = findUserView(v)?.getUserInfo()?.id ?: return
        userViewRegister?.onUserViewClick(uid)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    companion object {
        /**
         * The tile v belongs to: v itself or its nearest parent that shows a member.
         */
        @JvmStatic
        fun findUserView(v: View?): IUserInfoView? {
            var view: Any? = v
            while (view is View) {
                if (view is IUserInfoView) {
                    return view
                }
                view = view.parent
            }
            return null
        }
    }
}
