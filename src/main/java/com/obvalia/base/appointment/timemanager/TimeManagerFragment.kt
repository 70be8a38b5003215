/*
 * Builds seven day tabs starting at today's local midnight and loads the teacher's own slots
 * through OtherOpenedScheduleList. For the selected day it lays out the half-hour cells still
 * ahead in a four-column grid, and each cell looks up the server's slot by start second. A tap
 * opens a free time, refuses a booked slot, or fetches the closing terms and asks before closing.
 * Every successful open or close, every day clear, every resume and every kScheduleRefresh event
 * reloads the list, and onQueryFinish rebuilds the cells. initViews relies on days already being
 * filled by initData.
 */
package com.obvalia.base.appointment.timemanager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.data.list.IQueryList
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.base.appointment.R
import com.obvalia.base.appointment.databinding.ViewTimeManagerFragmentBinding
import com.obvalia.base.appointment.model.OtherOpenedScheduleList
import com.obvalia.base.appointment.module.Schedule
import com.obvalia.base.appointment.operation.ScheduleTableOperation
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.baselogic.utils.TimeUtils
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.Event
import com.obvalia.utils.TimeUtil
import java.util.Calendar

/**
 * The teacher's own open slots, a week ahead: a tab per day, and the day's half-hour slots from
 * now on, each open, booked or closed. Tapping a closed slot opens it, tapping an open one closes
 * it (after telling how closing counts), a booked one can only be cancelled from the appointment
 * list. The "clear current day" event closes every open slot of the day shown.
 */
@Route(path = "/base_appointment/schedule/fragment/timemanager")
class TimeManagerFragment : BaseFragment<ViewTimeManagerFragmentBinding>(), IQueryList.OnQueryFinishListener {

    /**
     * Set from the "isReachTeacher" argument. Either this flag or isNewReachTeacher makes the
     * reach tip visible.
     */
    @JvmField
    @Autowired(name = "isReachTeacher")
    var isReachTeacher: Boolean = false

    @JvmField
    @Autowired(name = "isNewReachTeacher")
    var isNewReachTeacher: Boolean = false

    /**
     * Null until initData runs; the ?. calls make any refresh before then do nothing.
     */
    private var slotList: OtherOpenedScheduleList? = null
    /**
     * Local midnight of each managed day, in milliseconds; index 0 is today.
     */
    private val days = ArrayList<Long>()
    /**
     * Index into days of the tab shown. fillCells and the clear-day event both read it.
     */
    private var selectedDay = 0
    /**
     * The adapter reads this list directly, so it changes only inside fillCells, which ends with
     * notifyDataSetChanged.
     */
    private val cells = ArrayList<Cell>()
    private val adapter = SlotAdapter()

    /** One half hour of the day shown: its start (seconds) and the slot the server has there. */
    private class Cell(val stamp: Long, val schedule: Schedule?)

    override fun getLayoutResId(): Int = R.layout.view_time_manager_fragment

    override fun initData(): Boolean {
        // The owner is the logged-in account's user id, so the list holds this teacher's own
        // timetable.
        slotList = OtherOpenedScheduleList("/reserve/pub/fortea", AccountHelper.account2.userId)
        slotList?.registerOnQueryFinishListener(this)
        days.clear()
        val day = Calendar.getInstance()
        startOfDay(day)
        for (i in 0 until kDays) {
            days.add(day.timeInMillis)
            // Adding to DAY_OF_YEAR lets Calendar roll over month and year ends; for example, Dec
            // 31 plus one day gives Jan 1 at midnight.
            day.add(Calendar.DAY_OF_YEAR, 1)
        }
        return true
    }

    override fun initViews() {
        dataBindingView.tvReachTip.visibility = if (isReachTeacher || isNewReachTeacher) View.VISIBLE else View.GONE
        val inflater = LayoutInflater.from(context)
        dataBindingView.llDays.removeAllViews()
        for ((index, day) in days.withIndex()) {
            // attachToRoot is false because addView below attaches the tab after its text and
            // listener are set.
            val tab = inflater.inflate(R.layout.view_time_manager_day, dataBindingView.llDays, false) as TextView
            tab.text = TimeUtil.formatTime(day, "MM-dd") + "\n" + TimeUtils.getWeekDay(context, day)
            // The index is captured, not the day, so selectDay can mark the matching child of
            // llDays.
            tab.setOnClickListener { selectDay(index) }
            dataBindingView.llDays.addView(tab)
        }
        // With four columns, each row spans two hours of half-hour cells.
        dataBindingView.rvSlots.layoutManager = GridLayoutManager(context, 4)
        dataBindingView.rvSlots.adapter = adapter
        // Shows today at once. Until a query finishes, every cell reads as closed, because the
        // list has no items yet.
        selectDay(0)
    }

    override fun onResume() {
        super.onResume()
        // Each return to the page reloads the slots, and the result arrives in onQueryFinish.
        slotList?.refresh()
    }

    override fun onDestroyView() {
        // Pairs with the registration in initData, so results that arrive later no longer reach
        // fillCells.
        slotList?.unregisterOnQueryFinishedListener(this)
        super.onDestroyView()
    }

    private fun selectDay(index: Int) {
        selectedDay = index
        for (i in 0 until dataBindingView.llDays.childCount) {
            dataBindingView.llDays.getChildAt(i).isSelected = i == index
        }
        fillCells()
    }

