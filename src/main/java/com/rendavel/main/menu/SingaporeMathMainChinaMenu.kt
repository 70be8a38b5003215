/*
 * Handles a five-tab bottom bar without icon swapping or fragment lookup. Each selected item id
 * maps to a position from 0 to 4 and sends analytics events; some tabs also reload tips or remove
 * the badge on position 4. The position then goes to the listener and to updateImmersion.
 * Reselecting the home tab or the R.id.m tab posts a refresh event on the default EventBus.
 */
package com.rendavel.main.menu

import android.content.Context
import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.rendavel.main.R
import com.rendavel.main.viewmodel.JuniorMainViewModel
import com.obvalia.baselogic.constants.HomePageEventType
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus

/**
 * 中文底部tab
 */
class SingaporeMathMainChinaMenu(
    context: Context,
    bottomNavigationView: BottomNavigationView,
    viewModel: JuniorMainViewModel
) : AbsMainMenuView(context, bottomNavigationView, viewModel) {

    companion object

    /**
     * Keeps the previous value when an item id matches no branch, so that position is reported
     * again.
     */
    private var selectedIndex = 0

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.o -> {
                selectedIndex = 0
                UMAnalyticsHelper.onEvent(
                    "Touch_Users",
                    "首页-Tab点击"
                )

                UMAnalyticsHelper.reportEvent(
                    context,
                    false,
                    2,
                    Util.buildParams(
                        "refer_url",
                        "unknown"
                    ),
                    "1.2_Homepage_page.2_Default_area.2_A608454_ele"
                )
            }
            R.id.n -> {
                selectedIndex = 1
                // 我的课表
                UMAnalyticsHelper.onEvent(
                    "Touch_Users",
                    "我的课表-Tab点击"
                )
            }
            R.id.m -> {
                selectedIndex = 2
                UMAnalyticsHelper.onEvent(
                    "Touch_Users",
                    "上课记录-Tab点击"
                )
                UMAnalyticsHelper.reportEvent(
                    context,
                    false,
                    2,
                    Util.buildParams(
                        "refer_url",
                        "unknown"
                    ),
                    "1.2_A514329_page.2_Default_area.2_A514330_ele"
                )
                // Tips are reloaded with true on each selection of this tab, after the two
                // analytics events.
                viewModel.loadTips(true)
            }
            R.id.q -> {
                selectedIndex = 3
                //拉新tab被点击
                UMAnalyticsHelper.onEvent(
                    "Touch_Users",
                    "推荐有礼-Tab点击"
                )
            }
            R.id.p -> {
                selectedIndex = 4
                // getMyTabIndex returns 4, the same position this branch assigns, so the badge on
                // the selected tab is cleared.
                removeBadgeView(getMyTabIndex())
                //个人中心tab埋点
                UMAnalyticsHelper.onEvent(
                    "Touch_Users",
                    "我的-Tab点击"
                )
            }
        }
        // Every call ends here; for example, selecting R.id.q passes 3 to the listener and true to
        // updateImmersion.
        tabSelectedListener?.invoke(selectedIndex)
        updateImmersion(selectedIndex)
        return true
    }

    override fun onNavigationItemReselected(item: MenuItem) {
        when (item.itemId) {
            R.id.o -> {
                // 刷新首页
                EventBus.getDefault()
                    .post(Event(HomePageEventType.RefreshHomePage))
            }
            // Position 2 is the tab that posts the course refresh on reselection.
            R.id.m -> {
                // 刷新课程
                EventBus.getDefault()
                    .post(Event(HomePageEventType.RefreshHomeCourse))
            }
        }
    }

    /**
     * Position 4, so only the R.id.p tab applies immersion with false.
     */
    override fun getImmersiveTabIndex(): Int {
        return 4
    }

    /**
     * 获取我的Tab的角标
     */
    fun getMyTabIndex(): Int {
        return 4
    }
}
