/*
 * Hosts two order-list pages in a ViewPager, with a tappable title indicator, a red-point count
 * and an icon that opens abnormal records. The first tab title gets a count suffix, taken first
 * from the intent extra and later from profile updates through the registered listener. Each
 * resume refreshes the profile and asks the view model for the abnormal count, whose LiveData
 * drives the red point. The listener is registered in initData and removed in onDestroy, so each
 * registration is paired with one removal.
 */
package com.rendavel.teacher.afterclass.order

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.teacher.afterclass.R
import com.rendavel.teacher.afterclass.abnormal.AbnormalRecordsActivity
import com.rendavel.teacher.afterclass.databinding.ActivityServicerOrderBinding
import com.rendavel.teacher.afterclass.order.viewmodel.OrderViewModel
import com.obvalia.baselogic.FragmentSelector
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.profile.account.IAccountProfile
import com.obvalia.talk.profile.account.ServerAccountProfile

/**
 * @description: 邦师订单列表页面
 */
@Route(path = "/teacher_afterclass/servicer/order")
class ServicerOrderActivity :
    BaseBindingActivity<OrderViewModel, ActivityServicerOrderBinding>(),
    IAccountProfile.OnProfileUpdateListener {

    companion object

    private val layoutId = R.layout.activity_servicer_order
    /**
     * Read once from the intent; it picks both the first title's suffix and the starting page.
     */
    private var afterClassCount = 0

    /**
     * The size of this array fixes the number of pages, since pageFragments and the adapter count
     * follow it.
     */
    private val tabTitles = Array(2) { "" }
    private val pageFragments = arrayOfNulls<ServicerOrderFragment>(tabTitles.size)
    private val profile: ServerAccountProfile by lazy { ServerAccountProfile.getInstance() }
    private lateinit var pagerAdapter: FragmentPagerAdapter

    override fun getLayoutResId(): Int = layoutId

    override fun initData(): Boolean {
        afterClassCount = intent.getIntExtra("after_class_count", 0)
        // A count of 3 gives the base title followed by "(3)", while 0 or a negative count leaves
        // the base title bare.
        tabTitles[0] =
            getString(R.string.servicer_order_first_tab_title) + if (afterClassCount > 0) "($afterClassCount)" else ""
        tabTitles[1] = getString(R.string.servicer_order_second_tab_title)

        profile.registerOnProfileUpdateListener(this)

        return true
    }

    override fun initViews() {
        // The first page is created with filter 1 and the second with filter 0, so the page order
        // does not follow the filter values.
        pageFragments[0] = ServicerOrderFragment.newInstance(1)
        pageFragments[1] =
            ServicerOrderFragment.newInstance(0)

        mBindingView.pagerIndicator.setTitles(tabTitles)
        mBindingView.pagerIndicator.setIndicatorColor(
            ResourcesUtils.getColor(
                this,
                R.color.servicer_order_indicator
            )
        )

        // getItem relies on both array slots being filled just above, so the fragments must be
        // created before the adapter is built.
        pagerAdapter = getFragmentAdapter(object : FragmentSelector {
            override fun getCount(): Int {
                return pageFragments.size
            }

            override fun getItem(position: Int): Fragment {
                return pageFragments[position]!!
            }
        })
        mBindingView.viewPager.setAdapter(pagerAdapter)
        // With no after-class count the pager opens on the second page; with a count of 3 it opens
        // on the first.
        mBindingView.viewPager.setCurrentItem(if (afterClassCount <= 0) 1 else 0, true)
    }

    override fun onProfileUpdate() {
        // Rebuilds the titles from the profile's current count rather than from the intent extra,
        // so the suffix tracks later changes.
        tabTitles[0] =
            getString(R.string.servicer_order_first_tab_title) + if (profile.getAfterClassCount() > 0) "(" + profile.getAfterClassCount() + ")" else ""
        tabTitles[1] = getString(R.string.servicer_order_second_tab_title)
        mBindingView.pagerIndicator.setTitles(tabTitles)
    }

    override fun onResume() {
        super.onResume()
        // The profile refresh can trigger onProfileUpdate, which rewrites the tab titles.
        profile.refresh()
        loadOrderCount()
    }

    override fun onDestroy() {
        profile.unregisterOnProfileUpdateListener(this)
        super.onDestroy()
    }

    private fun loadOrderCount() {
        mViewModel.fetchAbnormalCount(this)
    }


    override fun registerListeners() {
        mBindingView.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Forwards scroll progress so the indicator follows partial swipes, not only
                // settled pages.
                mBindingView.pagerIndicator.onPageScrolled(position, positionOffset)
            }
        })
        mBindingView.pagerIndicator.setOnItemClick { index: Int -> selectPage(index) }
        mBindingView.iconView.setOnClickListener {
            AbnormalRecordsActivity.start(this, 0)
        }

        // The red point updates whenever fetchAbnormalCount posts a value, including the one
        // requested on each resume.
        mViewModel.abnormalCount.observe(this) { count ->
            showRedPointCount(count)
        }
    }

    private fun selectPage(index: Int) {
        // Ignores indices at or past the adapter count, so a tap beyond the two pages does
        // nothing.
        if (pagerAdapter.count > index) {
            mBindingView.viewPager.setCurrentItem(index, true)
        }
    }

    private fun showRedPointCount(count: Int) {
        mBindingView.redPointView.setData(count)
    }

}
