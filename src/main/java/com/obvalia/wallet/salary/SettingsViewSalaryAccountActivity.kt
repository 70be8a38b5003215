/*
 * Shows the teacher's salary account fetched by SalaryAccountViewModel. The fragment shown depends
 * on accountType. The bank-place views start hidden. When the account arrives, type 1 or 2 loads a
 * routed fragment, given the account name and number, into fragmentContainer. Type 3 loads the
 * bank fragment and shows the place views. The top bar's right image opens the edit screen in edit
 * mode and closes this one.
 */
package com.obvalia.wallet.salary

import android.view.View

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsActivityViewSalaryAccountBinding
import com.obvalia.wallet.viewmodel.SalaryAccountViewModel
import com.obvalia.wallet.wallet.model.SalaryAccount

@Route(name = "查看老师收款账号", path = "/wallet/salary/account/view")
class SettingsViewSalaryAccountActivity :
    BaseBindingActivity<SalaryAccountViewModel, SettingsActivityViewSalaryAccountBinding>() {

    override fun initViews() {
        // The place views stay hidden until the account type is known, because only type 3 shows
        // them.
        setViewsVisibility(View.GONE)
        mViewModel.fetchAccountInfo()
    }

    override fun initObserver() {
        mViewModel.account.observe(this) {
            bindAccount(it)
        }
    }

    private fun bindAccount(account: SalaryAccount?) {
        account?.let {
            mBindingView.tvAccountType.text = it.accountTypeName
            showAccountFragment(it.accountType)
        }
    }

    private fun showAccountFragment(accountType: Int) {
        when (accountType) {
            // Type 2 gets the edit icon. Type 1 gets resource 0, so it shows no edit image.
            1, 2 -> {
                setViewsVisibility(View.GONE)
                mBindingView.topbarSettingsViewSalaryAccount.setRightImageResource(
                    if (accountType == 2) R.drawable.salary_account_edit_icon else 0
                )

                // This reads the LiveData value again instead of the account passed to
                // bindAccount. If that value is null, no fragment is loaded.
                mViewModel.account.value?.let {
                    supportFragmentManager.beginTransaction().apply {
                        // replace swaps out any fragment from an earlier emission instead of
                        // stacking a second one in the container.
                        this.replace(
                            mBindingView.fragmentContainer.id,
                            ARouter.getInstance().build(
                                if (accountType == 1) "/wallet/salary/account/view/payonner" else "/wallet/salary/account/view/airwallex"
                            )
                                .withString("username", it.accountName)
                                .withString("account", it.account)
                                .navigation() as Fragment
                        )
                        this.commit()
                    }
                }
            }
            // The bank fragment is built without the username or account arguments.
            3 -> {
                setViewsVisibility(View.VISIBLE)
                mBindingView.topbarSettingsViewSalaryAccount.setRightImageResource(R.drawable.salary_account_edit_icon)
                supportFragmentManager.beginTransaction().apply {
                    this.replace(
                        mBindingView.fragmentContainer.id,
                        ARouter.getInstance().build("/wallet/salary/account/view/bank")
                            .navigation() as Fragment
                    )
                    this.commit()
                }
            }
            else -> {}
        }
    }

    override fun registerListeners() {
        mBindingView.topbarSettingsViewSalaryAccount.setOnRightImageClick {
            ARouter.getInstance().build("/wallet/salary/account/edit")
                .withBoolean("editMode", true)
                .navigation()
            // This screen finishes after starting the editor, so going back from the editor does
            // not return here.
            this.finish()
        }
    }

    /**
     * The six bank-place views always change visibility together, using the value passed in
     * (View.GONE or View.VISIBLE here).
     */
    private fun setViewsVisibility(visibility: Int) {
        mBindingView.banklistPayonPlaceTips.visibility = visibility
        mBindingView.banklistPayonPlaceWarning.visibility = visibility
        mBindingView.banklistPayonPlaceTips2.visibility = visibility
        mBindingView.tvPayonPlaceLabel.visibility = visibility
        mBindingView.tvPayonPlace.visibility = visibility
        mBindingView.payonPlaceExtraView.visibility = visibility
    }

    override fun getLayoutResId(): Int {
        return R.layout.settings_activity_view_salary_account
    }
}
