/*
 * Shows a two-choice dialog for handling an abnormal class record and reports the choice through
 * onAbnormalTypeSelect as (dismissByUser, appeal). The first view holder styles the appeal button
 * by how many days have passed since classTime, and enables it only up to day 14. The second view
 * holder offers the non-appeal choice. Either button clears the dismiss listener before
 * dismissing, which leaves the (false, false) report from notifyDismiss for back presses and
 * outside touches.
 */
package com.rendavel.teacher.afterclass.abnormal.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import com.rendavel.teacher.afterclass.R
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import com.obvalia.talk.baseui.widgets.NoShadowButton
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.dialog.IDialog

class AbnormalHandleDialog(
    activity: Activity,
    classTime: Long,
    private val onAbnormalTypeSelect: (dismissByUser: Boolean, appeal: Boolean) -> Unit
) : RendaVelDialog(activity, R.layout.e) {

    init {
        setCancelAble(true)
        setCancelableOutSide(true)
        // Back presses and outside touches, both allowed above, reach notifyDismiss through this
        // listener.
        setOnByDialogDismissListener { notifyDismiss(it) }

        addViewHolder(object : ViewHolder<NoShadowButton>(R.id.d) {
            override fun onGetView(dialog: RendaVelDialog?, view: NoShadowButton) {

                val shortInfo = dialog?.findViewById<TextView>(R.id.v0)
                // classTime is in seconds, since it is multiplied by 1000 before being compared
                // with System.currentTimeMillis. Adding 1 counts the class day itself, so an
                // interval of 13 gives 14 and keeps appeal open, while 14 gives 15 and closes it.
                val dayCount = TimeUtil.getDayInterval( System.currentTimeMillis() , classTime * 1000 ) + 1
                val abnormal0 = activity.getString(R.string.E)
                // An appeal is only possible within 14 days of the class
                if (dayCount <= 14) {
                    val availableDays = activity.getString(R.string.w)
                    val appealButtonTitle = "$abnormal0\n$availableDays"
                    // The styled range starts after the newline, so only the second line is
                    // recoloured and resized. For a four-character first line, the span starts at
                    // index 5.
                    shortInfo?.text = SpanUtils.getColoredSizedText(
                        abnormal0.length + 1, availableDays.length,
                        appealButtonTitle,
                        ResourcesUtils.getColor(activity, R.color.e),
                        ResourcesUtils.getDimension(activity, R.dimen.e).toInt()
                    )
                    view.setTextColor(ResourcesUtils.getColor(activity, R.color.m))
                    view.setBackgroundResource( R.drawable.k)
                    view.setOnClickListener {
                        // The listener is cleared first so that notifyDismiss does not also report
                        // (false, false) for this choice.
                        this@AbnormalHandleDialog.setOnByDialogDismissListener(null)
                        this@AbnormalHandleDialog.dismiss(true)
                        onAbnormalTypeSelect(true, true)
                    }
                }
                else {
                    val appealDisable = activity.getString(R.string.v)
                    val appealButtonTitle = "$abnormal0\n$appealDisable"
                    shortInfo?.text = SpanUtils.getColoredSizedText(
                        abnormal0.length + 1, appealDisable.length,
                        appealButtonTitle,
                        ResourcesUtils.getColor(activity, R.color.f),
                        ResourcesUtils.getDimension(activity, R.dimen.e).toInt()
                    )
                    view.setTextColor(ResourcesUtils.getColor(activity, R.color.k))
                    view.setBackgroundResource(R.drawable.l )
                    // With no listener, the greyed button does nothing, so after day 14 the dialog
                    // closes only through the other choice or a cancel.
                    view.setOnClickListener(null)
                }
            }
        })

        addViewHolder(object : ViewHolder<View>(R.id.c) {
            override fun onGetView(
                dialog: RendaVelDialog?,
                view: View
            ) {
                view.setOnClickListener {
                    // The listener is cleared first, as on the appeal button, so this choice is
                    // reported only as (true, false).
                    setOnByDialogDismissListener(null)
                    dismiss(true)
                    onAbnormalTypeSelect.invoke(true, false)
                }
            }


        })
    }

    private fun notifyDismiss(iDialog: IDialog?) {
        // The dialog argument is ignored, and a cancel is always reported as neither chosen by the
        // user nor an appeal.
        onAbnormalTypeSelect(false, false)
    }


}
