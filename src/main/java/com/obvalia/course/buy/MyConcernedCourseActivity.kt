/*
 * Lists the user's purchased courses. initViews builds a MyPurchasedCourseAdapter over a
 * PurchaseItemList and passes it this activity, which serves both as the callback for purchases
 * whose teacher can't be booked and as the one that opens a teacher's timetable. It then starts
 * the list's first load. A missing or unavailable teacher ends in a toast, and a timetable request
 * navigates by route with the option given.
 */
package com.obvalia.course.buy

import android.widget.ListView
import androidx.databinding.ViewDataBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.appointment.OtherScheduleTableOption
import com.obvalia.course.R
import com.obvalia.course.base.CoursePurchase
import com.obvalia.course.buy.model.PurchaseItemList
import com.obvalia.course.interfaces.OnNoTeacherCourseCall
import com.obvalia.talk.baseservice.course.Channel
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils

/**
 * The user's purchased courses and group buys (MyPurchasedCourseAdapter rows). Booking with an
 * offline teacher opens the teacher's timetable for the course.
 */
@Route(path = "/course/activity/buy/collection")
class MyConcernedCourseActivity : BaseBindingActivity<RendaVelViewModel, ViewDataBinding>(), OnNoTeacherCourseCall,
    MyPurchasedCourseAdapter.OpenScheduleTableCall {

    /**
     * Created with the activity and handed to the adapter before refresh is called.
     */
    private val purchaseList = PurchaseItemList()

    override fun getLayoutResId(): Int = R.layout.activity_my_concerned_course

    /**
     * The layout is used as plain views, so lvPurchases is found by id rather than through a
     * binding.
     */
    override fun supportDataBinding(): Boolean = false

    override fun initData(): Boolean = true

    override fun initViews() {
        mNavBar?.setLeftText(getString(R.string.my_purchased_courses))
        // The activity implements both callback interfaces, so it goes in as a constructor
        // argument and again as scheduleTableCall.
        val adapter = MyPurchasedCourseAdapter(this, Channel.kPurchased, purchaseList, this)
        adapter.scheduleTableCall = this
        findViewById<ListView>(R.id.lvPurchases).adapter = adapter
        // The adapter is attached first, so the load fills a list that is already shown.
        purchaseList.refresh()
    }

    override fun registerListeners() {}

    override fun onNoTeacher(purchase: CoursePurchase) {
        RendavelToastUtils.showToast(getString(R.string.course_no_teacher))
    }

    override fun onTeacherUnavailable(purchase: CoursePurchase) {
        RendavelToastUtils.showToast(getString(R.string.course_teacher_unavailable))
    }

    /**
     * The option travels as a Serializable extra under "option", and this activity is the context
     * the route is opened from.
     */
    override fun openSchedule(option: OtherScheduleTableOption) {
        ARouter.getInstance().build("/base_appointment/schedule/activity/otherscheduletable")
            .withSerializable("option", option)
            .navigation(this)
    }
}
