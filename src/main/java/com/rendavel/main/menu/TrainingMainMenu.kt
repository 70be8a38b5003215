/*
 * Drives a four-tab bottom navigation bar whose indexes 0 to 3 map to ARouter fragment routes,
 * with tab 3 as both the last and the immersive tab. Selecting a tab stores its index. For tab 2
 * it marks the appointment tab in the view model; for tab 3 it clears that tab's badge and resets
 * the view model's badge count. It then calls updateImmersion before tabSelectedListener.
 * Reselecting tab 0 or 1 posts a refresh event.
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

class TrainingMainMenu(context: Context, bottomNavigationView: BottomNavigationView, viewModel: JuniorMainViewModel): AbsMainMenuView(context, bottomNavigationView, viewModel) {
    companion object {
        fun getFragmentForTab(
            menuView: TrainingMainMenu,
            id: Int
        ): Fragment = menuView.createFragment(id)
    }

    private var selectedTab = 0

    override fun getLastTabIndex(): Int {
        return 3
    }

    override fun getImmersiveTabIndex(): Int {
        return 3
    }

    // Unknown indexes fall back to the training home fragment.
    private fun createFragment(index: Int): Fragment {
        return when (index) {
            1 -> ARouter.getInstance().build("/junior_afterclass/fragment/mycourse").navigation()
            // The appointment fragment gets two boolean extras on the route before navigation:
            // fragmentShowNavBack false and showAllLessons true.
            2 -> ARouter.getInstance().build("/junior_appointment/junior/fragment")
                .withBoolean("fragmentShowNavBack", false)
                .withBoolean("showAllLessons", true)
                .navigation()
            3 -> ARouter.getInstance().build("/my/fragment/training_my").navigation()
            else -> ARouter.getInstance().build("/junior/fragment/traininghome").navigation()
        } as Fragment
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.A -> selectedTab = 0
            R.id.y -> selectedTab = 1
            R.id.z -> {
                selectedTab = 2
                // Only ever sets true; nothing here clears the flag when another tab is chosen.
                viewModel.setAppointmentTabSelected(true)
            }
            R.id.B -> {
                selectedTab = 3
                removeBadgeView(getImmersiveTabIndex())
                viewModel.updateBadgeCount(0)
            }
        }
        // Immersion is updated before the listener runs, the reverse of SinologyMainMenu's order.
        updateImmersion(selectedTab)
        tabSelectedListener?.invoke(selectedTab)
        return true
    }

    override fun onNavigationItemReselected(item: MenuItem) {
        when (item.itemId) {
            R.id.A -> EventBus.getDefault().post(Event(HomePageEventType.RefreshHomePage))
            R.id.y -> EventBus.getDefault().post(Event(HomePageEventType.RefreshHomeCourse))
        }
    }
}
