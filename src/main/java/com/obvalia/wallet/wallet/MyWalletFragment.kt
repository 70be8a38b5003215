/*
 * Shows the wallet screen: a header with the balance (and, on the global build, the salary
 * account) above a list backed by TransitionDetailList. initData obtains SalaryAccountViewModel
 * and the list source and wires the observers. initViews builds the header and the list adapter.
 * onResume starts the fetches, and their LiveData results flow through the observers into the
 * header. Each update of the detail list fetches the balance again.
 */
package com.obvalia.wallet.wallet

import android.view.View
import androidx.lifecycle.Observer
import cn.cydevex.ui.widget.queryview.view.LinearRecycleView
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.FragmentMyWalletBinding
import com.obvalia.wallet.viewmodel.SalaryAccountViewModel
import com.obvalia.wallet.wallet.interfaces.IWalletHeader
import com.obvalia.wallet.wallet.model.SalaryAccount
import com.obvalia.wallet.wallet.model.TransitionDetailList

@Route(path = "/wallet/fragment/my")
class MyWalletFragment : BaseFragment<FragmentMyWalletBinding>() {

    /**
     * Chosen in initViews and null until then; observer updates that arrive earlier are dropped by
     * the safe calls.
     */
    private var walletHeader: IWalletHeader? = null
    private var transitionDetails: TransitionDetailList? = null
    private var salaryAccountViewModel: SalaryAccountViewModel? = null

    private fun updateBalance(balance: Double) {
        walletHeader?.setBalance(balance)
    }

    private fun updateSalaryAccount(account: SalaryAccount?) {
        walletHeader?.setSalaryAccount(account)
    }

    /**
     * Called from the list-update listener, so each list update asks for a fresh balance; nothing
     * happens when the fragment has no activity or the activity is finishing.
     */
    private fun refreshSalaryAccount() {
        if (activity != null && !activity!!.isFinishing) {
            salaryAccountViewModel?.fetchBalance()
        }
    }

    private fun onBackClick(view: View) {
        // Uses the fragment transactor when one is set, and falls back to the activity's back
        // press only when it is absent.
        val transactor = mFragmentTransactor
        if (transactor != null) {
            transactor.transactBack(-1, null)
        } else {
            mActivity?.onBackPressed()
        }
    }

    private fun observeData() {
        // Observers are bound to the fragment lifecycle, so LiveData delivers values only while
        // the fragment is started and removes the observers when it is destroyed.
        salaryAccountViewModel?.balance?.observe(this, Observer {
            updateBalance(it)
        })

        salaryAccountViewModel?.account?.observe(this, Observer {
            updateSalaryAccount(it)
        })

        transitionDetails?.registerOnListUpdateListener {
            refreshSalaryAccount()
        }

        dataBindingView.clNavBar.setBackViewClickListener(View.OnClickListener {
            onBackClick(it)
        })
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_my_wallet
    }

    override fun getNavBar(): View {
        return dataBindingView.clNavBar
    }

    /**
     * Returns false when there was no activity to obtain the view model from; transitionDetails
     * and the observers are set up either way.
     */
    override fun initData(): Boolean {
        activity?.let {
            salaryAccountViewModel =
                    RendaVelViewModel.getViewModel(it.application, it, SalaryAccountViewModel::class.java, it)
        }
        transitionDetails = TransitionDetailList()
        UMAnalyticsHelper.onEvent("my_wallet", "页面进入")
        observeData()

        return salaryAccountViewModel != null
    }

    override fun initViews() {
        // Global builds get the teacher header and other builds the student header; walletHeader
        // stays null without an activity.
        walletHeader = activity?.let {
            if (BaseApp.isGlobalBuild()) TeacherWalletHeaderHolder(it) else StudentWalletHeaderHolder(it)
        }
        // Needs an attached activity and a transitionDetails created by initData; either !! throws
        // otherwise.
        val transitionDetailAdapter =
                TransitionDetailAdapter(activity!!, false, this.transitionDetails!!)
        if (BaseApp.isGlobalBuild()) {
            dataBindingView.qvTransitionDetail.setBackgroundResource(R.color.bg_teacher_wallet)
        } else {
            dataBindingView.qvTransitionDetail.setBackgroundResource(R.color.bg_student_wallet)
        }
        dataBindingView.qvTransitionDetail.setLoaderAdapter(
                transitionDetails,
                transitionDetailAdapter
        )
        (this.dataBindingView.qvTransitionDetail.refreshableView as LinearRecycleView)
                .addHeaderView(walletHeader?.getHeaderView())
    }

    override fun onResume() {
        super.onResume()
        // Only the global build fetches account info, because only TeacherWalletHeaderHolder uses
        // it; the student header ignores setSalaryAccount.
        salaryAccountViewModel?.fetchBalance()
        if (activity != null && BaseApp.isGlobalBuild()) {
            salaryAccountViewModel?.fetchAccountInfo()
        }
        // The list view is reset before the data source is refreshed.
        dataBindingView.qvTransitionDetail.resetList()
        transitionDetails?.refresh()
    }
}
