/*
 * Shows a person's open appointment slots as a three-column grid of day headers and time slots,
 * and lets the user book a slot, message that person when nothing is open, or open a refund
 * screen. initData reads the routed option, chooses which endpoint the OtherOpenedScheduleList
 * queries and starts the first refresh. initViews then builds the adapter, the grid layout and the
 * click handlers. Each finished query comes back through onQueryFinish, which either rebuilds
 * scheduleList from the list's days or shows an empty state, and stores the alert hours later
 * passed to the booking helper. A teacher-binding service can swap the servicer at runtime, and
 * event-bus events trigger a refresh or a back navigation.
 */
package com.obvalia.base.appointment.schedule

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager
import cn.cydevex.ui.widget.SDAlertDlg
import cn.ipalfish.im.chat.Chat
import cn.ipalfish.im.chat.ChatInfo
import cn.ipalfish.im.chat.ChatManager
import cn.cydevex.data.list.IQueryList
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.base.appointment.R
import com.obvalia.base.appointment.adapter.OtherScheduleTableAdapter
import com.obvalia.base.appointment.adapter.ScheduleTableModel
import com.obvalia.base.appointment.constants.AppointSPConstants
import com.obvalia.base.appointment.databinding.ViewOtherScheduleTableFragmentBinding
import com.obvalia.base.appointment.dialog.AppointmentForbiddenDlg
import com.obvalia.base.appointment.helper.SingleClassAppointmentHelper
import com.obvalia.base.appointment.model.OtherOpenedScheduleList
import com.obvalia.base.appointment.module.ForbiddenTips
import com.obvalia.base.appointment.utils.OtherScheduleTableEvent
import com.obvalia.base.appointment.view.ScheduleStatusDescribeView
import com.obvalia.base.appointment.viewmodel.ForbiddenTipsViewModel
import com.obvalia.baselogic.appointment.OtherScheduleTableOption
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.country.model.CountryDataManager
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.baselogic.utils.TimeUtils
import com.obvalia.course.model.LessonEvent
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.image.MemberInfo
import com.obvalia.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.AppointmentTeacherBindService
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.utils.Event
import com.obvalia.utils.TimeUtil
import kotlin.jvm.JvmField

/**
 * Registered with ARouter under this path; the Autowired fields below take their values from route
 * parameters with the given names.
 */
