package com.rendavel.onlineclass.helper

import android.Manifest
import android.app.Activity
import cn.cydevex.ui.widget.SDAlertDlg
import cn.obvalia.talk.module.classroom.classroom.R
import com.obvalia.baselogic.utils.permission.PermissionUtil
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.rendavel.classroom.base.bridge.AlertDialogRegister
import com.rendavel.classroom.base.helper.NewClassRoomHelper
import com.rendavel.classroom.base.model.AlertDialogInfo
import com.rendavel.onlineclass.classroom.presenter.ClassroomPresenter
import com.rendavel.onlineclass.dialog.ClassroomHelpDialog

/**
 * The classroom's alerts (the page's, the leave confirm), the camera request of the AR effects
 * (asked once per classroom, see reset) and the problem report, sent through the presenter.
 */
object ClassRoomDilaogHelper {
    @JvmField val instance = this

    /** Whether the AR effects already asked for the camera in this classroom. */
    private var arPermissionAsked = false

    /** Shows the page's alert; the button pressed goes back to the page through register. */
    fun showAlert(activity: Activity, info: AlertDialogInfo?, listener: SDAlertDlg.SDAlertDlgClickListener?,
                  register: AlertDialogRegister?) {
        showAlertDialog(activity, info, listener, register?.let { r -> { index: Int -> r.onButtonClick(index) } })
    }

    /** A new classroom: the AR effects may ask for the camera again. */
    fun reset() {
        arPermissionAsked = false
    }

    /**
     * Shows an alert with the info's text and buttons (one: confirm only; two: cancel is the first,
     * confirm the second) that only a button closes. listener gets whether confirm was pressed,
     * onButton the index of the button.
     */
    fun showAlertDialog(activity: Activity, info: AlertDialogInfo?, listener: SDAlertDlg.SDAlertDlgClickListener?,
                        onButton: ((Int) -> Unit)?) {
        val buttons = info?.buttons ?: emptyArray()
        val dialog = SDAlertDlg.showDlg(info?.content, activity) { confirm ->
            onButton?.invoke(if (confirm) maxOf(0, buttons.size - 1) else 0)
            listener?.onConfirm(confirm)
        } ?: return
        dialog.setCancelable(false)
        if (buttons.size < 2) {
            // confirm only
            dialog.setButtonMode(1)
            buttons.firstOrNull()?.let { dialog.setConfirmText(it) }
        } else {
            dialog.setCancelText(buttons[0])
            dialog.setConfirmText(buttons[1])
        }
    }

    /**
     * Asks for the camera the AR effects need, when it is not granted and was not asked in this
     * classroom yet; listener gets whether it was granted. False when nothing was asked.
     */
    fun showArPermissionDialog(activity: Activity, listener: SDAlertDlg.SDAlertDlgClickListener): Boolean {
        if (arPermissionAsked || PermissionUtil.hasPermission(activity, Manifest.permission.CAMERA)) {
            return false
        }
        arPermissionAsked = true
        val texts = hashMapOf("camera" to activity.getString(R.string.classroom_ar_permission_message))
        PermissionUtil.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), texts) { granted ->
            listener.onConfirm(granted)
        }
        return true
    }

    fun showReportDialog(activity: Activity, presenter: ClassroomPresenter?, lessonId: Long, selfUid: Long,
                         captureRoomId: Long, captureLessonId: Long, roomId: Long) {
        showReportDialogWithImage(activity, presenter, lessonId, selfUid, captureRoomId, captureLessonId, null, roomId)
    }

    /**
     * Asks what the problem is and reports it for the classroom's lesson, with the screenshot's
     * url; the lesson and room the page named when leaving (capture*) go to the log with it.
     */
    fun showReportDialogWithImage(activity: Activity, presenter: ClassroomPresenter?, lessonId: Long, selfUid: Long,
                                  captureRoomId: Long, captureLessonId: Long, url: String?, roomId: Long) {
        ClassroomHelpDialog(activity) { label ->
            TKLog.log("classroom", NewClassRoomHelper.buildLogParam(Param()
                .put("report", label)
                .put("image", url)
                .put("captureroomid", captureRoomId)
                .put("capturelessonid", captureLessonId)))
            presenter?.reportHelp(selfUid, roomId, lessonId, 0, label, url)
        }.show()
    }
}
