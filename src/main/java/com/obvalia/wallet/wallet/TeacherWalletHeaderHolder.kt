/*
 * Builds the teacher wallet header, which holds the balance, a masked salary account,
 * account-status controls and two pay-frequency buttons. It requests SalaryAccountViewModel with
 * the same arguments as the fragment, observes accountException and payFrequency from it, and
 * sends pay-frequency and account-status changes back to it. Account data arrives from the
 * fragment through setSalaryAccount, and status visibility comes from accountException. Both paths
 * end in updateAccountViews, so the views follow the latest of the two.
 */
package com.obvalia.wallet.wallet

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseservice.util.PhoneNumberUtil
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.ViewHeaderTeacherWalletBinding
import com.obvalia.wallet.viewmodel.SalaryAccountViewModel
import com.obvalia.wallet.wallet.interfaces.IWalletHeader
import com.obvalia.wallet.wallet.model.SalaryAccount
import java.util.Locale
import kotlin.math.min

@SuppressLint("InflateParams")
class TeacherWalletHeaderHolder(
        private val activity: FragmentActivity,
): View.OnClickListener, IWalletHeader {
    /**
     * Pay-frequency position last emitted by payFrequency: 1 or 2 selects a button, and any other
     * value, including the initial 0, checks neither.
     */
    private var selectedType: Int = 0
    /**
     * Latest accountException value, with null mapped to false; decides whether the status icon
     * and text are shown.
     */
    private var accountVisible: Boolean = false
    /**
     * Last account passed to setSalaryAccount; the click handlers read it and setAccountVisible
     * re-applies it.
     */
    private var salaryAccount: SalaryAccount? = null

    /**
     * Requested with the same application, activity and class as in MyWalletFragment.
     */
    private val viewModel =
            RendaVelViewModel.getViewModel(activity.application, activity, SalaryAccountViewModel::class.java, activity)

    private val binding: ViewHeaderTeacherWalletBinding =
            DataBindingUtil.inflate(LayoutInflater.from(activity),
                    R.layout.view_header_teacher_wallet, null, false)

    init {
        binding.tvSalaryRule.setOnClickListener(this)
        binding.tvAccountAction.setOnClickListener(this)
        binding.tvAccountStatus.setOnClickListener(this)

        // The title is formatted around subTitle, so indexOf finds the inserted rule text and only
        // that range is coloured.
        val subTitle = activity.getString(R.string.my_wallet_salary_rule)
        val title = activity.getString(R.string.my_wallet_salary_rule_title, subTitle)
        binding.tvSalaryRule.text = SpanUtils.getColoredText(
                title.indexOf(subTitle), subTitle.length, title,
                ResourcesUtils.getColor(activity, R.color.salary_rule_highlight)
        )

        // A click on the frequency already selected sends nothing; otherwise the new and previous
        // positions go to the view model, and onSelectedTypeChanged sets both buttons when
        // payFrequency emits.
        binding.rbPayFrequencyFirst.setOnClickListener {
            if (selectedType != 1) {
                viewModel.updatePayFrequency(1, selectedType)
            }
        }

        binding.rbPayFrequencySecond.setOnClickListener {
            if (selectedType != 2) {
                viewModel.updatePayFrequency(2, selectedType)
            }
        }

        // These observers follow the activity lifecycle, not the fragment's.
        viewModel.accountException.observe(activity, Observer { enabled ->
            onEnabledChanged(enabled)
        })
        viewModel.payFrequency.observe(activity, Observer { typePos ->
            onSelectedTypeChanged(typePos)
        })
    }

    private fun onEnabledChanged(enabled: Boolean?) {
        setAccountVisible(enabled ?: false)
    }

    private fun onSelectedTypeChanged(typePos: Int) {
        selectedType = typePos
        // Each branch sets both buttons, so a value from the view model always overrides whatever
        // a click left checked.
        when (typePos) {
            1 -> {
                binding.rbPayFrequencyFirst.isChecked = true
                binding.rbPayFrequencySecond.isChecked = false
            }
            2 -> {
                binding.rbPayFrequencyFirst.isChecked = false
                binding.rbPayFrequencySecond.isChecked = true
            }
            else -> {
                binding.rbPayFrequencyFirst.isChecked = false
                binding.rbPayFrequencySecond.isChecked = false
            }
        }
    }

    // Hides the start of the account: keeps the last characters, or for an
    // e-mail address a few characters before "@" and the domain part
    private fun maskAccount(account: String): String {
        return if (TextUtils.isEmpty(account)) {
            ""
        } else {
            // indexOf returns -1 without an '@' and 0 for a leading '@'; both cases take the
            // non-e-mail branch.
            if (account.indexOf("@") <= 0) {
                // For a one-character account maskCount is 0, so endStr is empty and only
                // getMask(0) is returned.
                val maskCount = min(account.length / 2, 3)
                val endStr = account.substring(account.length - maskCount)
                val maskStr = PhoneNumberUtil.getMask(maskCount)
                String.format(Locale.getDefault(), "%s%s", maskStr, endStr)

            } else {
                val endStr = account.substring(account.indexOf("@"))
                val maskCount = min(account.indexOf("@") / 2, 5)
                val beginStr = account.substring(account.indexOf("@") - maskCount,
                        account.indexOf("@"))
                val maskStr = PhoneNumberUtil.getMask(maskCount)
                String.format(Locale.getDefault(), "%s%s%s", maskStr, beginStr, endStr)
            }
        }
    }

    private fun onAlertStatus(status: SimpleAlert.SimpleAlertStatus?) {
        // Only the confirm status triggers the update; any other status, including null, does
        // nothing.
        if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
            viewModel.updateAccountStatus()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_account_action -> {
                val account = salaryAccount?.account
                // A null or empty account opens the edit route to add one; any other account opens
                // the view route.
                if (TextUtils.isEmpty(account)) {
                    UMAnalyticsHelper.onEvent("my_wallet", "点击添加收款账户")
                    ARouter.getInstance().build("/wallet/salary/account/edit").navigation()
                } else {
                    UMAnalyticsHelper.onEvent("my_wallet", "点击查看收款账户")
                    ARouter.getInstance().build("/wallet/salary/account/view").navigation()
                }
            }
            R.id.tv_salary_rule -> {
                // Opens the webview route with the salary-rule URL passed as the "url" extra.
                ARouter.getInstance().build("/webview/web/webview")
                        .withString("url", RendaVelAppUrlSuffix.kKnowAboutSalary.value())
                        .navigation()
            }
            R.id.tv_account_status -> {
                val lastStatusTip = salaryAccount
                // When the account has a status tip, the update waits for confirmation in an alert
                // showing that tip; without one the update is sent at once.
                if (lastStatusTip != null && lastStatusTip.statusTip != null) {
                    SimpleAlert.Builder(activity)
                            .setTitle(activity.getString(R.string.account_status_title))
                            .setMessage(salaryAccount?.statusTip)
                            .setConfirmText(activity.getString(R.string.account_status_confirm))
                            .setCancelText(activity.getString(R.string.account_status_cancel))
                            .setListener {
                                onAlertStatus(it)
                            }.show()
                } else {
                    viewModel.updateAccountStatus()
                }
            }

        }
    }

    private fun updateAccountViews(accountEmpty: Boolean, accountVisible: Boolean) {
        // The status icon and status text are always shown or hidden together.
        if (accountVisible) {
            binding.ivAccountStatus.visibility = View.VISIBLE
            binding.tvAccountStatus.visibility = View.VISIBLE
        } else {
            binding.ivAccountStatus.visibility = View.GONE
            binding.tvAccountStatus.visibility = View.GONE
        }

        if (accountEmpty) {
            binding.tvAccountAction.text = activity.getString(R.string.add_salary_account)
        } else {
            binding.tvAccountAction.text = activity.getString(R.string.view_salary_account)
        }
    }

    /**
     * An empty account shows no_salary_account; any other value is masked before it is formatted
     * with typeName.
     */
    private fun updateAccountText(account: String, typeName: String) {
        if (TextUtils.isEmpty(account)) {
            binding.tvAccount.text = activity.getString(R.string.no_salary_account)
        } else {
            binding.tvAccount.text = activity.getString(R.string.salary_account_format,
                    typeName, maskAccount(account))
        }
    }

    override fun setBalance(balance: Double) {
        // Same formatting as the student header: the ￥ at index 0 is the span range 0..1, with two
        // decimals in the default locale.
        val str = String.format(Locale.getDefault(), "￥%.2f", balance)
        binding.tvBalance.text = SpanUtils.getSizeSpan(0, 1, str, ResourcesUtils.getDimension(
                activity, R.dimen.currency_symbol_size).toInt())
    }

    override fun getHeaderView(): View {
        return binding.root
    }

    /**
     * A null account is stored but leaves the views as they are; in that case updateAccountViews
     * runs only from setAccountVisible.
     */
    override fun setSalaryAccount(account: SalaryAccount?) {
        salaryAccount = account
        if (salaryAccount != null) {
            updateAccountText(salaryAccount?.account ?: "", salaryAccount?.accountTypeName ?: "")
            updateAccountViews(TextUtils.isEmpty(salaryAccount?.account), accountVisible)
        }
    }

    /**
     * Re-applies the stored account to refresh its text and labels, then calls updateAccountViews
     * again because setSalaryAccount skips it for a null account; for example, with no account and
     * true, the status views appear and the action shows add_salary_account.
     */
    fun setAccountVisible(accountVisible: Boolean) {
        this.accountVisible = accountVisible
        setSalaryAccount(salaryAccount)

        updateAccountViews(TextUtils.isEmpty(salaryAccount?.account), this.accountVisible)
    }
}