    /** The half hours of the day shown that have not started yet, with the slots the server has. */
    private fun fillCells() {
        cells.clear()
        // days holds milliseconds while slot stamps are seconds, which is why the stamp below
        // divides by 1000.
        val day = days[selectedDay]
        val slots = HashMap<Long, Schedule>()
        // Keyed by start second, so a cell finds its slot only when the server's stamp falls
        // exactly on a half-hour step from midnight.
        slotList?.getByDay(day)?.forEach { slots[it.startTime()] = it }
        val now = System.currentTimeMillis() / 1000
        var stamp = day / 1000
        // One day from midnight at 1800 seconds a step gives 48 candidate cells.
        val end = stamp + 24 * 3600
        while (stamp < end) {
            // Only strictly future starts are kept. At 10:15 the 10:00 cell is dropped and 10:30
            // comes first; at exactly 10:00 the 10:00 cell is dropped too. On later days all 48
            // cells stay.
            if (stamp > now) {
                cells.add(Cell(stamp, slots[stamp]))
            }
            stamp += Schedule.kSlotSeconds
        }
        // Both counts cover all of the day's slots, including past ones that have no cell.
        dataBindingView.tvDayCount.text = getString(R.string.time_manager_day_count, slots.values.count { it.isOpen() },
            slots.values.count { it.isBooked() })
        adapter.notifyDataSetChanged()
    }

    /**
     * A failed query keeps the previous cells and shows the message s.
     */
    override fun onQueryFinish(success: Boolean, hasMore: Boolean, s: String?) {
        if (success) {
            fillCells()
        } else {
            RendavelToastUtils.showToast(s)
        }
    }

    private fun onCellClick(cell: Cell) {
        val schedule = cell.schedule
        when {
            // No server slot at this time counts as closed, so a tap opens it for this time only.
            schedule == null -> ScheduleTableOperation.openReserve(context, cell.stamp, kRollOnce, false,
                object : ScheduleTableOperation.OnOpenReserve {
                    override fun onOpenSuccess() {
                        slotList?.refresh()
                    }

                    override fun onOpenFailed(msg: String?) {
                        RendavelToastUtils.showToast(msg)
                    }
                })
            // A booked slot cannot be changed here; the user only gets a toast.
            schedule.isBooked() -> RendavelToastUtils.showToast(getString(R.string.time_manager_slot_booked))
            else -> ScheduleTableOperation.fetchCloseTips(context, cell.stamp, kRollOnce) { leftChance, duration, score ->
                confirmClose(cell.stamp, leftChance, duration, score)
            }
        }
    }

    /**
     * The close terms arrive asynchronously, so the fragment may have lost its activity by then;
     * in that case no alert is shown.
     */
    private fun confirmClose(stamp: Long, leftChance: Int, duration: Int, score: Int) {
        val activity = activity ?: return
        SimpleAlert.Builder(activity)
            .setTitle(getString(R.string.time_manager_close_title))
            .setMessage(getString(R.string.time_manager_close_message, TimeUtil.formatTime(stamp * 1000, "MM-dd HH:mm"),
                leftChance, duration, score))
            .setConfirmText(getString(R.string.time_manager_close_confirm))
            .setCancelText(getString(R.string.time_manager_cancel))
            .setListener { status ->
                if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
                    // The close request is sent only on confirm, and a successful close reloads
                    // the list.
                    ScheduleTableOperation.closeReserve(context, stamp, kRollOnce, object : ScheduleTableOperation.OnCloseReserve {
                        override fun onCloseSuccess() {
                            slotList?.refresh()
                        }

                        override fun onCloseFailed(msg: String?) {
                            RendavelToastUtils.showToast(msg)
                        }
                    })
                }
            }
            .show()
    }

    override fun onEventMainThread(event: Event) {
        if (event.getType() === AppointmentEventType.kClearCurrentDay) {
            // Only a resumed fragment acts, so the clear applies only while this page is in front.
            if (!isResumed) {
                return
            }
            // The selected day's midnight is sent in seconds to match slot stamps.
            ScheduleTableOperation.clearDayAppointments(this, days[selectedDay] / 1000,
                object : ScheduleTableOperation.ClearAppointmentTimeListener {
                    override fun onResult(ok: Boolean) {
                        if (ok) {
                            RendavelToastUtils.showToast(getString(R.string.time_manager_day_cleared))
                        }
                        // The list reloads whether or not ok is true; only onFailed skips the
                        // reload.
                        slotList?.refresh()
                    }

                    override fun onFailed(errorMsg: String?) {
                        RendavelToastUtils.showToast(errorMsg)
                    }
                })
        } else if (event.getType() === AppointmentEventType.kScheduleRefresh) {
            slotList?.refresh()
        }
    }

    /**
     * The adapter reads cells from the enclosing fragment, so it shows whatever fillCells built
     * last.
     */
    private inner class SlotAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_schedule_table_slot, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun getItemCount(): Int = cells.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val cell = cells[position]
            holder.itemView.findViewById<TextView>(R.id.tv_schedule_text).apply {
                text = TimeUtil.formatTime(cell.stamp * 1000, "HH:mm")
                // isSelected is true only for a slot whose status is open (1).
                isSelected = cell.schedule?.isOpen() == true
            }
            holder.itemView.findViewById<TextView>(R.id.tv_schedule_state).setText(
                when {
                    // A null schedule is checked first. An existing slot that is not booked shows
                    // as open even when its status is closed (0).
                    cell.schedule == null -> R.string.schedule_slot_closed
                    cell.schedule.isBooked() -> R.string.schedule_slot_booked
                    else -> R.string.schedule_slot_open
                }
            )
            // A new listener is set on each bind so that it captures the cell now at this
            // position.
            holder.itemView.setOnClickListener { onCellClick(cell) }
        }
    }

    companion object {
        /** How many days ahead the teacher manages. */
        const val kDays = 7

        /** The "roll" of an open or close: this slot only, not repeated weekly. */
        const val kRollOnce = 0

        /**
         * Changes the calendar in place: the date stays and only the time of day becomes
         * 00:00:00.000.
         */
        private fun startOfDay(calendar: Calendar) {
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
        }
    }
}
