/*
 * Validates and submits the bank account form. The submit button runs submit, which checks the
 * seven fields in screen order, toasts the first empty one and stops, and otherwise passes the
 * trimmed texts to SalaryAccountBankViewModel. On success it opens the account view route and
 * finishes the activity; on failure it toasts the message the view model gives. The view model is
 * fetched in initData, and if none was obtained, submit stops quietly once validation has passed.
 */
package com.obvalia.wallet.salary.bank

import android.widget.EditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsFragmentEditSalaryAccountBankBinding
import com.obvalia.wallet.salary.viewmodel.SalaryAccountBankViewModel
import java.util.Locale

/**
 * The bank account form. Every field is required; the bank name and the province and city go
 * through the bank view model the edit screen shares, and saving opens the account's page.
 */
@Route(name = "编辑收款账号：bank", path = "/wallet/salary/account/edit/bank")
class SettingsEditSalaryAccountBankFragment : BaseFragment<SettingsFragmentEditSalaryAccountBankBinding>() {
    private var viewModel: SalaryAccountBankViewModel? = null

    override fun getLayoutResId(): Int = R.layout.settings_fragment_edit_salary_account_bank

    override fun initData(): Boolean {
        activity?.let {
            viewModel = RendaVelViewModel.getViewModel(it.application, it, SalaryAccountBankViewModel::class.java, it)
        }
        return true
    }

    override fun initViews() {
        dataBindingView.btnSubmit.setOnClickListener { submit() }
    }

    private fun submit() {
        val fields = with(dataBindingView) {
            listOf(etHolderName to R.string.bank_holder_name, etIdNumber to R.string.bank_id_number,
                etBankName to R.string.bank_name, etProvince to R.string.bank_province, etCity to R.string.bank_city,
                etSubbranch to R.string.bank_subbranch, etAccount to R.string.bank_account_number)
        }
        // Fields are checked in list order, and text trims them, so a field holding only spaces
        // counts as empty. For example, with the holder name filled and the ID number blank, the
        // toast names the bank_id_number string.
        val missing = fields.firstOrNull { text(it.first).isEmpty() }
        if (missing != null) {
            RendavelToastUtils.showToast(getString(R.string.bank_field_required, getString(missing.second)))
            return
        }
        val viewModel = viewModel ?: return
        with(dataBindingView) {
            viewModel.setAccountName(text(etBankName))
            viewModel.setIdCard(String.format(Locale.getDefault(), "%s%s%s", text(etProvince), "_", text(etCity)))
            // The first argument is passed as null. The success lambda calls onSaved, and the
            // failure lambda toasts whatever it receives.
            viewModel.submitWithdrawAccount(null, text(etHolderName), text(etAccount), text(etSubbranch),
                text(etIdNumber), { onSaved() }, { RendavelToastUtils.showToast(it) })
        }
    }

    private fun onSaved() {
        ARouter.getInstance().build("/wallet/salary/account/view").navigation()
        activity?.finish()
    }

    private fun text(editText: EditText): String = editText.text.toString().trim()
}
