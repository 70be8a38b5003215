/*
 * Shows a message in which every match of one phrase is drawn in a given colour, plus an action
 * view that dismisses the dialog. Tapping that view calls the supplied callback first, but only
 * when the check box is ticked.
 */
package com.obvalia.base.appointment.dialog

import android.app.Activity
import android.text.Html
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.obvalia.base.appointment.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class AppointmentForbiddenDlg constructor(
    activity: Activity, content: String, colorTextItem: String, color: String = "#FF5532",
    clickListener: () -> Unit
) :
    RendaVelDialog(activity, R.layout.e) {
    init {
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.g0) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.apply {
                    // The replace ignores case and puts colorTextItem's own spelling into the tag.
                    // For example, content "Read the RULES" with colorTextItem "rules" becomes
                    // "Read the <font color='#FF5532'>rules</font>" before fromHtml reads it as
                    // markup.
                    text = Html.fromHtml(
                        kotlin.text.StringBuilder(content).toString().replace(
                            colorTextItem, "<font color='" + color + "'>" + colorTextItem
                                    + "</font>", true
                        )
                    )
                }
            }
        })
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.d) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    // the listener only runs when the check box is ticked
                    if (dialog?.findViewById<CheckBox>(R.id.M)?.isChecked == true) {
                        clickListener()
                    }
                    // Dismisses whether or not the box was ticked, so untick-and-tap closes the
                    // dialog without calling back.
                    this@AppointmentForbiddenDlg.dismiss(false)
                }
            }
        })
    }
}
