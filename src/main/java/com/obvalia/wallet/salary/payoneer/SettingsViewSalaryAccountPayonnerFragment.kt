/*
 * Shows a linked account's user name and a partly masked account string, both passed in as route
 * arguments, and lets the user remove the account. initData must run before initViews, because
 * ARouter's inject fills userName and account there; it also fetches the view model from the host
 * activity. Removal goes through a confirmation dialog and then the view model's unbind call.
 * unbind's boolean result picks between two outcomes: on success the edit route opens and the
 * activity finishes, and on failure a toast is shown.
 */
package com.obvalia.wallet.salary.payoneer

import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.talk.baseservice.util.PhoneNumberUtil
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.autosize.RendaVelAdapt
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsFragmentViewSalaryAccountPayonnerBinding
import com.obvalia.wallet.salary.viewmodel.SalaryAccountPayonnerViewModel
import kotlin.jvm.JvmField

@Route(name = "查看payonner账号", path = "/wallet/salary/account/view/payonner")
class SettingsViewSalaryAccountPayonnerFragment : BaseFragment<SettingsFragmentViewSalaryAccountPayonnerBinding>(), RendaVelAdapt {
    @JvmField
    @Autowired(name = "username", desc = "payonner账号用户名，必填项")
    var userName: String = ""
    @JvmField
    @Autowired(name = "account", desc = "payonner账号")
    var account: String = ""
    /**
     * Stays null if no activity is attached at initData, and then confirming a removal does
     * nothing.
     */
    private var viewModel: SalaryAccountPayonnerViewModel? = null

    override fun getLayoutResId(): Int =
        R.layout.n

    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        if (activity != null) {
            this.viewModel = RendaVelViewModel.getViewModel(activity!!.application, activity!!,
                SalaryAccountPayonnerViewModel::class.java, activity)
        }
        return true
    }

    override fun initViews() {
        dataBindingView.d.text = userName
        val acc: String? = account
        dataBindingView.b.text = maskAccount(acc)
        dataBindingView.a.setOnClickListener { v: View? -> onRemoveClick(this, v) }
    }

    // Masks the first half of the part before "@", keeping the rest visible.
    private fun maskAccount(account: String?): String? {
        if (TextUtils.isEmpty(account)) {
            return ""
        }
        val atIndex = account!!.indexOf("@", startIndex = 0, ignoreCase = false)
        // An account with no "@" (index -1) or with "@" first (index 0) is returned unmasked.
        if (atIndex <= 0) {
            return account
        }
        val host = account.substring(atIndex)
        val name = account.substring(atIndex / 2, atIndex)
        return PhoneNumberUtil.getMask(atIndex - name.length) + name + host
    }

    companion object {
        @JvmStatic
        @SensorsDataInstrumented
        private fun onRemoveClick(fragment: SettingsViewSalaryAccountPayonnerFragment, view: View?) {
            SimpleAlert.Builder(fragment.activity!!)
                .setMessage("Are you sure you want to remove this Payoneer account from Tutorly？")
                .setConfirmText(fragment.getString(R.string.B))
                .setConfirmColor(R.color.e)
                .setListener { status: SimpleAlert.SimpleAlertStatus -> onRemoveConfirmed(fragment, status) }
                .show()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        @JvmStatic
        private fun onRemoveConfirmed(fragment: SettingsViewSalaryAccountPayonnerFragment, status: SimpleAlert.SimpleAlertStatus) {
            if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
                val viewModel = fragment.viewModel
                // The callback's boolean decides between the success path and the failure toast.
                viewModel?.unbind {
                    if (it) {
                        RendavelToastUtils.showToast("Removed successfully!")
                        // Opens the edit route and finishes the host activity, so the view of the
                        // removed account is not left on the back stack.
                        ARouter.getInstance().build("/wallet/salary/account/edit").navigation()
                        val activity = fragment.activity
                        activity?.finish()
                    } else {
                        RendavelToastUtils.showToast("Failed to remove. Please try later.")
                    }
                }
            }

        }
    }
}
