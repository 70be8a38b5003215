/*
 * Hosts two tabs, abnormal records and appointment records, in a ViewPager whose title indicator
 * follows swipes and taps. start puts the starting tab in the intent, and initData reads it back
 * with the tab titles. initViews then sets up the indicator and fragment adapter and moves to that
 * tab. The lateinit views are assigned in getViews, so it must run before initViews and
 * registerListeners use them.
 */
package com.rendavel.teacher.afterclass.abnormal

import android.content.Context
import android.content.Intent

import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.ViewPagerFixed

import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.teacher.afterclass.R
import com.rendavel.teacher.afterclass.appointment_records.AppointmentRecordsFragment
import com.obvalia.baselogic.FragmentSelector
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator

@Route(path = "/teacher_afterclass/abnormal")
class AbnormalRecordsActivity : BaseBindingActivity<RendaVelViewModel, ViewDataBinding>() {

    private var initPosition: Int = 0
    private lateinit var viewPager: ViewPagerFixed
    private lateinit var indicator: ViewPagerIndicator
    private var fragmentAdapter: FragmentPagerAdapter? = null

    /**
     * Two entries; this size is also the page count the fragment adapter reports.
     */
    private val titles: Array<String> = Array<String>(2) { "" }


    companion object {
        fun start(context: Context, initPosition: Int) {
            val intent = Intent(context, AbnormalRecordsActivity::class.java)
            // Only 0 and 1 are valid tabs, so any other value, such as 5 or -1, falls back to the
            // first tab.
            if (initPosition == 0 || initPosition == 1) {
                intent.putExtra("init_position", initPosition)
            } else {
                intent.putExtra("init_position", 0)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_abnormal_records
    }

    override fun getViews() {
        viewPager = findViewById(R.id.viewPager)
        indicator = findViewById(R.id.svpiTitle)
    }

    override fun initData(): Boolean {
        UMAnalyticsHelper.reportEvent(this, "Error_Record", "页面进入")
        titles[0] = getString(R.string.abnormal_records)
        titles[1] = getString(R.string.appointment_records)
        // Defaults to the first tab when the intent has no extra.
        initPosition = intent.getIntExtra("init_position", 0)
        return true
    }

    override fun initViews() {
        indicator.setTitles(titles)
        indicator.setIndicatorColor(
            ResourcesUtils.getColor(
                this, R.color.main_color
            )
        )
        fragmentAdapter = getFragmentAdapter(object : FragmentSelector {
            override fun getItem(position: Int): Fragment {
                // Position 0 is the abnormal list; every other position gets the appointment list.
                return if (position == 0) {
                    AbnormalRecordsFragment.newInstance()
                } else {
                    AppointmentRecordsFragment.newInstance()
                }
            }

            override fun getCount(): Int {
                return titles.size
            }
        })
        viewPager.adapter = fragmentAdapter
        // Scrolls smoothly to the starting tab chosen in start.
        viewPager.setCurrentItem(initPosition, true)
    }

    override fun registerListeners() {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Forwards the scroll offset so the indicator tracks the page during a swipe, not
                // just after it settles.
                indicator.onPageScrolled(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {

            }
        })
        indicator.setOnItemClick {
            selectPage(it)
        }
    }

    /**
     * Ignores indices at or past the page count; with no adapter yet, the count is 0 and every tap
     * is ignored.
     */
    private fun selectPage(index: Int) {
        val size = fragmentAdapter?.count ?: 0
        if (size > index) {
            viewPager.setCurrentItem(index, true)
        }
    }
}
