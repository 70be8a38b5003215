/*
 * Drives a five-tab bottom bar: getFragment turns a tab position into a fragment through ARouter
 * route paths, and the JuniorFragment* factories call it for positions 0 to 4. A selection first
 * resets the bar's icons. The matching branch then records the position, sends analytics events
 * and, for some tabs, swaps in a chosen icon, removes a badge, reloads tips or opens a route.
 * Afterwards the listener and the immersion update receive the position. Reselecting the first two
 * tabs posts refresh events on the default EventBus instead.
 */
package com.rendavel.main.menu

import android.content.Context
import android.text.TextUtils
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.rendavel.main.R
import com.rendavel.main.viewmodel.JuniorMainViewModel
import com.obvalia.baselogic.constants.HomePageEventType
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.baselogic.skin.ChangeIconHelper
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus

class JuniorMainMenu(
    context: Context,
    bottomNavigationView: BottomNavigationView,
    viewModel: JuniorMainViewModel
) : AbsMainMenuView(context, bottomNavigationView, viewModel) {
    companion object {
        /**
         * Built once when the companion is first used; getReferralUrl falls back to it when the
         * online config gives no path.
         */
        private val referralUrl =
                RendaVelShareUrlSuffix.baseUrl(false) +
                        "/main/activity/referral/poster?gname=secondmaker" +
                        "&position=apptab&showhead=true&rendavel_fullscreen=1&disable_back_icon=1&hide_close_button=true"
    }

    /**
     * Holds the last mapped position; an unmatched item id leaves it unchanged, so the listener
     * and immersion update get the previous tab.
     */
    private var selectedIndex = 0
    /**
     * Starts false, which makes position 3 resolve to the advertise route rather than the web
     * referral page.
     */
    private var useWebReferral = false

    /**
     * 获取指定 Tab 的 Fragment
     */
    internal fun getFragment(position: Int): Fragment {
        // Position 0 gives the home route and so does any value outside 0 to 4, for example 7.
        return when (position) {
            0 -> ARouter.getInstance().build("/junior/fragment/home/new").navigation() as Fragment
            1 -> ARouter.getInstance().build("/junior_afterclass/fragment/mycourse").navigation() as Fragment
            // Both extras are set on the route before navigation, so the fragment is built with
            // them.
            2 -> ARouter.getInstance().build("/junior_appointment/junior/fragment")
                    .withBoolean("fragmentShowNavBack", false)
                    .withBoolean("showAllLessons", true).navigation() as Fragment
            3 -> {
                if (useWebReferral) {
                    // 拉新
                    ARouter.getInstance().build("/webview/web/fragment/palfishwebview")
                            .withBoolean("fragmentShowNavBar", false)
                            .withString("url", getReferralUrl())
                            .withBoolean("lazyinit", true)
                            .navigation() as Fragment
                } else {
                    ARouter.getInstance().build("/main/junior/rec/advertise").navigation() as Fragment
                }
            }
            4 -> ARouter.getInstance().build("/my/fragment/junior_my").navigation() as Fragment
            else -> ARouter.getInstance().build("/junior/fragment/home/new").navigation() as Fragment
        }
    }

    private fun getReferralUrl(): String {
        val path =
            OnlineConfig.getInstance().getString("junior_home_referral_tab")
        // TextUtils.isEmpty is true for null too, so a missing or empty config value selects the
        // built-in referralUrl; otherwise the path is appended to the same base URL.
        return if (!TextUtils.isEmpty(path)) {
            RendaVelShareUrlSuffix.baseUrl(false) + path
        } else {
            referralUrl
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Runs before the branch so each selection starts from reset icons; the R.id.h branch sets
        // no icon of its own.
        ChangeIconHelper.getInstance().resetIcons(bottomNavigationView)
        when (item.itemId) {
            R.id.j -> {
                selectedIndex = 0
                //底部Tab点击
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

                ChangeIconHelper.getInstance().changeIcon(
                    0,
                    "home_tab_icon_choose",
                    bottomNavigationView
                )
            }
            R.id.h -> {
                selectedIndex = 1

                UMAnalyticsHelper.onEvent(
                    "Touch_Users",
                    "帮助中心-Tab点击"
                )
            }
            R.id.i -> {
                selectedIndex = 2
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
                //切换到我的课表时更换icon
                ChangeIconHelper.getInstance()
                    .changeIcon(2, "class_log_tab_icon_choose", bottomNavigationView)

                viewModel.loadTips(true)
                UMAnalyticsHelper.onEvent(
                    "Touch_Users",
                    "预约上课-Tab点击"
                )
            }
            R.id.l -> {
                // 福利页面
                selectedIndex = 3
                //拉新tab被点击
                ChangeIconHelper.getInstance()
                    .changeIcon(
                        3,
                        "star_shop_tab_icon_choose",
                        bottomNavigationView
                    )
                // selectedIndex is already 3 here, so this removes the badge stored for position
                // 3.
                removeBadgeView(selectedIndex)
                UMAnalyticsHelper.onEvent(
                    "Touch_Users",
                    "推荐有礼-Tab点击"
                )
            }
            R.id.k -> {
                // 个人中心页面
                selectedIndex = 4
                // Clears the badge at position 4 and then opens the official account route with
                // ctype 0 on every selection of this tab.
                removeBadgeView(getMyTabIndex())
                openOfficialWechat(0)

                UMAnalyticsHelper.onEvent(
                    "Touch_Users",
                    "我的-Tab点击"
                )
                ChangeIconHelper.getInstance()
                    .changeIcon(4, "my_tab_icon_choose", bottomNavigationView)
            }
        }
        // Reached for every item id, matched or not, after the branch has set selectedIndex.
        tabSelectedListener?.invoke(selectedIndex)
        // With getImmersiveTabIndex returning 4, position 4 applies immersion with false and
        // positions 0 to 3 with true.
        updateImmersion(selectedIndex)
        // Returning true lets the bar show the item as selected.
        return true
    }

    override fun onNavigationItemReselected(item: MenuItem) {
        // Only the first two tabs react to reselection; other items do nothing.
        when (item.itemId) {
            R.id.j -> {
                // 刷新首页
                EventBus.getDefault()
                    .post(Event(HomePageEventType.RefreshHomePage))
            }
            R.id.h -> {
                // 刷新课程
                EventBus.getDefault()
                    .post(Event(HomePageEventType.RefreshHomeCourse))
            }
        }
    }

    override fun getImmersiveTabIndex(): Int {
        return 4
    }

    /**
     * 获取我的Tab的角标
     */
    fun getMyTabIndex(): Int {
        // Matches position 4 used for R.id.k in onNavigationItemSelected and getFragment.
        return 4
    }
}
