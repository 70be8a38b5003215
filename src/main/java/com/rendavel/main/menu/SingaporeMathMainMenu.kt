/*
 * Handles a four-tab bottom bar: item ids R.id.o, R.id.n, R.id.m and R.id.p map to positions 0 to
 * 3, and each selection sends analytics events. The R.id.m tab also reloads tips, and the R.id.p
 * tab clears a badge. The position is then passed to the listener and updateImmersion. Reselecting
 * R.id.o or R.id.m posts a refresh event on the default EventBus.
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
 * 数学 底部Tab
 *
 */
class SingaporeMathMainMenu(
    context: Context,
    bottomNavigationView: BottomNavigationView,
    viewModel: JuniorMainViewModel
) : AbsMainMenuView(context, bottomNavigationView, viewModel) {

    companion object

    /**
     * An item id outside the four branches leaves this unchanged, so the previous position is
     * reported again.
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
                // Tips reload before the analytics calls here, the reverse of the order in
                // SingaporeMathMainChinaMenu.
                viewModel.loadTips(true)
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
            }
            R.id.p -> {
                // R.id.p maps to 3 here, not 4, since this bar maps only four items; getMyTabIndex
                // returns the same 3.
                selectedIndex = 3
                removeBadgeView(getMyTabIndex())
                UMAnalyticsHelper.onEvent(
                    "Touch_Users",
                    "我的-Tab点击"
                )

            }
        }
        // Example: selecting R.id.p passes 3 to the listener and, since 3 equals
        // getImmersiveTabIndex, false to the immersion helper.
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
            R.id.m -> {
                // 刷新课程
                EventBus.getDefault()
                    .post(Event(HomePageEventType.RefreshHomeCourse))
            }
        }
    }

    override fun getImmersiveTabIndex(): Int {
        // Matches the R.id.p position 3, so every other tab applies immersion with true.
        return 3
    }

    /**
     * 获取我的Tab的角标
     */
    fun getMyTabIndex(): Int {
        return 3
    }
}
