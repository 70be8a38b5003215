package com.rendavel.onlineclass.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import cn.obvalia.talk.module.classroom.classroom.R
import com.obvalia.log.Param
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

/**
 * Tells that the lesson's student has not come (the page's "title", "content" and "button", or
 * the default texts); confirming reports the absence through onConfirm.
 */
class AbsentDialog(activity: Activity, param: Param?, private val onConfirm: () -> Unit) :
    RendaVelDialog(activity, R.layout.dialog_classroom_tip) {

    init {
        val json = param?.toJson()
        // Each text falls back to its default string when the page gives none: a null param is
        // covered by orEmpty, and a missing key gives an empty string, which ifEmpty replaces.
        addViewHolder(viewHolder<TextView>(R.id.classroom_tip_title) { view ->
            view.text = json?.optString("title").orEmpty().ifEmpty { activity.getString(R.string.classroom_absent_title) }
        })
        addViewHolder(viewHolder<TextView>(R.id.classroom_tip_message) { view ->
            view.text = json?.optString("content").orEmpty().ifEmpty { activity.getString(R.string.classroom_absent_message) }
        })
        // Cancel only closes the dialog; nothing is reported.
        addViewHolder(viewHolder<View>(R.id.classroom_tip_cancel) { view ->
            view.setOnClickListener { dismiss() }
        })
        addViewHolder(viewHolder<TextView>(R.id.classroom_tip_confirm) { view ->
            view.text = json?.optString("button").orEmpty().ifEmpty { activity.getString(R.string.classroom_absent_report) }
            // The dialog closes before onConfirm runs, so the report is sent with the dialog
            // already gone.
            view.setOnClickListener {
                dismiss()
                onConfirm()
            }
        })
        setCancelAble(true)
    }

    /**
     * Shows the dialog as built in init; the texts are fixed there.
     */
    fun showDialog() {
        show()
    }
}
