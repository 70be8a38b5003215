/*
 * Fills two output rows from the fragment's arguments, pairing each value with a title string.
 */
package com.obvalia.wallet.salary.airwallex

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsFragmentViewSalaryAccountAirwallexBinding
import com.obvalia.wallet.salary.model.AirewallexData

/**
 * The Airwallex account: its user name and account ("username", "account").
 */
@Route(name = "查看airwallex账号", path = "/wallet/salary/account/view/airwallex")
class SettingsViewSalaryAccountAirwallexFragment : BaseFragment<SettingsFragmentViewSalaryAccountAirwallexBinding>() {

    override fun getLayoutResId(): Int = R.layout.settings_fragment_view_salary_account_airwallex

    override fun initViews() {
        // A missing arguments bundle or a missing key gives an empty value, so the row still shows
        // its title next to blank text.
        dataBindingView.vUserName.setAirwallexData(
            AirewallexData(getString(R.string.salary_account_user_name), arguments?.getString("username") ?: ""))
        dataBindingView.vAccount.setAirwallexData(
            AirewallexData(getString(R.string.salary_account_number), arguments?.getString("account") ?: ""))
    }
}
