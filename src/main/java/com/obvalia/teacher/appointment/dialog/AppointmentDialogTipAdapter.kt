/*
 * Shows a list of TagTip entries as rows in a RecyclerView, with one row layout for every item.
 * The constructor registers that layout under view type 0, and each bind copies the item's title
 * and tip into the row's two text views.
 */
package com.obvalia.teacher.appointment.dialog

import android.content.Context
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import com.obvalia.base.appointment.module.TagTip
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.teacher.appointment.R
import com.obvalia.teacher.appointment.databinding.ViewItemAppointmentListTipBinding

class AppointmentDialogTipAdapter(mContext: Context, lists: ObservableArrayList<TagTip>) :
    MultiTypeAdapter<TagTip>(mContext, lists) {

    init {
        // Only view type 0 is registered, so every row inflates this layout.
        addItemType(0, R.layout.view_item_appointment_list_tip)
    }

    override fun onBindItem(
        holder: BindingViewHolder<out ViewDataBinding>,
        position: Int,
        itemViewType: Int
    ): Boolean {
        val binding = holder.binding
        if (binding is ViewItemAppointmentListTipBinding) {
            // If getItem yields null, both text views are given null text.
            binding.tvTitle.text = getItem(position)?.getTitle()
            binding.tvTip.text = getItem(position)?.getTip()
        }

        return true
    }
}
