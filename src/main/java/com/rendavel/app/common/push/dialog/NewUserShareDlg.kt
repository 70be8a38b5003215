/*
 * Builds a one-button alert straight from the pushed bean: the title, the text and the button
 * label all come from the server, and a close icon takes the place of the cancel button.
 * Confirming opens the bean's route with an empty Param, but only when a route was sent.
 */
package com.rendavel.app.common.push.dialog

import android.app.Activity
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.rendavel.app.common.push.model.PushNewUserShareBean

/** The new-user popup of push 30006; its button opens the popup's route. */
object NewUserShareDlg {

    fun show(activity: Activity, bean: PushNewUserShareBean) {
        SimpleAlert.Builder(activity)
            .setTitle(bean.title)
            .setMessage(bean.content)
            .setConfirmText(bean.button)
            .setShowCancel(false)
            .setShowCloseIcon(true)
            .setListener { status ->
                if (status == SimpleAlert.SimpleAlertStatus.kConfirm && bean.route.isNotEmpty()) {
                    RouterConstants.openRoute(activity, bean.route, Param())
                }
            }
            .show()
    }
}
