/*
 * Shows an appointment confirmation dialog with an avatar, a highlighted tip and the appointment
 * time, whose confirm button stays disabled during a short countdown. show builds the dialog from
 * view holders. Binding the confirm view stores it in confirmButton, resets remainingSeconds and
 * posts countDownTask on the main-thread handler. The task reposts itself every second, updating
 * the label, until the dismiss listener removes it through stopCountDown.
 */
package com.obvalia.base.appointment.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView

import cn.cydevex.ResourcesUtils

import com.obvalia.base.appointment.R
import com.obvalia.image.MemberInfo
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.utils.dialog.IDialog

class AppontmentApproachConfirmDlg {
    private val handler = Handler(Looper.getMainLooper())
    private val intervalMillis = 1000L // 每秒执行一次
    private var confirmButton: TextView? = null
    /**
     * Starting at 3, the label reads (3), (2), (1) and then the plain enabled text at 0. The value
     * keeps going below zero afterwards, and any value at or below zero takes the enabled branch.
     */
    private var remainingSeconds: Int = 3
    private var buttonText = ""

    @SuppressLint("SetTextI18n")
    private val countDownTask = object : Runnable {
        override fun run() {
            // Dropping pending copies of this task first keeps at most one copy queued, even if
            // the task was posted again.
            handler.removeCallbacks(this)
            if (remainingSeconds > 0) {
                confirmButton?.text = "$buttonText(${remainingSeconds})"
                confirmButton?.isEnabled = false
            } else {
                confirmButton?.text = buttonText
                confirmButton?.setBackgroundResource(R.drawable.c)
                confirmButton?.isEnabled = true
            }
            // The task reposts itself on every run, so only removal in stopCountDown ends the
            // loop.
            remainingSeconds--
            handler.postDelayed(this, intervalMillis)
        }
    }

    fun buildApproachTip(activity: Context): CharSequence {
        val key = activity.getString(R.string.z)
        val allStr = activity.getString(R.string.y, key)
        // Colors only the first occurrence of key, which string z places inside string y as a
        // format argument.
        return SpanUtils.getColoredText(allStr.indexOf(key), key.length, allStr, ResourcesUtils.getColor(activity, R.color.a))
    }

    private fun stopCountDown(dialog: IDialog) {
        // Removing the queued task is the only thing that stops the per-second loop.
        handler.removeCallbacks(countDownTask)
    }

    fun show(
        context: Context?,
        info: MemberInfo?,
        appontmentTime: String,
        clickListener: () -> Unit
    ) {
        val dialog = object : RendaVelDialog(context, R.layout.d) {}
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.u0) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    // The context must be an Activity here and at the confirm button, or the cast
                    // throws.
                    view.text = (context as Activity).getString(R.string.a)
                }
            })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.g0) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    view.text = buildApproachTip(context!!)
                }
            })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.s0) {
                override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                    ImageLoadUtil.getImageLoader().displayCircleImage(info?.getAvatarUrl(), view, R.drawable.l)
                }
            })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.d0) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    view.text = appontmentTime
                }
            })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.c) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    view.setOnClickListener {
                        // The cancel view dismisses the dialog without calling clickListener.
                        dialog?.dismiss(true)
                    }
                }
            })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.d) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    confirmButton = view
                    // Resetting the count on each bind restarts the countdown from 3.
                    remainingSeconds = 3
                    buttonText = (context as Activity).getString(R.string.L)
                    handler.post(countDownTask)
                    view.setOnClickListener {
                        // The caller's callback runs before the dialog is dismissed.
                        clickListener.invoke()
                        dialog?.dismiss(true)
                    }
                }
            })
        dialog.show()
        // This listener is the only caller of stopCountDown.
        dialog.setOnByDialogDismissListener { dismissedDialog ->
            stopCountDown(dismissedDialog)
        }

    }
}
