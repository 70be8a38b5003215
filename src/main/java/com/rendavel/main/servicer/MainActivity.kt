package com.rendavel.main.servicer

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.rendavel.main.helper.MainInit
import com.rendavel.main.servicer.base.BaseCallActivity
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils

/**
 * The teacher's main screen: the home tab and the "My" tab over a bottom navigation, with the
 * call banner of [BaseCallActivity]. Each tab's page comes from its route when the tab is first
 * shown; a route that gives no fragment leaves that tab empty.
 *
 * While it lives it is BaseApp's current activity; it starts the app's after-login work
 * (BaseApp.onResume, MainInit) and hands each launching intent (links, pushes, notifications) to
 * MainInit.dispatchOpenActivity. A "tips" extra (why the user was sent back here) shows as a toast.
 */
@Route(path = "/main/main")
class MainActivity : BaseCallActivity<RendaVelViewModel, ViewDataBinding>(),
    NavigationBarView.OnItemSelectedListener {

    companion object {
        /** Tab pages, in the order of the menu's items. */
        private val kTabRoutes = arrayOf("/teacher_home/fragment/homepage", "/my/fragment/teacher_my")
        private val kTabIds = intArrayOf(R.id.main_tab_home, R.id.main_tab_my)
        private const val kSelectedTab = "selected_tab"
    }

    private lateinit var bottomNavigation: BottomNavigationView
    private var selectedTab = 0

    override fun getLayoutResId(): Int {
        return R.layout.activity_main_servicer
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        selectedTab = savedInstanceState?.getInt(kSelectedTab) ?: 0
        super.onCreate(savedInstanceState)
    }

    override fun initData(): Boolean {
        BaseApp.currentActivity = this
        return true
    }

    override fun getBaseViews() {
        // The banner is set before the base looks it up.
        setCallStatusView(findViewById(R.id.main_call_status))
        super.getBaseViews()
    }

    override fun getViews() {
        bottomNavigation = findViewById(R.id.main_bottom_navigation)
    }

    override fun initViews() {
        bottomNavigation.selectedItemId = kTabIds[selectedTab]
        showTab(selectedTab)
        showTips(intent)

        BaseApp.getInstance().onResume()
        MainInit.init(this)
        MainInit.dispatchOpenActivity(this, intent)
    }

    override fun registerListeners() {
        super.registerListeners()
        bottomNavigation.setOnItemSelectedListener(this)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val index = kTabIds.indexOf(item.itemId)
        if (index < 0) {
            return false
        }
        selectedTab = index
        showTab(index)
        return true
    }

    /**
     * Shows the tab's page, adding it from its route the first time, and hides the others.
     */
    private fun showTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        for (i in kTabRoutes.indices) {
            var fragment = supportFragmentManager.findFragmentByTag(kTabRoutes[i])
            if (i == index) {
                if (fragment == null) {
                    fragment = ARouter.getInstance().build(kTabRoutes[i]).navigation(this) as? Fragment
                    fragment?.let { transaction.add(R.id.main_tab_container, it, kTabRoutes[i]) }
                }
                fragment?.let { transaction.show(it) }
            } else if (fragment != null) {
                transaction.hide(fragment)
            }
        }
        transaction.commitNowAllowingStateLoss()
    }

    private fun showTips(intent: Intent?) {
        val tips = intent?.getStringExtra("tips")
        if (!TextUtils.isEmpty(tips)) {
            RendavelToastUtils.showToast(tips)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        showTips(intent)
        MainInit.dispatchOpenActivity(this, intent)
    }

    override fun onResume() {
        super.onResume()
        BaseApp.currentActivity = this
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(kSelectedTab, selectedTab)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (BaseApp.currentActivity === this) {
            BaseApp.currentActivity = null
            BaseApp.getInstance().release()
        }
    }
}
