/*
 * Turns the fragment's mixed list into two row types. AppointmentHead items use the header layout,
 * and every other item is treated as an AppointmentPack whose appointments appear in a nested
 * list. Header rows show or hide the tip, the banners and two prepare sections from the head's
 * fields. isNewGroup and getGroupTime2 answer position-based groupTime questions for callers
 * outside the adapter.
 */
package com.obvalia.teacher.appointment

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvalia.base.appointment.module.Appointment
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.teacher.appointment.databinding.AppointmentAppointmentListHeaderBinding
import com.obvalia.teacher.appointment.databinding.ViewItemAppointmentListPackBinding
import com.obvalia.teacher.appointment.model.AppointmentHead
import com.obvalia.teacher.appointment.model.AppointmentPack
import com.obvalia.teacher.appointment.model.Prepare

class AppointmentListPackAdapter(mContext: Context, lists: ObservableArrayList<Any>) :
    MultiTypeAdapter<Any>(mContext, lists) {

    private val context = mContext
    private val items = lists

    init {
        addItemType(
            0,
            R.layout.appointment_appointment_list_header
        )

        addItemType(
            1,
            R.layout.view_item_appointment_list_pack
        )
    }

    companion object {
        /**
         * Opens the prepare item's route with a null context, falling back to an empty route when
         * none is set.
         */
        private fun onSingaporeMathPrepareClick(prepare: Prepare, view: View) {
            RouterConstants.openRoute(null, prepare.route ?: "")
        }

        private fun onSinologyPrepareClick(prepare: Prepare, view: View) {
            RouterConstants.openRoute(null, prepare.route ?: "")
        }
    }

    /**
     * Anything that is not an AppointmentHead gets type 1, which onBindItem then casts to
     * AppointmentPack.
     */
    override fun getItemViewType(item: Any): Int {
        return if (item is AppointmentHead) {
            0
        } else {
            1
        }
    }

    override fun onBindItem(
        holder: BindingViewHolder<out ViewDataBinding>,
        position: Int,
        viewType: Int
    ): Boolean {
        val viewDataBinding = holder.getBinding();
        // The binding's class, not the viewType argument, chooses the branch.
        if (viewDataBinding is AppointmentAppointmentListHeaderBinding && getItems().size > 0) {
            val item = getItems()[position] as AppointmentHead
            val tip = item.tipText
            if (TextUtils.isEmpty(tip)) {
                viewDataBinding.tipView.visibility = View.GONE
            } else {
                viewDataBinding.tipView.visibility = View.VISIBLE
                viewDataBinding.tvTip.setText(tip)
            }
            if (item.banners == null || item.banners!!.isEmpty()) {
                viewDataBinding.bannerView.visibility = View.GONE
            } else {
                viewDataBinding.bannerView.visibility = View.VISIBLE
                viewDataBinding.bannerView.setBanners((getItems()[position] as AppointmentHead).banners)

            }

            // Starts hidden on every bind, so a recycled header row hides a section whose prepare
            // data is null.
            var visible = View.GONE
            if (item.singaporeMathPrepare != null) {
                val prepare = item.singaporeMathPrepare
                visible = View.VISIBLE
                // The prepared and preparing counts are formatted into the prepared_count and
                // preparing_count strings.
                viewDataBinding.tvSingaporeMathPrepared.text = getAdapterContext()?.getString(
                    R.string.prepared_count,
                    prepare?.preparedCount
                )
                viewDataBinding.tvSingaporeMathPreparing.text = getAdapterContext()?.getString(
                    R.string.preparing_count,
                    prepare?.preparingCount
                )
                viewDataBinding.singaporeMathPrepareView.setOnClickListener {
                    onSingaporeMathPrepareClick(prepare!!, it)
                }
            }
            viewDataBinding.singaporeMathPrepareView.visibility = visible

            // Reset before the second section for the same reason.
            visible = View.GONE
            if (item.sinologyPrepare != null) {
                val prepare = item.sinologyPrepare
                visible = View.VISIBLE
                viewDataBinding.tvSinologyPrepared.text = getAdapterContext()?.getString(
                    R.string.prepared_count,
                    prepare?.preparedCount
                )
                viewDataBinding.tvSinologyPreparing.text = getAdapterContext()?.getString(
                    R.string.preparing_count,
                    prepare?.preparingCount
                )
                viewDataBinding.sinologyPrepareView.setOnClickListener {
                    onSinologyPrepareClick(prepare!!, it)
                }
            }
            viewDataBinding.sinologyPrepareView.visibility = visible

        } else if (viewDataBinding is ViewItemAppointmentListPackBinding) {
            val item = getItems()[position] as AppointmentPack
            // Each bind creates a new layout manager and nested adapter, and the appointments are
            // added to the list only after the adapter is attached.
            viewDataBinding.rvAppointments.layoutManager = LinearLayoutManager(getAdapterContext())
            val lists = ObservableArrayList<Appointment>()
            viewDataBinding.rvAppointments.adapter = AppointmentListPackItemAdapter(getAdapterContext()!!, lists)
            lists.addAll(item.appointment)
        }

        return true;
    }

    /**
     * Suppose positions 1 and 2 are both packs with equal groupTime: position 2 returns false.
     * Position 0, an out-of-range position, a differing groupTime, or any neighbour that is not a
     * pack returns true.
     */
    fun isNewGroup(position: Int): Boolean {
        if (position == 0 || position >= items.size) {
            return true
        }
        if (items.get(position - 1) is AppointmentPack && items.get(position) is AppointmentPack) {
            return !(items.get(position - 1) as AppointmentPack).groupTime
                .equals((items.get(position) as AppointmentPack).groupTime)
        }

        return true;
    }

    /**
     * Returns the list passed in at construction, which is the fragment's appointments list.
     */
    override fun getItems(): ObservableArrayList<Any> {
        return items
    }

    /**
     * Casts without a check, so it works only for positions that hold an AppointmentPack.
     */
    fun getGroupTime2(position: Int): String? {
        return (items.get(position) as AppointmentPack).groupTime
    }
}
