/*
 * Adapts a list of DistributeGroup objects, each holding Distribute entries, to an
 * ExpandableListView, with one header per group and one child row per entry. Rows are inflated
 * once and their views cached in a holder stored in the view's tag. Every bind rewrites the text
 * and click listeners, so recycled rows act on their current data. Buttons don't act themselves:
 * they forward group toggles to OnGroupClickListener and accept or reject requests to
 * DistributeHandler, both implemented by the hosting screen. New data arrives only through
 * setDistributeGroups.
 */
package com.obvalia.distribute

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.distribute.model.Distribute
import com.obvalia.distribute.model.DistributeGroup
import com.obvalia.image.MemberInfo
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.utils.TimeUtil

class AppointmentDistributeExpandableAdapter(
    private val context: Context,
    private val onGroupClickListener: Companion.OnGroupClickListener,
    private val handler: Companion.DistributeHandler
) : BaseExpandableListAdapter() {

    /**
     * Replaced as a whole by setDistributeGroups; all counts and position lookups read from it.
     */
    private var distributeGroups: ArrayList<DistributeGroup> = ArrayList()

    override fun getGroup(groupPosition: Int): Any {
        return distributeGroups[groupPosition]
    }

    /**
     * Ids are just positions, which matches hasStableIds returning false.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    @SuppressLint("SetTextI18n")
    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // A recycled header is reused; only a fresh inflation builds a new holder and stores it in
        // the tag.
        var currentConvertView = convertView
        if (currentConvertView == null) {
            currentConvertView = LayoutInflater.from(context)
                .inflate(R.layout.distribute_item_group, parent, false)
            val holder = GroupViewHolder()
            holder.acceptView =
                currentConvertView.findViewById(R.id.tv_reject)
            holder.timeView =
                currentConvertView.findViewById(R.id.tv_time)
            holder.countView =  currentConvertView.findViewById(R.id.tv_count)
            currentConvertView.tag = holder
        }

        // Relies on every header passed back as convertView having been inflated here with a
        // GroupViewHolder tag.
        val holder = currentConvertView?.tag as GroupViewHolder

        val dg = getGroup(groupPosition) as DistributeGroup
        // The header time comes from the first entry, and an empty group falls back to the current
        // time. Entry startTime is multiplied by 1000, so a value of 90 becomes 90000 before
        // formatting.
        val startTime = if (dg.distributes.isEmpty()) {
            System.currentTimeMillis()
        } else {
            dg.distributes[0].startTime * 1000
        }
        // One is subtracted from the TimeUtil.getDayOfWeek result before the dayName lookup; for
        // example, a result of 2 becomes 1 and reads Monday.
        val day = TimeUtil.getDayOfWeek(startTime) - 1
        // This same label is later passed to onReject for the dialog title.
        val time = "${dayName(day)} ${TimeUtil.formatTime(startTime, "HH:mm")}"
        holder.timeView?.text = context.getString(R.string.distribute_group_time, time)

        holder.countView?.text =
            context.getString(R.string.distribute_group_count, dg.distributes.size)
        // isExpanded is the state at bind time, so the count view is restyled to the opposite
        // state before toggling: a collapsed group gets the expanded background and arrow, and an
        // expanded one gets the collapsed look.
        holder.countView?.setOnClickListener {
            if (!isExpanded) {
                holder.countView?.setBackgroundResource(R.drawable.distribute_bg_count_expanded)
                holder.countView?.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.distribute_arrow_expanded,
                    0
                )
            } else {
                holder.countView?.setBackgroundResource(R.drawable.distribute_bg_count_collapsed)
                holder.countView?.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.distribute_arrow_collapsed,
                    0
                )
            }
            onGroupClickListener.toggleGroup(groupPosition)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Gathers the ids of every entry in the group, in list order, and asks the handler to
        // reject them with the header label; an empty group sends an empty list.
        holder.acceptView?.setOnClickListener {
            val distributeIDs = ArrayList<Long>()
            for (d in dg.distributes) {
                distributeIDs.add(d.distributeId)
            }
            handler.onReject(distributeIDs, time)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        return currentConvertView
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return distributeGroups[groupPosition].distributes[childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    @SuppressLint("SetTextI18n")
    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        var currentConvertView = convertView
        if (currentConvertView == null) {
            currentConvertView = LayoutInflater.from(context)
                .inflate(R.layout.distribute_item_child, parent, false)
            val holder = ChildViewHolder()
            holder.itemLayout = currentConvertView.findViewById(R.id.rl_item)
            holder.avatarView = currentConvertView.findViewById(R.id.iv_avatar)
            holder.nameView = currentConvertView.findViewById(R.id.tv_name)
            holder.actionView = currentConvertView.findViewById(R.id.tv_accept)
            holder.timeView = currentConvertView.findViewById(R.id.tv_date)
            currentConvertView.tag = holder
        }

        // Uses the same tag contract as the header rows, but with a ChildViewHolder.
        val holder = currentConvertView?.tag as ChildViewHolder

        // The last child of a group gets its own background drawable and the others a plain color.
        // This is set on every bind because rows are recycled.
        if (isLastChild) {
            holder.itemLayout?.setBackgroundResource(R.drawable.distribute_bg_child_last)
        } else {
            holder.itemLayout?.setBackgroundResource(R.color.distribute_bg_child)
        }

        val distribute = getChild(groupPosition, childPosition) as Distribute
        holder.nameView?.text = distribute.name
        // Shows only the entry's date, again scaling startTime by 1000.
        holder.timeView?.text = context.getString(
            R.string.distribute_child_date,
            TimeUtil.formatTime(distribute.startTime * 1000, "yyyy-MM-dd")
        )
        ImageLoadUtil.getImageLoader().displayCircleImage(
            distribute.avatar,
            holder.avatarView,
            R.drawable.distribute_default_avatar
        )

        // Hands just this entry's distributeId to the handler, which shows the accept dialog.
        holder.actionView?.setOnClickListener {
            handler.onAccept(distribute.distributeId)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Looks up the profile service through ARouter. If the result isn't a ProfileService, the
        // safe cast yields null and the tap is only tracked.
        holder.avatarView?.setOnClickListener {
            (ARouter.getInstance().build("/app_common/service/profile").navigation() as? ProfileService)
                ?.openProfile(context, MemberInfo(distribute.studentId, 1))
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        return currentConvertView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Guards against positions past the end, such as group 0 when the list is empty, by
        // returning 0 instead of throwing.
        if (groupPosition >= distributeGroups.size) {
            return 0
        }
        return distributeGroups[groupPosition].distributes.size
    }

    override fun getGroupCount(): Int {
        return distributeGroups.size
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Children are never selectable; taps reach only the buttons and avatar inside each row.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return false
    }

    fun setDistributeGroups(distributeGroups: ArrayList<DistributeGroup>) {
        // Copies the caller's list, so later changes to that list don't reach the adapter without
        // another call, then redraws.
        this.distributeGroups = ArrayList(distributeGroups)
        notifyDataSetChanged()
    }

    /**
     * Maps 0 to Sunday and 1 through 6 to Monday through Saturday; any other value, such as -1,
     * gives Unknown.
     */
    private fun dayName(weekId: Int): String {
        return when (weekId) {
            1 -> "Monday"
            2 -> "Tuesday"
            3 -> "Wednesday"
            4 -> "Thursday"
            5 -> "Friday"
            6 -> "Saturday"
            0 -> "Sunday"
            else -> "Unknown"
        }
    }

    /**
     * Cached header views; acceptView holds the view with id tv_reject, whose click leads to
     * onReject.
     */
    class GroupViewHolder {
        var timeView: TextView? = null
        var acceptView: TextView? = null
        var countView: TextView? = null
    }

    /**
     * Cached child row views, looked up once per inflation.
     */
    class ChildViewHolder {
        var itemLayout: RelativeLayout? = null
        var avatarView: ImageView? = null
        var nameView: TextView? = null
        var actionView: TextView? = null
        var timeView: TextView? = null
    }

    /**
     * Callbacks the hosting screen implements: toggleGroup opens or closes a header, onAccept
     * takes one entry id, and onReject takes all ids of a group along with its time label.
     */
    companion object {
        interface OnGroupClickListener {
            fun toggleGroup(groupPosition: Int)
        }

        interface DistributeHandler {
            fun onAccept(distributeId: Long)
            fun onReject(distributeIDs: ArrayList<Long>, time: String)
        }
    }
}
