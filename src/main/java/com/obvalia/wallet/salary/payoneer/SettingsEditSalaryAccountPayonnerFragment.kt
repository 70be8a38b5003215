/*
 * Lets the user accept a contractor protocol and then either register or log in through web pages
 * whose addresses come from SalaryAccountPayonnerViewModel. initData fetches the view model from
 * the host activity. initViews wires the agreement text, the checkbox and two buttons to static
 * handlers in the companion object. Ticking the checkbox signs the protocol through the view model
 * at once. Each button first requires the box to be ticked, then asks the view model for a URL and
 * opens it in the web view route with its own request code. Every handler reports its click to
 * SensorsDataAutoTrackHelper last, whichever branch ran.
 */
package com.obvalia.wallet.salary.payoneer

import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CompoundButton
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsFragmentEditSalaryAccountPayonnerBinding
import com.obvalia.wallet.salary.viewmodel.SalaryAccountPayonnerViewModel

@Route(name = "编辑收款账号：payonner", path = "/wallet/salary/account/edit/payonner")
class SettingsEditSalaryAccountPayonnerFragment : BaseFragment<SettingsFragmentEditSalaryAccountPayonnerBinding>() {
    /**
     * Set only when an activity is attached at initData; if it stays null, every handler's
     * viewModel?. call does nothing and gives no feedback.
     */
    private var viewModel: SalaryAccountPayonnerViewModel? = null

    override fun getLayoutResId(): Int =
        R.layout.k

    override fun initData(): Boolean {
        if (activity != null) {
            // The surrounding null check is what keeps these !! uses from throwing.
            this.viewModel = RendaVelViewModel.getViewModel(activity!!.application, activity!!,
                SalaryAccountPayonnerViewModel::class.java, activity)
        }
        return true
    }

    override fun initViews() {
        val userContractor = getString(R.string.t)
        val info = getString(R.string.F, userContractor)
        dataBindingView.d.movementMethod = LinkMovementMethod.getInstance()
        // The click span starts where the contractor text first appears inside the formatted
        // string and covers its length. For example, with the text at index 10 and 8 characters
        // long, characters 10 to 17 become tappable and open the protocol page.
        dataBindingView.d.text = SpanUtils.setClickSpan(info.indexOf(userContractor, 0, false), userContractor.length,
            info,
            ResourcesUtils.getColor(activity, R.color.h), false) { view: View? -> openContractorProtocol(view) }
        dataBindingView.e.setOnClickListener { view: View? -> onNextClick(this, view) }
        dataBindingView.c.setOnClickListener { view: View? -> onSkipClick(this, view) }
        // Signing happens when the box is ticked, not when either button is pressed.
        dataBindingView.a.setOnCheckedChangeListener { cb: CompoundButton?, isChecked: Boolean -> onAgreementChecked(this, cb, isChecked) }
    }

    /**
     * Gate for both buttons: it returns the checkbox state and, when the box is unticked, shows a
     * toast built from the same contractor string as the span.
     */
    private fun checkAgreementChecked(): Boolean {
        val checked = dataBindingView.a.isChecked
        if (!checked) {
            val permission: String = getString(R.string.t)
            RendavelToastUtils.showToast(getString(R.string.G, permission))
        }

        return checked
    }

    companion object {
        @JvmStatic
        @SensorsDataInstrumented
        private fun openContractorProtocol(view: View?) {
            ARouter.getInstance()
                .build("/webview/web/webview")
                .withString("url", RendaVelAppUrlSuffix.kContractorProtocol.value())
                .navigation()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        @JvmStatic
        @SensorsDataInstrumented
        private fun onNextClick(fragment: SettingsEditSalaryAccountPayonnerFragment, view: View?) {
            if (fragment.checkAgreementChecked()) {
                val viewModel = fragment.viewModel
                // Only a non-empty URL opens the web view. Request code 1004 lets the host
                // activity tell this register result apart from the login result, which uses 1005.
                viewModel?.register({ url: String ->
                    if (!TextUtils.isEmpty(url)) {
                        ARouter.getInstance()
                            .build("/webview/web/webview")
                            .withString("url", url)
                            .navigation(fragment.activity, 1004)
                    }
                }, { errorMsg: String? ->
                    RendavelToastUtils.showToast(errorMsg)
                })
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        @JvmStatic
        @SensorsDataInstrumented
        private fun onSkipClick(fragment: SettingsEditSalaryAccountPayonnerFragment, view: View?) {
            if (fragment.checkAgreementChecked()) {
                val viewModel = fragment.viewModel
                viewModel?.login({ url: String ->
                    if (!TextUtils.isEmpty(url) && fragment.activity != null) {
                        ARouter.getInstance()
                            .build("/webview/web/webview")
                            .withString("url", url)
                            .navigation(fragment.activity, 1005)
                    }
                }, { errorMsg: String? ->
                    RendavelToastUtils.showToast(errorMsg)
                })
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        @JvmStatic
        @SensorsDataInstrumented
        private fun onAgreementChecked(fragment: SettingsEditSalaryAccountPayonnerFragment,
                                       cb: CompoundButton?,
                                       isChecked: Boolean) {
            if (isChecked) {
                val viewModel = fragment.viewModel
                viewModel?.signContractorProtocol({
                    // After a successful sign the checkbox becomes unclickable, so the user cannot
                    // untick an agreement that is already signed.
                    fragment.dataBindingView.a.isClickable = false
                }) { errorMsg: String? ->
                    fragment.dataBindingView.a.isChecked = false
                    RendavelToastUtils.showToast(errorMsg)
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(cb)
        }
    }

}
