/*
 * Base for bottom navigation controllers: subclasses handle the bar's selection and reselection
 * callbacks and map menu items to tab positions. They then use the helpers here to find a tab's
 * item view, detach a stored badge, set the immersion flag for the selected position and open a
 * route through an Activity context.
 */
package com.rendavel.main.menu

import android.app.Activity
import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntRange
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.rendavel.main.viewmodel.JuniorMainViewModel
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.utils.ImmersionUtil

/**
 * 所有 Tab 项目首页基类
 *
 */
abstract class AbsMainMenuView(
    protected val context: Context,
    protected val bottomNavigationView: BottomNavigationView,
    protected val viewModel: JuniorMainViewModel
) : NavigationBarView.OnItemSelectedListener, NavigationBarView.OnItemReselectedListener {
    /**
     * Badge views keyed by tab position; removeBadgeView only detaches a view found here and
     * leaves the entry in place.
     */
    private val badgeViews = SparseArray<View>()
    /**
     * Subclasses invoke this with the new tab position after each selection; null means nothing is
     * notified.
     */
    protected var tabSelectedListener: ((Int) -> Unit)? = null

    /**
     * 不在指定tab页面隐藏系统栏
     */
    open fun getImmersiveTabIndex(): Int {
        // -1 matches no tab position, so with this default updateImmersion passes true for every
        // tab.
        return -1
    }

    /**
     * Position of the last tab.
     */
    open fun getLastTabIndex(): Int {
        // With an empty menu this yields -1.
        return bottomNavigationView.menu.size() - 1
    }

    companion object

    /**
     * 获取指定 Tab 的 View
     */
    fun getMenuItemView(position: Int): ViewGroup? {
        // The item views live in the bar's first child; if that child is not a
        // BottomNavigationMenuView, or position holds no BottomNavigationItemView, the result is
        // null.
        val menuView =
            if (bottomNavigationView.getChildAt(0) is BottomNavigationMenuView) bottomNavigationView.getChildAt(
                0
            ) as BottomNavigationMenuView else null
        val tab = menuView?.getChildAt(position)
        return if (tab is BottomNavigationItemView) tab else null
    }

    /**
     * 移除小红点
     */
    fun removeBadgeView(position: Int) {
        // -1 stands for no tab and is ignored before any view lookup.
        if (position == -1) {
            return
        }
        val tab = getMenuItemView(position)
        if (tab != null && badgeViews.get(position) != null) {
            tab.removeView(badgeViews.get(position))
        }
    }


    /**
     * 设置状态栏是否半透明
     */
    fun updateImmersion(position: Int) {
        if (context !is Activity) {
            return
        }
        // Example: with an immersive index of 4, position 4 passes false and positions 0 to 3 pass
        // true.
        if (getImmersiveTabIndex() == position) {
            ImmersionUtil.applyImmersion(context as Activity, false)
        } else {
            ImmersionUtil.applyImmersion(context as Activity, true)
        }
    }

    /**
     * 打开官方微信
     */
    fun openOfficialWechat(@IntRange cType: Int) {
        val param = Param()
        param.put("source", 0)
        param.put("ctype", cType)
        // 打开公众号
        RouterConstants
            .openRoute(context as Activity, "/advertise/service/official/wechat", param)
    }
}
