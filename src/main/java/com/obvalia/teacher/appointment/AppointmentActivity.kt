/*
 * Teacher-side appointment screen with up to three tabs in a ViewPager: an appointment list, a
 * time-manager page, and a schedule table page that exists only when an account profile is
 * available. initData injects the intent extras and creates the view model. getViews collects the
 * views and builds the tab titles and fragments, and initViews wires the indicator and adapter.
 * registerListeners keeps the indicator, the nav bar's right button and analytics in step with the
 * selected page. The right button opens the tag-tips dialog on the first tab or broadcasts a
 * clear-current-day event on the others.
 */
package com.obvalia.teacher.appointment

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.cydevex.ResourcesUtils
import cn.cydevex.offlinepackage.OfflinePkgManager
import cn.cydevex.ui.widget.ViewPagerFixed
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.base.appointment.utils.OtherScheduleTableEvent
import com.obvalia.baselogic.FragmentSelector
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.appointment.OtherScheduleTableOption
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.widgets.NavigationBarNew
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator
import com.obvalia.talk.profile.account.ServerAccountProfile
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.talk.profile.profile.ServicerStatus
import com.obvalia.teacher.appointment.databinding.ActivityAppointmentBinding
import com.obvalia.teacher.appointment.dialog.AppointmentTipDialog
import com.obvalia.teacher.appointment.viewmodel.AppointmentViewModel
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus
import kotlin.jvm.JvmField

/**
 * 老师端预约列表
 */
