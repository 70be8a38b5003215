/*
 * Hosts three tabs of picture-record tasks. Each tab is a fragment fetched from the
 * /tpr/fragment/list route with a tpr_status argument: 1 for to-upload, 3 for uploaded and 5 for
 * accepted. These are the same status codes the detail screen uses. The tab view and the pager
 * stay in step in both directions: pager scroll offsets move the tab indicator, and tab clicks
 * switch pager pages.
 */
package com.obvalia.taskcenter.tpr

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.FragmentSelector
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.taskcenter.R
import com.obvalia.taskcenter.databinding.TprActivityTprListBinding

@Route(path = "/tpr/activity/list", name = "老师上传TPR列表")
class TeacherPictureRecordListActivity :
    BaseBindingActivity<RendaVelViewModel, TprActivityTprListBinding>() {

  /**
   * Holds three titles, matching the three pages from getCount and the three cases in
   * createPageFragment.
   */
  private val titles = arrayOfNulls<String>(3)
  private var pagerAdapter: FragmentPagerAdapter? = null

  /**
   * Any position outside 0 to 2 falls back to the to-upload list.
   */
  private fun createPageFragment(type: Int): Fragment {
    return when (type) {
      0 -> {
        ARouter.getInstance().build("/tpr/fragment/list")
          .withInt("tpr_status", 1)
          .navigation() as Fragment
      }
      1 -> {
        ARouter.getInstance().build("/tpr/fragment/list")
          .withInt("tpr_status", 3)
          .navigation() as Fragment
      }
      2 -> {
        ARouter.getInstance().build("/tpr/fragment/list")
          .withInt("tpr_status", 5)
          .navigation() as Fragment
      }
      else -> {
        ARouter.getInstance().build("/tpr/fragment/list")
          .withInt("tpr_status", 1)
          .navigation() as Fragment
      }
    }
  }

  override fun getLayoutResId(): Int {
    return R.layout.i
  }

  override fun initViews() {
    titles[0] = getString(R.string.tpr_tab_to_upload)
    titles[1] = getString(R.string.tpr_tab_uploaded)
    titles[2] = getString(R.string.tpr_tab_accepted)

    mBindingView.tabView.setTitles(titles)
    mBindingView.tabView.setTextSize(R.dimen.tpr_tab_text_size)
    mBindingView.tabView.setNormalTextColor(ResourcesUtils.getColor(this, R.color.tpr_tab_normal_text))
    mBindingView.tabView.setIndicatorColor(ResourcesUtils.getColor(this, R.color.tpr_tab_indicator))

    // The adapter asks for each page's fragment through createPageFragment, and its page count is
    // fixed at 3.
    pagerAdapter = this.getFragmentAdapter(object : FragmentSelector {
      override fun getCount(): Int {
        return 3
      }

      override fun getItem(position: Int): Fragment {
        return createPageFragment(position)
      }
    })

    mBindingView.viewPager.setAdapter(pagerAdapter)
  }

  override fun registerListeners() {
    mBindingView.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
      ) {
        // Passes the drag fraction on, so the tab indicator follows a swipe part-way between tabs.
        mBindingView.tabView.onPageScrolled(position, positionOffset)
      }

      override fun onPageSelected(position: Int) {}
      override fun onPageScrollStateChanged(state: Int) {}
    })

    // Ignores clicks that come before the adapter exists or that point past its page count. For
    // example, index 3 with 3 pages is dropped.
    mBindingView.tabView.setOnItemClick { index ->
      if (pagerAdapter == null || pagerAdapter!!.count <= index) {
        return@setOnItemClick
      }
      mBindingView.viewPager.setCurrentItem(index, true)
    }
  }

  companion object
}
