/*
 * Hosts the screen where the user chooses a salary payout platform and fills in that platform's
 * account form, which is shown in a fragment container. Routing injects the editMode extra, which
 * is handed to the edit view model. Choosing a platform, which comes back from the picker as
 * request 1007, updates selectedPlatform. Its observer relabels the platform row, shows or hides
 * the bank form header views and swaps in the fragment. A separate bank view model holds the
 * agreement, online-pay and document-number state, and picker results for banks, regions,
 * certificates and countries are written into it. Results for requests 1004 to 1006 refetch the
 * account and move on to the account view screen.
 */
package com.obvalia.wallet.salary

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.AccountImpl
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.utils.CommonViewOutlineProvider
import com.obvalia.talk.baseui.utils.OutLiner
import com.obvalia.utils.SPUtil
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsActivityEditSalaryAccountBinding
import com.obvalia.wallet.salary.model.AccountPlatform
import com.obvalia.wallet.salary.model.Bank
import com.obvalia.wallet.salary.model.City
import com.obvalia.wallet.salary.model.Province
import com.obvalia.wallet.salary.viewmodel.SalaryAccountBankViewModel
import com.obvalia.wallet.salary.viewmodel.SalaryAccountEditViewModel
import com.obvalia.wallet.viewmodel.SalaryAccountViewModel
import org.json.JSONObject
import java.util.Locale

@Route(path = "/wallet/salary/account/edit", name = "编辑老师收款账号")
class SettingsEditSalaryAccountActivity : BaseBindingActivity<SalaryAccountEditViewModel, SettingsActivityEditSalaryAccountBinding>() {
    /**
     * Assigned in initObserver. Listeners and activity results that touch it run only after that,
     * or the lateinit access throws.
     */
    private lateinit var salaryAccountBankViewModel: SalaryAccountBankViewModel
    /**
     * Used only to refetch the saved account after requests 1004 to 1006 and to decide when to
     * leave this screen.
     */
    private lateinit var salaryAccountViewViewModel: SalaryAccountViewModel

    @JvmField
    @Autowired(desc = "是否对已有账号进行覆盖，默认否(没有已设置账号)", name = "editMode")
    var isEditMode: Boolean = false
    override fun getLayoutResId(): Int =
        R.layout.settings_activity_edit_salary_account

    // platform ids: 1 Payoneer, 2 Airwallex, 3 bank
    private fun showPlatformFragment(platformId: Int) {
        // Ids other than 1, 2 and 3 match no branch, so the container keeps whatever fragment it
        // already holds.
        when (platformId) {
            3 -> {
                supportFragmentManager.beginTransaction().run {
                    replace(mBindingView.flFragmentContainer.id,
                        ARouter.getInstance().build("/wallet/salary/account/edit/bank")
                            .navigation() as Fragment)
                    commit()
                }
            }
            1 -> {
                supportFragmentManager.beginTransaction().run {
                    replace(mBindingView.flFragmentContainer.id,
                        ARouter.getInstance().build("/wallet/salary/account/edit/payonner")
                            .navigation() as Fragment)
                    commit()
                }
            }
            // Platform 2 passes the platform URL to its fragment and also opens it in a web view
            // for result 1006, so coming back from that page triggers the account refetch in
            // onActivityResult.
            2 -> {
                supportFragmentManager.beginTransaction().run {
                    replace(
                        mBindingView.flFragmentContainer.id,
                        ARouter.getInstance().build("/wallet/salary/account/edit/airwallex")
                            .withString("url", mViewModel.selectedPlatform.value?.platformUrl)
                            .navigation() as Fragment
                    )
                    commitAllowingStateLoss()
                }

                ARouter.getInstance()
                    .build("/webview/web/webview")
                    .withString("url", mViewModel.selectedPlatform.value?.platformUrl ?: "")
                    .navigation(this, 1006)
            }

        }
    }

    /**
     * Shows or hides the six bank form header and footer views together, while the fragment
     * container itself stays visible.
     */
    private fun setFormVisibility(visibility: Int) {
        mBindingView.bankFormHeader.visibility = visibility
        mBindingView.bankFormTitle.visibility = visibility
        mBindingView.bankFormDivider.visibility = visibility
        mBindingView.bankFormTip.visibility = visibility
        mBindingView.bankFormTipIcon.visibility = visibility
        mBindingView.bankFormFooter.visibility = visibility
    }

    override fun initData(): Boolean {
        // Injection must come before the edit mode is handed on. Otherwise the view model always gets
        // the default false instead of the routed editMode extra.
        ARouter.getInstance().inject(this)
        mViewModel.isEditMode = isEditMode
        return super.initData()
    }

