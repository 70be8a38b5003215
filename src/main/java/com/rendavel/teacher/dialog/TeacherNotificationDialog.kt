/*
 * Shows a notification dialog built from an AdvertiseBanner: its title and content text, plus a
 * vertical list of its report options as buttons. Tapping an option passes it to the optional
 * listener and then dismisses the dialog. Views are bound through view holders registered in init,
 * each keyed by a view id in the layout.
 */
package com.rendavel.teacher.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rendavel.teacher.R
import com.rendavel.teacher.model.AdvertiseBanner
import com.rendavel.teacher.model.ReportOptions
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class TeacherNotificationDialog(activity: Activity, notification: AdvertiseBanner,linister: OnOptionClickLinister?) :
    RendaVelDialog(activity, R.layout.c) {

    interface OnOptionClickLinister {
        fun onOptionClick(options: ReportOptions)
    }

    init {
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.Q0) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.setText(notification.toasttitle)
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.o0) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.setText(notification.toastcontent)
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<RecyclerView>(R.id.P) {
            override fun onGetView(dialog: RendaVelDialog?, view: RecyclerView) {

                // LinearLayoutManager defaults to a vertical list, one option button per row.
                view.setLayoutManager(LinearLayoutManager(activity))

                val options = ObservableArrayList<ReportOptions>()

                // The options are copied into a new observable list, so later changes to the
                // banner's list do not reach the adapter.
                options.addAll(notification.reportoptions)

                val btnAdapter =
                    TeacherNotificationButtonAdapter(activity, options)

                btnAdapter.setItemClickPresenter(object : ItemClickPresenter<ReportOptions> {
                    override fun onItemClick(v: View, item: ReportOptions) {
                        // The listener runs before dismiss. With a null listener, a tap still
                        // closes the dialog.
                        linister?.onOptionClick(item)
                        dialog?.dismiss(true)
                    }
                })

                view.setAdapter(btnAdapter)
            }
        })
    }
}
