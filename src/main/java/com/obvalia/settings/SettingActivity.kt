package com.obvalia.settings

import android.content.Intent
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.Account
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseAppHelper

/**
 * The settings page: hosts the settings fragment, whose rows open the other pages through this
 * activity's fragment transactor. A logout made there ends every page and opens the login page.
 */
@Route(path = "/rendavel_settings/set/activity")
class SettingActivity : RendaVelBaseActivity() {

    private val loginListener = Account.LoginListener { isLogin, _ ->
        if (!isLogin && !isFinishing) {
            BaseAppHelper.openLoginPage(this, true)
            finish()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_setting
    }

    override fun initData(): Boolean {
        AccountHelper.account2.addLoginListener(loginListener)
        return true
    }

    override fun getViews() {}

    override fun initViews() {
        val fragment = ARouter.getInstance().build("/rendavel_settings/set/fragment").navigation() as Fragment
        supportFragmentManager.beginTransaction().replace(R.id.settings_fragment_container, fragment).commit()
    }

    override fun registerListeners() {}

    /** Pages the settings fragment opens through this activity answer the fragment. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onDestroy() {
        AccountHelper.account2.removeLoginListener(loginListener)
        super.onDestroy()
    }
}
