/*
 * Drives a three-tab bottom navigation bar in which tab indexes 0 to 2 map to fragments resolved
 * through ARouter paths. The companion getFragmentForTab exposes the private createFragment, so
 * supplier objects can build a tab's fragment from a menu instance. A selection stores the index,
 * clears the badge when tab 2 is chosen, notifies tabSelectedListener and then calls
 * updateImmersion. Reselecting tab 0 posts a home refresh event.
 */
package com.rendavel.main.menu

import android.content.Context
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.rendavel.main.R
import com.rendavel.main.viewmodel.JuniorMainViewModel
import com.obvalia.baselogic.constants.HomePageEventType
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus

class SinologyMainMenu(context: Context, bottomNavigationView: BottomNavigationView, viewModel: JuniorMainViewModel): AbsMainMenuView(context, bottomNavigationView, viewModel) {
    companion object {
        fun getFragmentForTab(
            menuView: SinologyMainMenu,
            id: Int
        ): Fragment = menuView.createFragment(id)
    }

    /**
     * Index of the chosen tab, 0 by default; an item id not matched below leaves it unchanged, and
     * the listener still receives that old value.
     */
    private var selectedTab = 0

    override fun getLastTabIndex(): Int {
        return 2
    }

    override fun getImmersiveTabIndex(): Int {
        return 2
    }

    // Unknown indexes fall back to the home fragment.
    private fun createFragment(index: Int): Fragment {
        // The navigation() result is cast, so a route that yields null or a non-Fragment throws
        // here.
        return when (index) {
            1 -> ARouter.getInstance().build("/sinology_course/fragment/course").navigation()
            2 -> ARouter.getInstance().build("/sinology_my/fragment/my").navigation()
            else -> ARouter.getInstance().build("/sinology_home/fragment/home").navigation()
        } as Fragment
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.t -> selectedTab = 0
            R.id.v -> selectedTab = 1
            R.id.u -> {
                selectedTab = 2
                removeBadgeView(getImmersiveTabIndex())
            }
        }
        // Returning true lets BottomNavigationView show the tapped item as selected.
        tabSelectedListener?.invoke(selectedTab)
        updateImmersion(selectedTab)
        return true
    }

    override fun onNavigationItemReselected(item: MenuItem) {
        when (item.itemId) {
            R.id.t -> EventBus.getDefault().post(Event(HomePageEventType.RefreshHomePage))
        }
    }
}
