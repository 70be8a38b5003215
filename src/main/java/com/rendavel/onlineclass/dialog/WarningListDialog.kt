/*
 * Builds a warning dialog from the page's param: a title with a default, one text line per "list"
 * item in the items area, and a single confirm button whose text also has a default. It cannot be
 * cancelled; only confirm or dismissDialog closes it.
 */
package com.rendavel.onlineclass.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.obvalia.talk.module.classroom.classroom.R
import com.obvalia.log.Param
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

/**
 * Shows the page's warnings ("title", one line per item of "list", the confirm "button");
 * confirming closes it and calls onConfirm. The caller closes it when its time is up.
 */
class WarningListDialog(activity: Activity, param: Param?, private val onConfirm: () -> Unit) :
    RendaVelDialog(activity, R.layout.dialog_classroom_tip) {

    init {
        val json = param?.toJson()
        addViewHolder(viewHolder<TextView>(R.id.classroom_tip_title) { view ->
            view.text = json?.optString("title").orEmpty().ifEmpty { activity.getString(R.string.classroom_warning_title) }
        })
        // The message view is hidden; the warnings go into the items area instead.
        addViewHolder(viewHolder<View>(R.id.classroom_tip_message) { view ->
            view.visibility = View.GONE
        })
        addViewHolder(viewHolder<LinearLayout>(R.id.classroom_tip_items) { items ->
            val list = json?.optJSONArray("list")
            // A null param or missing list gives zero lines.
            for (i in 0 until (list?.length() ?: 0)) {
                val line = TextView(activity)
                line.text = list?.optString(i)
                // The padding is in pixels, not scaled for density.
                line.setPadding(0, 8, 0, 8)
                items.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        })
        // Cancel is hidden, so confirm is the only way out for the user.
        addViewHolder(viewHolder<View>(R.id.classroom_tip_cancel) { view ->
            view.visibility = View.GONE
        })
        addViewHolder(viewHolder<TextView>(R.id.classroom_tip_confirm) { view ->
            view.text = json?.optString("button").orEmpty().ifEmpty { activity.getString(R.string.classroom_dialog_ok) }
            // Closes before onConfirm runs.
            view.setOnClickListener {
                dismiss()
                onConfirm()
            }
        })
        // Back and outside taps do not close it.
        setCancelAble(false)
    }

    /**
     * For the caller to close it when its time is up.
     */
    fun dismissDialog() {
        dismiss(false)
    }
}
