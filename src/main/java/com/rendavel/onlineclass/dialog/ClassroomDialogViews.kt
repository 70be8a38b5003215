package com.rendavel.onlineclass.dialog

import android.view.View
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

/**
 * A view holder of the classroom's dialogs that hands the view with that id to onView.
 */
internal fun <V : View> viewHolder(id: Int, onView: (V) -> Unit): RendaVelDialog.Companion.ViewHolder<V> =
    object : RendaVelDialog.Companion.ViewHolder<V>(id) {
        override fun onGetView(dialog: RendaVelDialog?, view: V) {
            onView(view)
        }
    }
