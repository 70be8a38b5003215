/*
 * Shows a list of ScheduleTableModel cells in a RecyclerView, shifting every adapter position by
 * one while a header view is set. It listens to the ObservableArrayList and refreshes the whole
 * list on any change, so callers edit the list instead of calling notify methods. getItemViewType
 * picks the type for each position. onCreateViewHolder either reuses the single header or footer
 * view or inflates a day or slot layout, and onBindViewHolder fills that view from the model. Slot
 * clicks go to the presenter set through setItemClickPresenter; day cells take no clicks.
 */
package com.obvalia.base.appointment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import androidx.recyclerview.widget.RecyclerView
import com.obvalia.base.appointment.R
import com.obvalia.baselogic.utils.TimeUtils
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.utils.TimeUtil

/**
 * The timetable grid: an optional header view, then per day a header cell (date and weekday)
 * followed by its slots (time, and whether the slot is open or booked), then an optional footer
 * view. Header and footer have view types of their own, which the grid gives a whole row.
 */
class OtherScheduleTableAdapter(
    private val context: Context?,
    private val items: ObservableArrayList<ScheduleTableModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var headerView: View? = null
    private var footerView: View? = null
    private var presenter: ItemClickPresenter<ScheduleTableModel>? = null

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    init {
        /**
         * Every kind of change, even to a single item, triggers notifyDataSetChanged, so no
         * per-item updates or animations are issued.
         */
        items.addOnListChangedCallback(object :
            ObservableList.OnListChangedCallback<ObservableList<ScheduleTableModel>>() {
            override fun onChanged(sender: ObservableList<ScheduleTableModel>) = notifyDataSetChanged()

            override fun onItemRangeChanged(sender: ObservableList<ScheduleTableModel>, start: Int, count: Int) =
                notifyDataSetChanged()

            override fun onItemRangeInserted(sender: ObservableList<ScheduleTableModel>, start: Int, count: Int) =
                notifyDataSetChanged()

            override fun onItemRangeMoved(sender: ObservableList<ScheduleTableModel>, from: Int, to: Int, count: Int) =
                notifyDataSetChanged()

            override fun onItemRangeRemoved(sender: ObservableList<ScheduleTableModel>, start: Int, count: Int) =
                notifyDataSetChanged()
        })
    }

    fun getContext(): Context? = context

    /**
     * Only one header is held; a later call replaces the earlier view.
     */
    fun addHeaderView(view: View) {
        headerView = view
        notifyDataSetChanged()
    }

    fun addFooterView(view: View) {
        footerView = view
        notifyDataSetChanged()
    }

    fun hasHeader(): Boolean = headerView != null

    fun setItemClickPresenter(presenter: ItemClickPresenter<ScheduleTableModel>) {
        this.presenter = presenter
    }

    private fun headerCount(): Int = if (headerView != null) 1 else 0

    /**
     * Example: with a header, 10 items and a footer, the count is 12. Position 0 is the header,
     * positions 1 to 10 are items 0 to 9, and position 11 is the footer.
     */
    override fun getItemCount(): Int = headerCount() + items.size + if (footerView != null) 1 else 0

    override fun getItemViewType(position: Int): Int {
        if (position < headerCount()) {
            return kHeaderView
        }
        val index = position - headerCount()
        // Any index past the list is the footer. getItemCount reaches this position only when
        // footerView is set.
        if (index >= items.size) {
            return kFooterView
        }
        return if (items[index].isHeader()) kDayType else kSlotType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // A single header or footer view exists, so it is detached from any former parent
            // before reuse; adding a view that still has a parent throws IllegalStateException.
            kHeaderView -> Holder(detached(headerView!!))
            kFooterView -> Holder(detached(footerView!!))
            else -> Holder(
                LayoutInflater.from(parent.context).inflate(
                    if (viewType == kDayType) R.layout.view_schedule_table_day else R.layout.view_schedule_table_slot,
                    parent, false
                )
            )
        }
    }

    private fun detached(view: View): View {
        (view.parent as? ViewGroup)?.removeView(view)
        // Gives full-width, wrap-content params only to a view that has none, and keeps any params
        // the caller set.
        if (view.layoutParams == null) {
            view.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return view
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type == kHeaderView || type == kFooterView) {
            return
        }
        // The header offset is removed to reach the list index.
        val item = items[position - headerCount()]
        val text = holder.itemView.findViewById<TextView>(R.id.tv_schedule_text)
        // A null day is formatted as 0.
        val day = item.day ?: 0L
        if (item.isHeader()) {
            text.text = TimeUtil.formatDate(day) + " " + TimeUtils.getWeekDay(context, day)
            holder.itemView.setOnClickListener(null)
            return
        }
        // A slot cell without a schedule returns here and is given no new text, state or click
        // listener.
        val schedule = item.schedule ?: return
        val booked = schedule.isBooked()
        text.text = schedule.timeText()
        // isSelected is true for open slots and false for booked ones.
        text.isSelected = !booked
        holder.itemView.findViewById<TextView>(R.id.tv_schedule_state).setText(
            if (booked) R.string.schedule_slot_booked else R.string.schedule_slot_open
        )
        // The presenter receives the clicked view and the model. If none has been set, the click
        // does nothing.
        holder.itemView.setOnClickListener { presenter?.onItemClick(it, item) }
    }

    /**
     * kHeaderView and kFooterView differ from kDayType (1) and kSlotType (2), so the four view
     * types never collide.
     */
    companion object {
        const val kHeaderView = 0x10000111
        const val kLoadMoreView = 0x10000222
        const val kFooterView = 0x10000333
        private const val kDayType = 1
        private const val kSlotType = 2
    }
}
