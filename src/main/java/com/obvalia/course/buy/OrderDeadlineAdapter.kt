/*
 * Lists a purchase's deadlines in a RecyclerView, one plain TextView per OrderDealine. The adapter
 * subscribes to the ObservableArrayList when built, so any change to the list redraws all rows.
 * Each row formats the start and end dates from seconds and shows the lessons left and the total
 * through the order_deadline_row string.
 */
package com.obvalia.course.buy

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import androidx.recyclerview.widget.RecyclerView
import com.obvalia.course.R
import com.obvalia.course.buy.model.OrderDealine
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.TimeUtil

/**
 * The deadlines of a purchase, one line each: from when to when, and how many of its lessons are
 * left. Follows the list as it changes.
 */
class OrderDeadlineAdapter(private val context: Context, private val data: ObservableArrayList<OrderDealine>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // Every kind of change, even a single insert or move, calls notifyDataSetChanged, so all
        // rows are rebound at once with no item animations.
        data.addOnListChangedCallback(object : ObservableList.OnListChangedCallback<ObservableList<OrderDealine>>() {
            override fun onChanged(sender: ObservableList<OrderDealine>) = notifyDataSetChanged()
            override fun onItemRangeChanged(sender: ObservableList<OrderDealine>, start: Int, count: Int) = notifyDataSetChanged()
            override fun onItemRangeInserted(sender: ObservableList<OrderDealine>, start: Int, count: Int) = notifyDataSetChanged()
            override fun onItemRangeMoved(sender: ObservableList<OrderDealine>, from: Int, to: Int, count: Int) = notifyDataSetChanged()
            override fun onItemRangeRemoved(sender: ObservableList<OrderDealine>, start: Int, count: Int) = notifyDataSetChanged()
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row = TextView(context)
        // 6 dp on each side, converted to pixels for the screen's density.
        val padding = AndroidPlatformUtil.dpToPx(6.0f, context)
        row.setPadding(padding, padding, padding, padding)
        // The holder needs no view lookups, since its item view is the TextView itself.
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // starttime and endtime are seconds, hence the times 1000: a starttime of 86400 becomes
        // 86400000 ms, one day past the epoch, before formatting as a date.
        val deadline = data[position]
        (holder.itemView as TextView).text = context.getString(
            R.string.order_deadline_row,
            TimeUtil.formatTime(deadline.starttime * 1000, "yyyy-MM-dd"),
            TimeUtil.formatTime(deadline.endtime * 1000, "yyyy-MM-dd"),
            deadline.leftsections, deadline.lessons
        )
    }

    /**
     * The count reads the list directly, so it matches the list each callback reports on.
     */
    override fun getItemCount(): Int = data.size
}