@Route(path = "/teacher_appointment/list/teacher", name = "老师端预约列表")
class AppointmentActivity :
    BaseBindingActivity<RendaVelViewModel, ActivityAppointmentBinding>() {

    companion object


    private var viewPager: ViewPagerFixed? = null
    private var pagerAdapter: FragmentPagerAdapter? = null
    private var indicator: ViewPagerIndicator? = null
    private var navBar: NavigationBarNew? = null
    private var viewModel: AppointmentViewModel? = null

    /**
     * Requested start tab; values past the last existing page are reset to 0 in initViews.
     */
    @Autowired(name = "table_index")
    @JvmField
    var mDefaultPosition = 0

    /**
     * Passed on unchanged to the time-manager fragment in getViews, so it carries the intent value
     * only if injection in initData has already run.
     */
    @Autowired(name = "isReachTeacher")
    @JvmField
    var isReachTeacher: Boolean = false


    @Autowired(name = "isNewReachTeacher")
    @JvmField
    var isNewReachTeacher: Boolean = false


    /**
     * There are always three titles, while the fragments array may end with a null third slot; the
     * adapter counts only non-null fragments.
     */
    private val tabTitles = arrayOfNulls<String>(3)
    private val fragments = arrayOfNulls<Fragment>(tabTitles.size)


    override fun getViews() {

        viewPager = findViewById(R.id.vpContent)
        indicator = findViewById(R.id.vpi_indicator)
        navBar = findViewById(R.id.navBar)

        tabTitles[0] = getString(R.string.appointment_tab_list)
        tabTitles[1] = getString(R.string.appointment_tab_schedule)
        tabTitles[2] = getString(R.string.appointment_tab_timetable)

        // Slots 0 and 1 are always filled here; only slot 2 depends on the account profile.
        fragments[0] = AppointmentFragment.newInstance()

        val tmFragment = ARouter.getInstance()
            .build("/base_appointment/schedule/fragment/timemanager")
            .withBoolean("isReachTeacher", isReachTeacher)
            .withBoolean("isNewReachTeacher", isNewReachTeacher)
            .navigation() as Fragment
        fragments[1] = tmFragment

        // Without an account profile the third fragment stays null, leaving the pager with two
        // pages.
        if (ServerAccountProfile.getInstance() != null) {

            val param = Param()
            param.put("method", "getStatus")

            // Asks the teacher-home route for the service status; a missing status field reads as
            // 0 through optInt before ServicerStatus.fromValue maps it.
            val serviceStatus = RouterConstants.instance
                .openRoute(this, "/teacher_home/service/teacher/status", param)
                .getData()
                .optInt("status")


            val teacherStatus = ServicerStatus.fromValue(serviceStatus)

            val otherScheduleTableOption = OtherScheduleTableOption(
                ServicerProfile(ServerAccountProfile.getInstance(), teacherStatus)
            )
            otherScheduleTableOption.courseType = CourseType.kOrdinary

            fragments[2] = ARouter.getInstance().build("/base_appointment/schedule/fragment/otherscheduletable")

                // 这里不需要fragment自带的标题栏
                .withBoolean("fragmentShowNavBar", false)
                .withSerializable("option", otherScheduleTableOption)
                .navigation() as Fragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_appointment
    }

    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        OfflinePkgManager.setEnabled(true)

        viewModel = RendaVelViewModel.getViewModel(application, this, AppointmentViewModel::class.java, this)
        return true
    }


    override fun initViews() {
        indicator?.setTitles(tabTitles)

        indicator?.setTextSize(R.dimen.indicator_text_size)
        indicator?.setIndicatorColor(
            ResourcesUtils.getColor(
                this,
                R.color.indicator_color
            )
        )

        pagerAdapter = getFragmentAdapter(object : FragmentSelector {
            override fun getCount(): Int {
                // Either 2 or 3, matching the non-null fragments.
                return fragments.count { it != null }
            }

            override fun getItem(position: Int): Fragment {
                // Positions below the count always hit a filled slot, since only the last slot can
                // be null.
                return fragments[position]!!
            }
        })

        // mDefaultPosition 可能是上层透传会越出 tab 范围
        if (mDefaultPosition >= fragments.count { it != null }) {
            // For example, with no account profile the count is 2, so a table_index of 2 falls
            // back to the first tab.
            mDefaultPosition = 0
        }

        // Sets the nav icon for the starting tab directly rather than relying on the page-change
        // listener.
        updateRightNavIcon(mDefaultPosition)
        viewPager?.adapter = pagerAdapter
        viewPager?.setCurrentItem(mDefaultPosition, true)

    }

    override fun needMonitorKeyboard(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every existing tab fragment receives each result, whichever tab is showing; a null third
        // slot is skipped.
        for (f in fragments) {
            f?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Index 0 shows the tips icon, 1 shows the clear-day icon, and 2 clears both icon and text;
     * any other index leaves the bar unchanged.
     */
    private fun updateRightNavIcon(current: Int) {
        if (current == 0) {
            mNavBar?.setRightImageResource(R.drawable.icon_appointment_tip)
        } else if (current == 1) {
            mNavBar?.setRightImageResource(R.drawable.icon_clear_current_day)
        } else if (current == 2) {
            mNavBar?.setRightImageResource(0)
            mNavBar?.setRightText("")
        }
    }

    override fun registerListeners() {

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                indicator?.onPageScrolled(position, positionOffset)
            }

            // Tab 2 also posts the schedule-table event on the default EventBus, but only when
            // that fragment exists.
            override fun onPageSelected(position: Int) {
                updateRightNavIcon(position)
                if (position == 1) {
                    UMAnalyticsHelper.onEvent(activity, "appointment_list", "switch_schedule")
                } else if (position == 2) {
                    UMAnalyticsHelper.onEvent(activity, "appointment_list", "swich_timetable")
                    if (fragments.size > 2 && fragments[2] != null) {
                        EventBus.getDefault().post(Event(OtherScheduleTableEvent.kEventOtherScheduleTable))
                    }
                }
            }
        })
        // Taps beyond the adapter's count are ignored, so the third title does nothing when only
        // two pages exist.
        indicator?.setOnItemClick { position ->
            if ((pagerAdapter?.count ?: 0) > position) {
                viewPager?.setCurrentItem(position, true)
            }
        }


    }


    /**
     * A null pager counts as tab 0. On that tab the tips dialog opens only when the view model's
     * tagTips is non-empty. Every other tab logs analytics and posts the clear-current-day event.
     */
    override fun onNavBarRightViewClick() {
        if ((viewPager?.currentItem ?: 0) == 0) {
            UMAnalyticsHelper.onEvent(
                activity,
                "appointment_list",
                "check_introduction"
            )
            if (viewModel?.tagTips?.isNotEmpty() == true) {
                viewModel?.tagTips?.let {
                    AppointmentTipDialog(this, it).show()
                }
            }
        } else {
            UMAnalyticsHelper.onEvent(
                activity,
                "my_reserve",
                "清空当天按钮点击"
            )
            EventBus.getDefault().post(Event(AppointmentEventType.kClearCurrentDay))
        }
    }
}