@Route(name = "预约课程fragment", path = "/base_appointment/schedule/fragment/otherscheduletable")
class OtherScheduleTableFragment : BaseFragment<ViewOtherScheduleTableFragmentBinding>(),
    IQueryList.OnQueryFinishListener {

    /**
     * Referral source sent to analytics and to the booking helper; reportReferUrl substitutes a
     * fixed label when it is null or empty.
     */
    @JvmField
    @Autowired(name = "refer_url")
    var mReferUrl: String? = null

    /**
     * Everything depends on this option: when it is null, initData returns false and initViews
     * sets up nothing.
     */
    @JvmField
    @Autowired(name = "option")
    var otherScheduleTableOption: OtherScheduleTableOption? = null

    /**
     * Query source for the grid, created in initData; this fragment registers as its finish
     * listener there and unregisters in onDestroyView.
     */
    private var otherOpenedScheduleList: OtherOpenedScheduleList? = null
    private var scheduleAdapter: OtherScheduleTableAdapter? = null

    /**
     * Copied from the option in initData; a purchaseId of 0 means the refund link is hidden and
     * its click does nothing.
     */
    private var optionId: Long = 0
    private var courseType: CourseType? = null
    private var courseId: Long = 0
    private var lessonCount: Int = 0
    private var purchaseId: Long = 0
    /**
     * Assigned only when the option carries a servicer; initViews returns early without one, so
     * the send button that uses chat is only wired once these are set.
     */
    private lateinit var chat: Chat
    private lateinit var chatInfo: ChatInfo
    private var memberInfo: MemberInfo? = null
    /**
     * Resolved on first use, passing the host activity when attached and otherwise the fragment,
     * as both the store owner and the lifecycle owner.
     */
    private val forbiddenTipsViewModel by lazy {
        RendaVelViewModel.getViewModel(
            BaseApp.getApplication(),
            activity ?: (this as ViewModelStoreOwner),
            ForbiddenTipsViewModel::class.java,
            activity ?: (this as LifecycleOwner)
        )
    }

    /**
     * Flat list backing the adapter: one header model per day followed by that day's slot models;
     * the span lookup indexes into it directly.
     */
    private val scheduleList = ObservableArrayList<ScheduleTableModel>()
    /**
     * Stays 24 until the first successful query, which replaces it with getAlertBeforeHours, or
     * with 0 when the list is null.
     */
    private var approachHours = 24

    override fun getLayoutResId(): Int {
        return R.layout.view_other_schedule_table_fragment
    }

    override fun getNavBar(): View {
        return dataBindingView.clNavBar
    }

    /**
     * Does nothing before initData creates the list; results arrive through onQueryFinish.
     */
    fun refresh() {
        otherOpenedScheduleList?.refresh()
    }

    /**
     * Returns true only when an option was supplied, after the query has been set up and started.
     */
    override fun initData(): Boolean {
        UMAnalyticsHelper.onEvent(activity, "reserve_teacher", "页面进入")
        UMAnalyticsHelper.onEvent(
            activity, "appointment_list", "enter_timetable"
        )
        otherScheduleTableOption?.let { option ->
            optionId = option.id
            courseType = option.courseType
            courseId = option.courseId
            lessonCount = option.lessonCount
            purchaseId = option.purchaseId
            memberInfo = option.servicer
            // Reports the initial referral with the servicer id, which is null when the option has
            // no servicer.
            this.reportReferUrl(mReferUrl, memberInfo?.getId())
            memberInfo?.let { servicer ->
                chatInfo = ChatManager.getInstance().getChatInfo(servicer)
                chat = ChatManager.getInstance().getChat(chatInfo)!!
            }
            // Endpoint choice: viewing your own id uses the fortea path; otherwise a single-class
            // course uses the curriculum path with courseId set; every other case uses the v2
            // path. A missing servicer gives owner id 0.
            if (memberInfo != null && memberInfo!!.getId() == AccountHelper.account2.userId) {
                otherOpenedScheduleList = OtherOpenedScheduleList(
                    "/reserve/pub/fortea", memberInfo?.getId() ?: 0
                )
            } else if (courseType == CourseType.kSingleClass) {
                otherOpenedScheduleList = OtherOpenedScheduleList(
                    "/kidapi/ugc/curriculum/classroom/time/table/full/get", memberInfo?.getId() ?: 0
                ).also {
                    it.setCourseId(courseId)
                }
            } else {
                otherOpenedScheduleList = OtherOpenedScheduleList(
                    "/reserve/pub/v2", memberInfo?.getId() ?: 0
                )
            }
            // Registered before refresh so the result of this first query reaches onQueryFinish.
            otherOpenedScheduleList?.registerOnQueryFinishListener(this)
            otherOpenedScheduleList?.refresh()
            return true
        }
        return false
    }

    /**
     * The listener is keyed on this fragment and removed in unbindTeacher; only a change whose
     * targetId matches courseId replaces the servicer, rebinds the card and repoints the query
     * list through updateOwner.
     */
    private fun bindTeacherChange() {
        (ARouter.getInstance().build("/junior_appointment/service/teacher/binder").navigation()
                as? AppointmentTeacherBindService)?.addBindTeacherChangeListener(this) { targetId, info, s ->
            if (targetId == courseId) {
                memberInfo = info
                chatInfo = ChatManager.getInstance().getChatInfo(info)
                chat = ChatManager.getInstance().getChat(chatInfo)!!
                bindServicer(memberInfo!!)
                otherOpenedScheduleList?.updateOwner(memberInfo!!.getId())
            }
            // The referral is reported for any non-empty string, even when targetId belongs to
            // another course.
            if (!s.isNullOrEmpty()) {
                reportReferUrl(s, info.getId())
            }
        }
    }

    override fun initViews() {
        bindTeacherChange()
        otherScheduleTableOption?.let { option ->
            if (!TextUtils.isEmpty(option.alertMessage)) {
                // Shown before the servicer check, so the alert appears even when the rest of the
                // screen is left unset; it cannot be dismissed by cancel.
                SDAlertDlg.showDlg(option.alertMessage, activity, null).setCancelable(false)
                    .setConfirmText(getString(R.string.confirm))
                    .setConfirmColor(R.color.main_color)
            }
            // Without a servicer, no adapter, grid or click handlers are set up.
            if (memberInfo == null) {
                return
            }

            // The underlined refund link appears only for ordinary courses that have a purchase.
            if (courseType == CourseType.kOrdinary && purchaseId != 0L) {
                dataBindingView.tvRefund.visibility = View.VISIBLE
                val paint = dataBindingView.tvRefund.paint
                paint?.flags = Paint.UNDERLINE_TEXT_FLAG
            } else {
                dataBindingView.tvRefund.visibility = View.GONE
            }

            val adapter = OtherScheduleTableAdapter(context, scheduleList)
            // The header row shows the device's current time zone above the slots.
            val header = LayoutInflater.from(activity).inflate(R.layout.view_schedule_table_header, null)
            header.findViewById<TextView>(R.id.tv_time_zone)
                .text = getString(R.string.schedule_table_time_zone_tip, TimeUtil.currentTimeZone())
            adapter.addHeaderView(header)
            adapter.addFooterView(ScheduleStatusDescribeView(mActivity!!))
            adapter.setItemClickPresenter(object : ItemClickPresenter<ScheduleTableModel> {
                override fun onItemClick(v: View, item: ScheduleTableModel) {
                    // Global builds ignore slot taps entirely.
                    if (BaseApp.isGlobalBuild()) {
                        return
                    }
                    // Day header models are built without a schedule, so only slot rows reach the
                    // booking helper, and only while the activity is alive.
                    if (item.schedule != null && activity != null && !activity!!.isFinishing) {
                        // The title passed to the helper is the formatted date followed by the
                        // weekday in parentheses; a missing day falls back to 0.
                        val day = item.day ?: 0L
                        SingleClassAppointmentHelper(
                            activity!!,
                            mFragmentTransactor,
                            memberInfo,
                            courseId,
                            lessonCount,
                            courseType,
                            TimeUtil.formatDate(day) + "(" + TimeUtils.getWeekDay(
                                adapter.getContext(),
                                day
                            ) + ")",
                            approachHours,
                            mReferUrl
                        ).singleClassAppointmentAction(item.schedule)
                    }
                }


            })

            scheduleAdapter = adapter
            dataBindingView.rvSchedule.adapter = scheduleAdapter
            // Three columns: rows with a full-row span take the whole width and slot cells take
            // one column each.
            dataBindingView.rvSchedule.layoutManager = GridLayoutManager(context, 3).also { manager ->
                manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // These three adapter view types always span the full row, so they never
                        // index into scheduleList.
                        if (scheduleAdapter?.getItemViewType(position) == 268435729) {
                            return manager.spanCount
                        } else if (scheduleAdapter?.getItemViewType(position) == 268436002) {
                            return manager.spanCount
                        } else if (scheduleAdapter?.getItemViewType(position) == 268436275) {
                            return manager.spanCount
                        }
                        // the header view shifts adapter positions by one
                        val complExtValue = if (scheduleAdapter?.hasHeader() == true) {
                            1
                        } else {
                            0
                        }
                        // Example: with a header, adapter position 5 reads scheduleList[4]; day
                        // headers fill the row, so a day's slots lay out three per line beneath
                        // it.
                        return if (scheduleList[position - complExtValue].isHeader()) manager.spanCount else 1
                    }

                })
            }

            // Only a successful send opens the chat screen with history shown; this fragment then
            // closes through transactBack(-1, null).
            dataBindingView.tvSend.setOnClickListener {
                if (chat.sendTextMessage(dataBindingView.tvMessage.text.toString(), 1)) {
                    val param = Param()
                    param.put("chat_info", ChatManager.getInstance().getChatInfo(memberInfo!!))
                    param.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK)
                    param.put("show_history", true)
                    UMAnalyticsHelper.onEvent(activity, "reserve_teacher", "没有预约时发送消息")
                    RouterConstants.openRoute(null, "/message/activity/chat", param)
                    mFragmentTransactor?.transactBack(-1, null)
                }
            }

            // The click checks purchaseId again, even though the link is hidden whenever it is 0.
            dataBindingView.tvRefund.setOnClickListener {
                if (purchaseId != 0L) {
                    val param = Param().also {
                        it.put("purchase_id", purchaseId)
                    }
                    RouterConstants.openRoute(activity, "/course/activity/drawback", param)
                }
            }
            bindServicer(memberInfo!!)

            // Uses the fragment transactor when one exists, otherwise falls back to the activity's
            // back handling.
            dataBindingView.clNavBar.setBackViewClickListener { _ ->
                val transactor = mFragmentTransactor
                if (transactor != null) {
                    transactor.transactBack()
                } else {
                    mActivity?.onBackPressed()
                }
            }
        }
    }

    /**
     * Example: days [d1, d2] with two slots on d1 and none on d2 give [header d1, slot, slot,
     * header d2]. Rows are gathered in a local list and added in one addAll after the clear.
     */
    private fun fillSchedule(list: ArrayList<Long>) {
        scheduleList.clear()
        val array = ArrayList<ScheduleTableModel>()
        for (day in list) {
            array.add(ScheduleTableModel(true, day))
            if (otherOpenedScheduleList != null) {
                val aSchedules = otherOpenedScheduleList?.getByDay(day)
                if (aSchedules != null) {
                    for (schedule in aSchedules) {
                        array.add(ScheduleTableModel(false, day, schedule))
                    }
                }
            }
        }
        scheduleList.addAll(array)
    }


    /**
     * Runs only while the stored show flag is set; earlier observers are removed first because
     * bindServicer can run again after a teacher change.
     */
    private fun observeForbiddenTips() {
        if (AppointSPConstants.showForbiddenTips()) {
            forbiddenTipsViewModel.forbiddenTips().removeObservers(viewLifecycleOwner)
            forbiddenTipsViewModel.forbiddenTips().observe(
                viewLifecycleOwner
            ) { tips: ForbiddenTips? ->
                if (tips?.needShowAlert == true) {
                    dataBindingView.vgForbiddenTips.setVisibility(View.VISIBLE)
                    dataBindingView.imgCloseTips.setOnClickListener { v: View? ->
                        dataBindingView.vgForbiddenTips.setVisibility(
                            View.GONE
                        )
                    }
                    // Tapping the banner opens the forbidden dialog; its callback hides the banner
                    // and clears the flag, so later calls skip the observer.
                    dataBindingView.vgForbiddenTips.setOnClickListener { v: View? ->
                        activity?.let {
                            AppointmentForbiddenDlg(
                                it,
                                tips.textalert,
                                tips.textalertcolor
                            ) {
                                dataBindingView.vgForbiddenTips.setVisibility(
                                    View.GONE
                                )
                                AppointSPConstants.setShowForbiddenTips(false)
                            }
                                .show()
                        }
                    }
                    // A TextView marquee scrolls only while selected, which is why selection and
                    // focus are set here.
                    val marquee = dataBindingView.tvMarquee
                    marquee.text = tips.textmarquee
                    marquee.isSelected = true
                    marquee.isFocusable = true
                    marquee.isFocusableInTouchMode = true
                } else {
                    dataBindingView.vgForbiddenTips.setVisibility(View.GONE)
                }
            }
        }
    }

    @SuppressLint("InflateParams", "SetTextI18n")
    private fun bindServicer(info: MemberInfo) {
        // The servicer card appears only for single-class courses outside global builds; every
        // other case hides the card, its title and the tips banner.
        if (!BaseApp.isGlobalBuild() && courseType == CourseType.kSingleClass) {
            observeForbiddenTips()
            // Tapping the name behaves the same as tapping the avatar, which opens the profile
            // service.
            dataBindingView.tvName.setOnClickListener {
                dataBindingView.imgAvatar.performClick()
            }
            dataBindingView.imgAvatar.setOnClickListener {
                (ARouter.getInstance().build("/app_common/service/profile").navigation() as? ProfileService)?.openProfile(
                    context,
                    info
                )
            }
            ImageLoadUtil.getImageLoader()
                .displayCircleImage(info.getAvatarUrl(), dataBindingView.imgAvatar, R.drawable.default_avatar)
            dataBindingView.tvName.text = info.getNickname()
            dataBindingView.tvSign.text = info.sign()

            val role = info.gender()
            // Gender 1 shows the male icon and gender 2 the female icon; any other value clears
            // the end drawable.
            if (role == 1) {
                dataBindingView.tvName.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_gender_male,
                    0
                )
            } else if (role == 2) {
                dataBindingView.tvName.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_gender_female,
                    0
                )
            } else {
                dataBindingView.tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            // The flag is cleared first so a previous servicer's flag does not remain when the new
            // one has no country or flag URL.
            dataBindingView.imgFlag.setImageResource(0)
            if (!TextUtils.isEmpty(info.countryCode())) {
                val country = CountryDataManager.getInstance().getCountry(info.countryCode())
                if (country != null && !TextUtils.isEmpty(country.countryFlagUrl())) {
                    ImageLoadUtil.getImageLoader()
                        .displayImage(country.countryFlagUrl(), dataBindingView.imgFlag)
                }
            }
        } else {
            dataBindingView.vgServicerTitle.setVisibility(View.GONE)
            dataBindingView.vgServicer.setVisibility(View.GONE)
            dataBindingView.vgForbiddenTips.setVisibility(View.GONE)
        }
    }

    private fun unbindTeacher() {
        (ARouter.getInstance().build("/junior_appointment/service/teacher/binder").navigation() as? AppointmentTeacherBindService)?.removeBindTeacherChangeListener(
            this
        )
    }

    /**
     * Sends a page analytics event with the referral, or a fixed fallback label when it is null or
     * empty, together with the teacher id.
     */
    private fun reportReferUrl(referUrl: String?, teacherId: Long?) {
        UMAnalyticsHelper.reportEvent(
            context,
            false,
            1,
            Util.buildParams(
                "refer_url",
                if (referUrl.isNullOrEmpty()) "其他" else referUrl,
                "teacher_id",
                teacherId
            ),
            "1.2_A670015_page.2_Default_area.2_A670016_ele"
        )
    }

    /**
     * Detaches from the teacher-binding service and the query list before the view is torn down.
     */
    override fun onDestroyView() {
        unbindTeacher()
        otherOpenedScheduleList?.unregisterOnQueryFinishedListener(this)
        UMAnalyticsHelper.onEvent(
            activity, "appointment_list", "exit_timetable"
        )
        super.onDestroyView()
    }

    override fun onEventMainThread(event: Event) {
        // A refund closes this screen when a transactor exists; schedule-change and apply-success
        // events re-query instead.
        if (event.getType() === LessonEvent.kEventRefundLesson) {
            if (mFragmentTransactor != null) {
                mFragmentTransactor?.transactBack()
            }
        } else if (event.getType() === OtherScheduleTableEvent.kEventOtherScheduleTable || event.getType() === AppointmentEventType.kScheduleApplySuccess) {
            refresh()
        }
    }

    /**
     * A failed query changes neither the views nor approachHours.
     */
    override fun onQueryFinish(success: Boolean, hasMore: Boolean, s: String?) {
        if (success) {
            val itemCount = otherOpenedScheduleList?.itemCount() ?: 0
            if (itemCount > 0) {
                dataBindingView.rvSchedule.visibility = View.VISIBLE
                dataBindingView.vgEmpty.visibility = View.GONE
                dataBindingView.vgGlobalEmpty.visibility = View.GONE
                dataBindingView.vgSingleClassEmpty.visibility = View.GONE
                // The days list is cast to ArrayList; an empty list is used when the query list is
                // null.
                fillSchedule(
                    (otherOpenedScheduleList?.days()
                        ?: ArrayList()) as ArrayList<Long>
                )
            } else {
                UMAnalyticsHelper.onEvent(
                    activity,
                    "reserve_teacher",
                    "没有预约时间时页面展示"
                )
                // Non-global, non-single-class courses show a message box prefilled with
                // getImNotifyString, which tvSend then sends; single-class courses show their own
                // empty view, and global builds show the global one.
                if (!BaseApp.isGlobalBuild()) {
                    if (courseType == CourseType.kSingleClass) {
                        dataBindingView.rvSchedule.visibility = View.GONE
                        dataBindingView.vgSingleClassEmpty.visibility = View.VISIBLE
                    } else {
                        dataBindingView.rvSchedule.visibility = View.GONE
                        dataBindingView.vgGlobalEmpty.visibility = View.GONE
                        dataBindingView.vgSingleClassEmpty.visibility = View.GONE
                        dataBindingView.vgEmpty.visibility = View.VISIBLE
                        dataBindingView.tvMessage.text =
                            otherOpenedScheduleList?.getImNotifyString()
                    }
                } else {
                    dataBindingView.rvSchedule.visibility = View.GONE
                    dataBindingView.vgEmpty.visibility = View.GONE
                    dataBindingView.vgGlobalEmpty.visibility = View.VISIBLE
                }

            }
            // Updated on every successful query, including empty results.
            approachHours = otherOpenedScheduleList?.getAlertBeforeHours() ?: 0
        }
    }
}
