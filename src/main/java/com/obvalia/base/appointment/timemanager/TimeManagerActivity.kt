/*
 * Hosts the slot manager fragment, found through ARouter by its route path, in
 * R.id.fragment_container. The intent extras become the fragment's arguments. The navigation bar's
 * right icon does not call the fragment: it posts a kClearCurrentDay event on the default
 * EventBus, and the resumed TimeManagerFragment handles that event for the day it shows.
 */
package com.obvalia.base.appointment.timemanager

import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.base.appointment.R
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus

/**
 * The teacher's open-slot manager as a page of its own: hosts [TimeManagerFragment] with the
 * page's extras ("isReachTeacher", "isNewReachTeacher"). The navigation bar's right icon clears
 * the open slots of the day shown.
 */
@Route(path = "/base_appointment/schedule/activity/timemanager")
class TimeManagerActivity : BaseBindingActivity<RendaVelViewModel, ViewDataBinding>() {

    override fun getLayoutResId(): Int = R.layout.activity_time_manager

    override fun supportDataBinding(): Boolean = false

    /**
     * Unlike the open-slot timetable page, no extra is required here. Both flags of the fragment
     * default to false.
     */
    override fun initData(): Boolean = true

    override fun getViews() {}

    override fun initViews() {
        mNavBar?.setLeftText(getString(R.string.time_manager_title))
        mNavBar?.setRightImageResource(R.drawable.time_manager_clear_day)
        val fragment = ARouter.getInstance()
            .build("/base_appointment/schedule/fragment/timemanager")
            .navigation() as Fragment
        // The fragment gets the same Bundle as the intent extras, so "isReachTeacher" and
        // "isNewReachTeacher" can reach its fields through its autowired injector.
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }

    override fun registerListeners() {}

    /**
     * The event carries no day. The fragment chooses the day from its own selected tab.
     */
    override fun onNavBarRightViewClick() {
        EventBus.getDefault().post(Event(AppointmentEventType.kClearCurrentDay))
    }
}
