/*
 * ARouter service that opens rating and advice screens from order JSON. Each entry point parses an
 * Order and attaches course data. The teacher advice and student rating paths then either open
 * their activity or, for calls shorter than 60 seconds, show a tip instead. Tips go to the front
 * activity; if none is available yet, one delayed retry is made.
 */
package com.rendavel.rating.provider

import android.content.Context
import android.os.Handler
import cn.cydevex.ui.widget.XCTipsDlg
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.rating.R
import com.rendavel.rating.model.Order
import com.rendavel.rating.student.RatingActivity
import com.rendavel.rating.teacher.AdviceActivity
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.service.RatingHandleService
import org.json.JSONObject

@Route(path = "/rating/service/start", name = "打开评价页面")
class RatingHandlerProvider : RatingHandleService {

    /**
     * The official rating path has no duration check. It also records the room id and star count
     * before navigating with the order as a serializable extra.
     */
    override fun openOfficialStudentRating(
        orderData: JSONObject,
        isCourse: Boolean, courseId: Long,
        type: CourseType?,
        courseName: String?,
        roomId: Long,
        starCount: Int
    ) {
        val order = Order().parse(orderData)
        order.setCourseData(isCourse, courseId, type, courseName)
        order.setRoomId(roomId)
        order.setStarCount(starCount)
        ARouter.getInstance().build("/rating/official/student")
            .withSerializable("order", order)
            .navigation()
    }

    override fun openTeacherAdvice(
        orderData: JSONObject,
        isCourse: Boolean,
        courseId: Long,
        type: CourseType?,
        courseName: String?
    ) {
        val order = Order().parse(orderData)
        // Duration threshold in seconds: a 59-second call shows the tip, and a 60-second call
        // opens the advice screen.
        if (order.durationSecs() >= 60) {
            order.setCourseData(isCourse, courseId, type, courseName)
            // Started from the application context, since this service holds no activity.
            AdviceActivity.open(BaseApp.getApplication(), order, "页面进入")
        } else {
            val tips = BaseApp.getApplication().getString(R.string.call_time_short_no_billing)
            showTipWhenReady(tips)
        }
    }

    /**
     * No setup is needed; every method reads what it needs per call.
     */
    override fun init(context: Context?) {
    }

    override fun openStudentRating(
        orderData: JSONObject,
        isCourse: Boolean,
        courseId: Long,
        type: CourseType?,
        courseName: String?
    ) {
        val order = Order().parse(orderData)
        // Uses the same 60-second rule as the teacher advice path.
        if (order.durationSecs() >= 60) {
            order.setCourseData(isCourse, courseId, type, courseName)
            RatingActivity.open(BaseApp.getApplication(), order, "页面进入_通话完成后")
        } else {
            val tips = BaseApp.getApplication().getString(R.string.call_time_short_no_billing)
            showTipWhenReady(tips)
        }
    }

    /**
     * Shows the tip at once on the front activity. If there is none, it retries once after 1000 ms
     * through showTipNow, which drops the tip if there is still no activity.
     */
    private fun showTipWhenReady(tips: String) {
        val activity = RendaVelBaseActivity.getFrontActivity()
        if (activity != null) {
            XCTipsDlg.show(activity, tips)
        } else {
            // No activity in front yet: try once more after a short delay
            Handler().postDelayed({
                showTipNow(tips)
            }, 1000)
        }
    }

    companion object {
        private fun showTipNow(tips: String) {
            val activity = RendaVelBaseActivity.getFrontActivity()
            if (activity != null) {
                XCTipsDlg.show(activity, tips)
            }
        }
    }

}
