/*
 * Builds a standard dialog through Builder, which gathers texts, callbacks and flags and turns
 * each into a view holder of RendaVelDialog when show() is called. The holders set the title,
 * message, both button slots and the divider once the layout is inflated. Builder.show() also
 * passes the cancel flags to the base dialog and hooks the optional onDismiss callback to its
 * dismiss listener.
 */
package com.obvalia.talk.baseui.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.obvalia.talk.baseui.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

/**
 * A standard dialogue: title, message and one or two buttons (confirm, and cancel when it has a
 * text or showTwoButtons() was called). A button's callback runs, then the dialog closes.
 */
class NormDialogueDialog private constructor(activity: Activity) :
    RendaVelDialog(activity, R.layout.baseui_sd_alert_dlg) {

    fun interface OnButtonClick {
        fun onClick(dialog: NormDialogueDialog)
    }

    class Builder @JvmOverloads constructor(
        private val activity: Activity,
        private val onDismiss: (() -> Unit)? = null
    ) {
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        private var confirm: CharSequence? = null
        private var cancel: CharSequence? = null
        private var onConfirm: OnButtonClick? = null
        private var onCancel: OnButtonClick? = null
        private var cancelable = true
        private var canceledOnTouchOutside = false
        private var reversed = false
        /**
         * Decides whether the left slot and the divider show; setCancel and showTwoButtons both
         * turn it on.
         */
        private var twoButtons = false

        fun setTitle(title: CharSequence?) = apply { this.title = title }

        fun setMessage(message: CharSequence?) = apply { this.message = message }

        fun setConfirm(text: CharSequence?) = apply { confirm = text }

        fun setCancel(text: CharSequence?) = apply {
            // Calling this at all, even with null, makes two buttons show; a null or empty text
            // then keeps the button's text from the layout.
            cancel = text
            twoButtons = true
        }

        fun setOnConfirm(click: OnButtonClick) = apply { onConfirm = click }

        fun setOnCancel(click: OnButtonClick) = apply { onCancel = click }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }

        /** Confirm on the left, cancel on the right. */
        fun reverseButtons() = apply { reversed = true }

        fun showTwoButtons() = apply { twoButtons = true }

        fun show(): NormDialogueDialog {
            val dialog = NormDialogueDialog(activity)
            dialog.addViewHolder(text(R.id.baseui_alert_title, title))
            dialog.addViewHolder(text(R.id.baseui_alert_message, message))
            // The left slot holds cancel unless two buttons show and are reversed.
            val left = if (reversed && twoButtons) confirm to onConfirm else cancel to onCancel
            val right = if (reversed && twoButtons) cancel to onCancel else confirm to onConfirm
            // The left slot shows only with two buttons, while the right slot always shows: it
            // holds confirm, except with reverseButtons and two buttons, when it holds cancel.
            // With one button reverseButtons changes nothing.
            dialog.addViewHolder(button(R.id.baseui_alert_cancel, left.first, left.second, twoButtons))
            dialog.addViewHolder(button(R.id.baseui_alert_confirm, right.first, right.second, true))
            dialog.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.baseui_alert_button_divider) {
                override fun onGetView(dialog: RendaVelDialog?, view: View) {
                    view.visibility = if (twoButtons) View.VISIBLE else View.GONE
                }
            })
            // A tap beside the layout closes the dialog only when both flags are set, so
            // canceledOnTouchOutside does nothing on a dialog that is not cancelable.
            dialog.setCancelAble(cancelable).setCancelableOutSide(canceledOnTouchOutside)
            // onDismiss runs however the dialog closes, including after a button's callback.
            onDismiss?.let { done -> dialog.setOnByDialogDismissListener { done() } }
            dialog.show()
            return dialog
        }

        private fun text(id: Int, value: CharSequence?) =
            object : RendaVelDialog.Companion.ViewHolder<TextView>(id) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    view.text = value
                    // An empty title or message hides its view instead of leaving a blank line.
                    view.visibility = if (TextUtils.isEmpty(value)) View.GONE else View.VISIBLE
                }
            }

        private fun button(id: Int, label: CharSequence?, click: OnButtonClick?, shown: Boolean) =
            object : RendaVelDialog.Companion.ViewHolder<TextView>(id) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    if (!TextUtils.isEmpty(label)) {
                        view.text = label
                    }
                    view.visibility = if (shown) View.VISIBLE else View.GONE
                    view.setOnClickListener {
                        // The base dialog passes itself to onGetView, and that is the dialog made
                        // in show(), so the cast holds.
                        val self = dialog as NormDialogueDialog
                        click?.onClick(self)
                        // The dialog closes after every click, even when no callback was set;
                        // dismiss(true) fades the layout out before closing.
                        self.dismiss(true)
                    }
                }
            }
    }
}
