/*
 * Forwards the page's request to show a dialog to AlertDialogCallback as an AlertDialogInfo, and
 * keeps the page's callback until onButtonClick answers it. release clears the callback, the held
 * request and the shared instance.
 */
package com.rendavel.classroom.base.bridge

import cn.cydevex.web.IWebBridge
import com.obvalia.log.Param
import com.rendavel.classroom.base.model.AlertDialogInfo

/**
 * The lesson page's "classroom.showAlertDialog" call; the button pressed answers it as "index".
 */
class AlertDialogRegister private constructor() {

    interface AlertDialogCallback {
        fun showAlertDialog(alertDialogInfo: AlertDialogInfo?)
    }

    private var callback: AlertDialogCallback? = null
    private var pending: IWebBridge.Callback? = null

    fun setCallback(callback: AlertDialogCallback?) {
        this.callback = callback
    }

    fun register(bridge: IWebBridge?) {
        bridge?.registerHandler(WebBridgeRegister.kGroup, "showAlertDialog") { p, cb ->
            pending = cb
            callback?.showAlertDialog(AlertDialogInfo().parse(p?.toJson()))
            true
        }
    }

    fun onButtonClick(index: Int) {
        // Answers at most once. With nothing pending the click does nothing, and clearing
        // afterwards makes later clicks do nothing too.
        pending?.onSuccess(Param().put("index", index))
        pending = null
    }

    fun release() {
        callback = null
        pending = null
        sInstance = null
    }

    companion object {
        private var sInstance: AlertDialogRegister? = null

        @JvmStatic
        fun getInstance(): AlertDialogRegister {
            return sInstance ?: AlertDialogRegister().also { sInstance = it }
        }
    }
}
