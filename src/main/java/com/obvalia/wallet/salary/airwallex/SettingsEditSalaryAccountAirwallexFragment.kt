package com.obvalia.wallet.salary.airwallex

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsFragmentEditSalaryAccountAirwallexBinding

/**
 * An Airwallex account is opened on the Airwallex page ("url"); the edit screen opens it when the
 * platform is chosen, and this button opens it again. Coming back refetches the account.
 */
@Route(name = "编辑收款账号：airwallex", path = "/wallet/salary/account/edit/airwallex")
class SettingsEditSalaryAccountAirwallexFragment : BaseFragment<SettingsFragmentEditSalaryAccountAirwallexBinding>() {

    override fun getLayoutResId(): Int = R.layout.settings_fragment_edit_salary_account_airwallex

    override fun initViews() {
        dataBindingView.btnOpen.setOnClickListener {
            ARouter.getInstance()
                .build("/webview/web/webview")
                .withString("url", arguments?.getString("url") ?: "")
                .navigation(activity, 1006)
        }
    }
}
