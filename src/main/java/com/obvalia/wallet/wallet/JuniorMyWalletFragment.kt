/*
 * Shows the wallet screen: a balance card, a transaction detail list and a recharge button, plus a
 * withdrawal action when online config allows it. initData creates the list model, gets
 * SalaryAccountViewModel with the host activity as owner, and wires the listeners. initViews
 * attaches the list adapter and observes the balance. The balance is fetched on each onResume and
 * on each list update, and every new value is formatted into the balance text.
 */
package com.obvalia.wallet.wallet

import android.view.View
import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.FragmentJuniorMyWalletBinding
import com.obvalia.wallet.viewmodel.SalaryAccountViewModel
import com.obvalia.wallet.wallet.model.TransitionDetailList
import me.jessyan.autosize.utils.AutoSizeUtils
import java.util.Locale

@Route(path = "/wallet/fragment/junior")
class JuniorMyWalletFragment : BaseFragment<FragmentJuniorMyWalletBinding>(), View.OnClickListener {

    /**
     * This stays null if initData runs without an activity. Every later use goes through a safe
     * call, so in that case no balance is fetched or shown.
     */
    private var salaryAccountViewModel: SalaryAccountViewModel? = null
    private var transitionDetails: TransitionDetailList? = null

    override fun onClick(v: View) {
        if (v.id == R.id.e) {
            RouterConstants.instance.openRoute(mActivity, "/pay/recharge/activity", Param())
            // The analytics event is reported after the recharge route opens.
            UMAnalyticsHelper.reportEvent(mActivity, "my_wallet", "点击充值")
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.c
    }

    override fun getNavBar(): View {
        return dataBindingView.clNavBar
    }

    override fun initData(): Boolean {
        transitionDetails = TransitionDetailList()
        activity?.let {
            salaryAccountViewModel = RendaVelViewModel.getViewModel(
                it.application,
                it,
                SalaryAccountViewModel::class.java,
                it
            )
            UMAnalyticsHelper.reportEvent("my_wallet", "页面进入")

        }
        bindListeners()
        // Returns false when no activity was attached and so no view model was obtained.
        return salaryAccountViewModel != null
    }

    override fun initViews() {
        // The adapter gets the same TransitionDetailList instance that bindListeners registers its
        // update listener on.
        val adapter = TransitionDetailAdapter(activity!!, true, transitionDetails!!)
        dataBindingView.transitionDetailListView.setLoaderAdapter(transitionDetails, adapter)
        // The observer is bound to this fragment, so balance updates reach showBalance only while
        // the fragment's lifecycle is active.
        salaryAccountViewModel?.balance?.observe(this, ::onBalanceChanged)
        // Unless this online flag is exactly 1, the nav bar gains a right-side text action that
        // opens the withdrawal page. A value of 1 leaves the nav bar unchanged.
        if (OnlineConfig.getInstance().config.optInt("disable_wallet_withdrawal") != 1) {
            dataBindingView.clNavBar.rightText = getString(R.string.o)
            dataBindingView.clNavBar.leftTextColor =
                ResourcesUtils.getColor(
                    context,
                    R.color.j)
            dataBindingView.clNavBar.setBackImageResource(R.drawable.b)
            dataBindingView.clNavBar.setRightTextColor(
                ResourcesUtils.getColor(
                    context,
                    R.color.j
                )
            )
            dataBindingView.clNavBar.setOnRightTextClick {
                // If mFragmentTransactor is null, the tap does nothing.
                mFragmentTransactor?.transactActivity(RendaVelAppUrlSuffix.kWithdrawal.value(), Param())
            }
        }

        // The radius of 10dp and offset of 12dp are converted to pixels by AutoSizeUtils before
        // the shadow is built.
        ShadowDrawable.Builder(dataBindingView.vBalanceShadow)
            .setShadowColor(ResourcesUtils.getColor(context, R.color.j))
            .setShadowColorStart(ResourcesUtils.getColor(context, R.color.b))
            .setShadowRadius(AutoSizeUtils.dp2px(context, 10f))
            .setShadowOffsetY(AutoSizeUtils.dp2px(context, 12f))
            .build()
    }

    private fun bindListeners() {
        dataBindingView.btnRecharge.setOnClickListener(this)
        // Every list update starts a new balance request through refreshBalance.
        transitionDetails?.registerOnListUpdateListener {
            refreshBalance()
        }
        dataBindingView.clNavBar.setBackViewClickListener {
            onBackClick()
        }

        // The recharge button is hidden only when the channel exactly equals "palfih-global"; for
        // any other channel it is visible.
        dataBindingView.btnRecharge.visibility = if ("palfih-global" == BaseApp.getInstance().channel) View.GONE else View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // Each time the screen returns to the foreground, both the detail list and the balance are
        // reloaded.
        dataBindingView.transitionDetailListView.refresh()
        salaryAccountViewModel?.fetchBalance()
    }

    private fun refreshBalance() {
        // If a list update arrives after the activity is gone or finishing, no request is sent.
        if (null != activity && !activity!!.isFinishing) {
            salaryAccountViewModel?.fetchBalance()
        }
    }

    private fun onBackClick() {
        // Back navigation goes through the fragment transactor when there is one; otherwise it
        // falls back to the activity's back press.
        if (null != mFragmentTransactor) {
            mFragmentTransactor?.transactBack(-1, null)
        } else {
            mActivity?.onBackPressed()
        }
    }

    private fun onBalanceChanged(b: Double) {
        showBalance(b)
    }

    private fun showBalance(balance: Double) {
        // The default locale sets the decimal separator, so 123.45 may show as "￥123.45" or
        // "￥123,45".
        val totalTxt = String.format(Locale.getDefault(), "￥%.2f", balance)
        // Indices 0 and 1 bracket only the leading ￥ character of totalTxt.
        dataBindingView.tvBalance.text = SpanUtils.getSizeSpan(
            0,
            1, totalTxt, ResourcesUtils.getDimension(context, R.dimen.c).toInt()
        )
    }
}
