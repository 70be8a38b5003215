/*
 * Hosts the general settings fragment, fetched by its ARouter path and placed into the
 * settings_fragment_container of activity_setting.
 */
package com.obvalia.settings.universal

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.settings.R

/**
 * The general settings page: hosts the general settings fragment.
 */
@Route(path = "/rendavel_settings/universal")
class UniversalActivity : RendaVelBaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_setting
    }

    override fun initData(): Boolean {
        return true
    }

    override fun getViews() {}

    override fun initViews() {
        // replace leaves just this fragment in the container, and no back-stack entry is added.
        val fragment = ARouter.getInstance().build("/rendavel_settings/universal/fragment").navigation() as Fragment
        supportFragmentManager.beginTransaction().replace(R.id.settings_fragment_container, fragment).commit()
    }

    override fun registerListeners() {}
}
