package com.rendavel.onlineclass.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.obvalia.talk.module.classroom.classroom.R
import com.obvalia.log.Param
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

/**
 * Asks the teacher about something abnormal in the lesson (the page's "title" and "content") with
 * one button per answer ("buttons"); the index of the button pressed goes to callback.
 */
class TeacherAbnormalDialog(activity: Activity, param: Param?, private val callback: (Int) -> Unit) :
    RendaVelDialog(activity, R.layout.dialog_classroom_tip) {

    init {
        val json = param?.toJson()
        addViewHolder(viewHolder<TextView>(R.id.classroom_tip_title) { view ->
            view.text = json?.optString("title")
        })
        addViewHolder(viewHolder<TextView>(R.id.classroom_tip_message) { view ->
            view.text = json?.optString("content")
        })
        addViewHolder(viewHolder<LinearLayout>(R.id.classroom_tip_items) { items ->
            val buttons = json?.optJSONArray("buttons")
            for (i in 0 until (buttons?.length() ?: 0)) {
                val button = TextView(activity)
                button.text = buttons?.optString(i)
                button.gravity = Gravity.CENTER
                button.minHeight = (44 * activity.resources.displayMetrics.density).toInt()
                button.setTextColor(0xFF2E8BFF.toInt())
                button.setOnClickListener {
                    dismiss()
                    callback(i)
                }
                items.addView(button, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        })
        addViewHolder(viewHolder<View>(R.id.classroom_tip_cancel) { view ->
            view.visibility = View.GONE
        })
        addViewHolder(viewHolder<View>(R.id.classroom_tip_confirm) { view ->
            view.visibility = View.GONE
        })
        // The page waits for an answer, so only a button closes it.
        setCancelAble(false)
    }

    fun dismissDialog() {
        dismiss(false)
    }
}
