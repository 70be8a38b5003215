/*
 * Shows a list of label strings, one per row in a single layout, and hides the divider under the
 * last row only.
 */
package com.obvalia.teacher.appointment

import android.content.Context
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.teacher.appointment.databinding.ViewItemAppointmentListLabelBinding

class AppointmentListLabelAdapter(mContext: Context, lists: ObservableArrayList<String>) :
    MultiTypeAdapter<String>(mContext, lists) {

    private val context = mContext;
    private val lists = lists;

    init {
        addItemType(
            0,
            R.layout.view_item_appointment_list_label
        )
    }

    override fun onBindItem(
        holder: BindingViewHolder<out ViewDataBinding>,
        position: Int,
        viewType: Int
    ): Boolean {
        val viewDataBinding = holder.getBinding()
        if (viewDataBinding is ViewItemAppointmentListLabelBinding) {
            viewDataBinding.tvLabel.text = lists.get(position)
            // With three labels, positions 0 and 1 show the divider and position 2 hides it. Both
            // branches set visibility, so a recycled row never keeps a stale state.
            if (position == lists.size - 1) {
                viewDataBinding.divider.visibility = View.GONE
            } else {
                viewDataBinding.divider.visibility = View.VISIBLE
            }
        }

        return true
    }
}
