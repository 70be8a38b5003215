/*
 * Shows a course's group buy and lets the user share it. open puts the Course and the GroupBuyInfo
 * into the intent, and initData requires both. initViews shows the course name and how many have
 * joined out of the group size. The share button passes the same title and progress text, the
 * course cover url and the group buy's url to the share service it finds through ARouter.
 */
package com.obvalia.course.share

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.service.ShareService
import com.obvalia.baselogic.share.ViewModuleShare
import com.obvalia.course.R
import com.obvalia.course.base.Course
import com.obvalia.course.base.GroupBuyInfo
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

/**
 * A group buy of a course: how many have joined of how many it needs, and a button that shares
 * its page so friends join.
 */
class CourseGroupBuyShareActivity : BaseBindingActivity<RendaVelViewModel, ViewDataBinding>() {
    private var course: Course? = null
    private var groupBuy: GroupBuyInfo? = null

    companion object {
        /** A positive [requestCode] starts the page for a result. */
        @JvmStatic
        fun open(activity: Activity, course: Course, groupBuy: GroupBuyInfo, requestCode: Int) {
            val intent = Intent(activity, CourseGroupBuyShareActivity::class.java)
            intent.putExtra("course", course)
            intent.putExtra("group_buy", groupBuy)
            // A requestCode of 0 or below opens the page without waiting for a result.
            if (requestCode > 0) {
                activity.startActivityForResult(intent, requestCode)
            } else {
                activity.startActivity(intent)
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_group_buy_share

    override fun supportDataBinding(): Boolean = false

    override fun initData(): Boolean {
        course = intent.getSerializableExtra("course") as? Course
        groupBuy = intent.getSerializableExtra("group_buy") as? GroupBuyInfo
        // Returns false unless both extras are present and of the right type.
        return course != null && groupBuy != null
    }

    override fun initViews() {
        val info = groupBuy ?: return
        mNavBar?.setLeftText(getString(R.string.group_buy_share))
        findViewById<TextView>(R.id.tvGroupBuyCourse).text = course?.name()
        // The progress string takes joined first, then size: with 2 joined out of 5, it gets the
        // arguments 2 and 5.
        findViewById<TextView>(R.id.tvGroupBuyProgress).text =
            getString(R.string.group_buy_progress, info.joined, info.size)
    }

    override fun registerListeners() {
        findViewById<TextView>(R.id.tvGroupBuyShare).setOnClickListener {
            // The service is looked up on each tap. If the path yields nothing, or something that
            // is not a ShareService, the safe call makes the tap do nothing.
            val info = groupBuy ?: return@setOnClickListener
            (ARouter.getInstance().build("/app_common/service/share").navigation() as? ShareService)?.share(
                this, ViewModuleShare.WXMediaType.kWebPage, getString(R.string.group_buy_share),
                course?.name(), getString(R.string.group_buy_progress, info.joined, info.size),
                course?.cover?.url, info.url, null, null, null, null, false
            )
        }
    }
}
