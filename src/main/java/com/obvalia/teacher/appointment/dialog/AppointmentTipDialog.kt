/*
 * Shows a dialog that lists TagTip entries and can be closed from either a close icon or a confirm
 * button. View holders registered in the constructor, each keyed by a view id, wire both clicks to
 * dismiss the dialog. They also give the RecyclerView a vertical list with its own adapter. That
 * adapter works on a copy of tagTips that is filled after the adapter is attached, so the rows
 * hold the list's contents at the moment onGetView runs.
 */
package com.obvalia.teacher.appointment.dialog

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvalia.base.appointment.module.TagTip
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.teacher.appointment.R

class AppointmentTipDialog(activity: Activity, tagtips: ObservableArrayList<TagTip>) :
    RendaVelDialog(activity, R.layout.dialog_appointment_tip) {

    val tagTips: ObservableArrayList<TagTip> = tagtips

    init {
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.iv_close) {
            override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                view.setOnClickListener {
                    dialog?.dismiss(true)
                }
            }
        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tv_confirm) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.setOnClickListener {
                    dialog?.dismiss(true)
                }
            }
        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<RecyclerView>(R.id.rv_tips) {
            override fun onGetView(dialog: RendaVelDialog?, view: RecyclerView) {
                view.layoutManager = LinearLayoutManager(activity)
                // Changes made to tagTips after this copy is filled do not reach the adapter's
                // list.
                val tagTipsTemp = ObservableArrayList<TagTip>()
                view.adapter = AppointmentDialogTipAdapter(activity, tagTipsTemp)
                tagTipsTemp.addAll(tagTips)
            }
        })
    }
}
