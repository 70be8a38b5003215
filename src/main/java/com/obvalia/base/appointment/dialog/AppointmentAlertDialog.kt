/*
 * Builds the alert by registering one view holder per view with RendaVelDialog, and each holder
 * fills its view in onGetView. show() sets the text and hides the view when the text is null or
 * empty, so every optional argument that is left out removes its row. tipText fills the content
 * view and tipSpan the tips view. After each of those two views is filled, onTextViewCallback
 * receives it, tagged with an AppointmentAlertView value, so callers can restyle it. Both buttons
 * are built by button(), which dismisses the dialog before reporting kLeft or kRight.
 */
package com.obvalia.base.appointment.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obvalia.base.appointment.R
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

/**
 * A booking alert: a header, the content text and a tips line, the teacher (photo and name) and
 * the slot's time, then one or two buttons. Empty parts are hidden; without leftBtnText only the
 * right button shows. Each button closes the alert and reports which one it was.
 */
class AppointmentAlertDialog(
    activity: Activity,
    headerText: String?,
    tipText: String? = null,
    tipSpan: CharSequence? = null,
    profileName: String? = null,
    appointmentTime: String? = null,
    leftBtnText: String? = null,
    rightBtnText: String? = null,
    teacherPhoto: String? = null,
    onDialogBtnCallback: ((AppointmentAlertStatus) -> Unit)? = null,
    onTextViewCallback: ((AppointmentAlertView, TextView) -> Unit)? = null
) : RendaVelDialog(activity, R.layout.dialog_appointment_alert) {

    init {
        text(R.id.tv_alert_header, headerText)
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tv_alert_content) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                show(view, tipText)
                onTextViewCallback?.invoke(AppointmentAlertView.kContentView, view)
            }
        })
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tv_alert_tips) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                show(view, tipSpan)
                onTextViewCallback?.invoke(AppointmentAlertView.kTipsView, view)
            }
        })
        text(R.id.tv_alert_name, profileName)
        text(R.id.tv_alert_time, appointmentTime)
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.img_alert_avatar) {
            override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                // TextUtils.isEmpty is true for both null and an empty string, and either one
                // hides the avatar.
                if (TextUtils.isEmpty(teacherPhoto)) {
                    view.visibility = View.GONE
                } else {
                    ImageLoadUtil.getImageLoader().displayCircleImage(teacherPhoto, view, R.drawable.l)
                }
            }
        })
        // A null or empty leftBtnText hides the left button through show(); the same holds for the
        // right one.
        button(R.id.tv_alert_left, leftBtnText, AppointmentAlertStatus.kLeft, onDialogBtnCallback)
        button(R.id.tv_alert_right, rightBtnText, AppointmentAlertStatus.kRight, onDialogBtnCallback)
    }

    private fun show(view: TextView, text: CharSequence?) {
        view.text = text
        // Visibility is set on every call, so a view is shown again when it receives non-empty
        // text.
        view.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
    }

    private fun text(id: Int, text: CharSequence?) {
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(id) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                show(view, text)
            }
        })
    }

    private fun button(id: Int, text: String?, status: AppointmentAlertStatus,
                       callback: ((AppointmentAlertStatus) -> Unit)?) {
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(id) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                show(view, text)
                view.setOnClickListener {
                    // The dialog is dismissed first, then the callback runs. A null callback still
                    // lets the button close the dialog.
                    dialog?.dismiss(true)
                    callback?.invoke(status)
                }
            }
        })
    }
}
