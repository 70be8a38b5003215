/*
 * Builds a one-button tip dialog from the member's display name: the message is the attention
 * request, or with restore the message that attention is back. Each call to show builds and shows
 * a new dialog.
 */
package com.rendavel.onlineclass.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import cn.obvalia.talk.module.classroom.classroom.R
import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

/**
 * Asks a user in the classroom to pay attention, or with restore tells that they are paying
 * attention again.
 */
class AttentionDialog private constructor(activity: Activity, memberInfo: MemberInfo?, restore: Boolean) :
    RendaVelDialog(activity, R.layout.dialog_classroom_tip) {

    init {
        // A null member gives an empty name, which is still formatted into the message.
        val name = memberInfo?.displayName.orEmpty()
        addViewHolder(viewHolder<TextView>(R.id.classroom_tip_title) { view ->
            view.setText(R.string.classroom_attention_title)
        })
        addViewHolder(viewHolder<TextView>(R.id.classroom_tip_message) { view ->
            view.text = activity.getString(if (restore) R.string.classroom_attention_restored else R.string.classroom_attention_message, name)
        })
        // Cancel is hidden, leaving confirm as the only button.
        addViewHolder(viewHolder<View>(R.id.classroom_tip_cancel) { view ->
            view.visibility = View.GONE
        })
        addViewHolder(viewHolder<View>(R.id.classroom_tip_confirm) { view ->
            view.setOnClickListener { dismiss() }
        })
        setCancelAble(true).setCancelableOutSide(true)
    }

    companion object {
        /**
         * The constructor is private, so this is the way to open the dialog.
         */
        @JvmStatic
        fun show(activity: Activity, memberInfo: MemberInfo?, restore: Boolean) {
            AttentionDialog(activity, memberInfo, restore).show()
        }
    }
}