    override fun initObserver() {
        mViewModel.selectedPlatform.observe(this) {
            // Only platform 3 shows the bank form decorations, and every other platform hides them
            // before its fragment is swapped in.
            if (it.platformId == 3) {
                setFormVisibility(View.VISIBLE)
            } else {
                setFormVisibility(View.GONE)
            }
            mBindingView.tvAccountPlatform.text = it.platformName
            showPlatformFragment(it.platformId)
        }
        salaryAccountBankViewModel = RendaVelViewModel.getViewModel(application,
            this, SalaryAccountBankViewModel::class.java, this)
        salaryAccountViewViewModel = RendaVelViewModel.getViewModel(application,
            this, SalaryAccountViewModel::class.java, this)
        salaryAccountBankViewModel.getAgreementAcceptedLive().observe(this) {
            // Changes before any platform is selected, and null values, leave the mask and panel
            // as they are.
            if (it != null && mViewModel.selectedPlatform.value != null) {
                // True shows the mask and the rounded agreement panel together, and false hides
                // both.
                if (it) {
                    mBindingView.vAgreementMask.visibility = View.VISIBLE
                    mBindingView.rlBankAgreementPanel.visibility = View.VISIBLE
                } else {
                    mBindingView.vAgreementMask.visibility = View.GONE
                    mBindingView.rlBankAgreementPanel.visibility = View.GONE
                }
            }
        }
        salaryAccountBankViewModel.getOnlinePayAgreementLive().observe(this) {
            if (it == null) {
                return@observe
            }

            // Signed shows the signed text with no drawable, and unsigned clears the text and
            // shows a right arrow as a prompt to continue.
            if (it) {
                mBindingView.tvOnlinePayAgreement.text = getString(R.string.online_pay_agreement_signed)
                mBindingView.tvOnlinePayAgreement.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                mBindingView.tvOnlinePayAgreement.text = ""
                mBindingView.tvOnlinePayAgreement.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.mipmap.icon_arrow_right, 0)
            }
        }
        salaryAccountBankViewModel.getDocumentNumberLive().observe(this) {
            // A null or empty document number is ignored, and any other value is opened as a web
            // URL.
            if (!TextUtils.isEmpty(it)) {
                RouterConstants.openWebUrl(this, it!!, Param())
            }
        }
    }

    override fun initViews() {
        // The form header stays hidden until a selected platform with id 3 arrives through the
        // observer.
        setFormVisibility(View.GONE)
        // Gives the agreement panel rounded corners with radius 24 and an elevation of 24.
        OutLiner(mBindingView.rlBankAgreementPanel).outlineProvider(CommonViewOutlineProvider.Companion.roundRect())
            .radius(24f).elevation(24f).build()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // These three codes are handled whatever the result code, before the RESULT_OK check,
            // because the external flows may not return OK.
            1004, 1005, 1006 -> {
                // The observer removes itself once the account reports a non-empty type name, then
                // opens the account view and finishes. Until that happens, the user stays on this
                // screen.
                salaryAccountViewViewModel.account.observe(this) {
                    if (!TextUtils.isEmpty(it?.accountTypeName)) {
                        salaryAccountViewViewModel.account.removeObservers(this)
                        ARouter.getInstance()
                            .build("/wallet/salary/account/view")
                            .navigation()
                        finish()
                    }
                }
                salaryAccountViewViewModel.fetchAccountInfo()
                return
            }
        }
        // All the picker codes below are applied only when the picker returned RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            1007 -> {
                val accountPlatform = data?.getSerializableExtra("account_platform")
                // A missing extra, or one of another type, leaves the current platform unchanged.
                if (accountPlatform is AccountPlatform) {
                    mViewModel.selectPlatform(accountPlatform)
                }
            }

            1000 -> {
                val bank = data?.getSerializableExtra("bank") as? Bank
                if (bank != null) {
                    salaryAccountBankViewModel.setAccountName(bank.name)
                }
            }

            1001 -> {
                val prov = data?.getSerializableExtra("province") as? Province
                val city = data?.getSerializableExtra("city") as? City

                // Both parts are needed, so a result with only a province is dropped.
                if (prov == null || city == null) {
                    return
                }

                // Joins the province and city names with an underscore, so province "A" and city
                // "B" give "A_B".
                salaryAccountBankViewModel
                    .setIdCard(String.format(Locale.getDefault(), "%s%s%s", prov.name, "_", city.name))
            }

            1002 -> {
                // A missing extra defaults to 0, and values of 0 or below are not written.
                val certificate = data?.getIntExtra("certificate", 0) ?: 0
                if (certificate > 0) {
                    salaryAccountBankViewModel.setIdCardType(certificate)
                }
            }

            1003 -> {
                // A missing country is passed on as null rather than skipped.
                val country = data?.getStringExtra("country")
                salaryAccountBankViewModel.setCountryName(country)
            }

        }
    }

    override fun registerListeners() {
        // The picker's result comes back as request 1007 and updates selectedPlatform.
        mBindingView.tvAccountPlatform.setOnClickListener {
            ARouter.getInstance().build("/wallet/salary/account/selectplatform")
                .navigation(this, 1007)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        mBindingView.btnCloseAgreement.setOnClickListener {
            // Setting the flag to false makes the agreement observer hide the panel and mask.
            salaryAccountBankViewModel.setAgreementAccepted(false)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        mBindingView.tvYunZhiFuAgreement.setOnClickListener {
            // Stores the current country as pid and the account phone as tel under "yzf_info" in
            // preferences before the agreement page opens, so the data is in place when that page
            // loads.
            val json = JSONObject()
            json.put("pid", salaryAccountBankViewModel.getCurrentCountry())
            json.put("tel", AccountImpl.instance().getPhone())
            SPUtil.putString("yzf_info", json.toString())

            val url = RendaVelAppUrlSuffix.kYunZhiFuAgreement.value()

            RouterConstants.openWebUrl(this, url, Param())
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // consumes clicks on the mask behind the agreement panel
        mBindingView.vAgreementMask.setOnClickListener {
            // Only tracks the click, so taps on the mask do nothing else while the panel is open.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
