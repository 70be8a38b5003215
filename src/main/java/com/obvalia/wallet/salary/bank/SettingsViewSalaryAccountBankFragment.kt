/*
 * Fills the three bank text views from the account value of the activity's SalaryAccountViewModel.
 * Each observed value rewrites the holder name, the bank name (from accountTypeName) and the
 * account number.
 */
package com.obvalia.wallet.salary.bank

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsFragmentViewSalaryAccountBankBinding
import com.obvalia.wallet.viewmodel.SalaryAccountViewModel

/**
 * The bank account, from the account the viewing screen loaded.
 */
@Route(name = "查看收款账号：bank", path = "/wallet/salary/account/view/bank")
class SettingsViewSalaryAccountBankFragment : BaseFragment<SettingsFragmentViewSalaryAccountBankBinding>() {

    override fun getLayoutResId(): Int = R.layout.settings_fragment_view_salary_account_bank

    override fun initViews() {
        // Before the fragment has an activity, nothing is observed, so the views keep the text
        // from the layout.
        val activity = activity ?: return
        RendaVelViewModel.getViewModel(activity.application, activity, SalaryAccountViewModel::class.java, null)
            .account.observe(this) {
                dataBindingView.tvHolderName.text = it.accountName
                dataBindingView.tvBankName.text = it.accountTypeName
                dataBindingView.tvAccount.text = it.account
            }
    }
}
