package com.obvalia.base.appointment.schedule

import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.base.appointment.R
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

/**
 * A teacher's open-slot timetable as a page of its own: hosts [OtherScheduleTableFragment] with
 * the page's extras ("refer_url", "option"); the fragment shows its own navigation bar.
 */
@Route(path = "/base_appointment/schedule/activity/otherscheduletable")
open class OtherScheduleTableActivity : BaseBindingActivity<RendaVelViewModel, ViewDataBinding>() {

    override fun getLayoutResId(): Int = R.layout.activity_other_schedule_table

    override fun supportDataBinding(): Boolean = false

    override fun initData(): Boolean = intent.hasExtra("option")

    override fun getViews() {}

    override fun initViews() {
        val fragment = ARouter.getInstance()
            .build("/base_appointment/schedule/fragment/otherscheduletable")
            .navigation() as Fragment
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }

    override fun registerListeners() {}
}
