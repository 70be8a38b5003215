/*
 * Shows a task center screen, routed at /taskcenter/activity, with three pages in a ViewPager
 * under a tab indicator. One page comes from the video route and two from the same common route,
 * told apart by a taskType of 1 or 2. initViews builds the titles and the fragments in matching
 * order, fills the indicator and sets a pager adapter over the fragment list. registerListeners
 * makes the indicator follow the scroll offset and lets tab clicks switch pages. Tab clicks read
 * the lateinit adapter, so they depend on initViews having run.
 */
package com.obvalia.taskcenter.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.FragmentSelector
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.taskcenter.R
import com.obvalia.taskcenter.main.viewmodel.TaskCenterViewModel
import com.obvalia.taskcenter.databinding.ServicerProfileActivityTaskCenterBinding

@Route(path = "/taskcenter/activity")
class TaskCenterActivity : BaseBindingActivity<TaskCenterViewModel, ServicerProfileActivityTaskCenterBinding>() {

    companion object

    /**
     * Assigned in initViews; the tab click handler reads it to bound the target index.
     */
    private lateinit var adapter: FragmentPagerAdapter

    override fun getLayoutResId(): Int {
        return R.layout.g
    }

    override fun initViews() {
        // Title order must match the fragments list: index 0 is the video page, and 1 and 2 are
        // the taskType 1 and 2 pages.
        val tabTitles = arrayOf(getString(R.string.task_center_tab_video), getString(R.string.task_center_tab_type1),
                getString(R.string.task_center_tab_type2))

        // navigation() returns an untyped object, so each result is cast, and a null or
        // non-Fragment result fails the cast and throws.
        val fragments = arrayListOf<Fragment>(
                ARouter.getInstance().build("/taskcenter/fragment/video").navigation() as Fragment,
                ARouter.getInstance().build("/taskcenter/fragment/commom").withInt("taskType", 1).navigation() as Fragment,
                ARouter.getInstance().build("/taskcenter/fragment/commom").withInt("taskType", 2).navigation() as Fragment)
        mBindingView.indicator.setTitles(tabTitles)
        mBindingView.indicator.setIndicatorColor(ResourcesUtils.getColor(this@TaskCenterActivity, R.color.task_center_indicator))
        // The selector serves items straight from the fragments list, so the adapter's count is
        // always 3.
        adapter = getFragmentAdapter(object : FragmentSelector {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(i: Int): Fragment {
                return fragments[i]
            }
        })

        mBindingView.viewPager.adapter = adapter
        mBindingView.viewPager.setCurrentItem(0)
    }

    override fun registerListeners() {
        mBindingView.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Position plus fractional offset lets the indicator follow a drag; for example,
                // position 0 with offset 0.5 is halfway between the first two tabs.
                mBindingView.indicator.onPageScrolled(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
            }

        })

        mBindingView.indicator.setOnItemClick {
            // A click on an index at or past the page count is ignored; with 3 pages, index 3 is
            // dropped.
            if (adapter.count > it) {
                // Passing true makes the switch a smooth scroll rather than a jump.
                mBindingView.viewPager.setCurrentItem(it, true)
            }
        }
    }
}
