/*
 * Builds the student wallet header, which shows the balance with a resized currency sign and a
 * recharge button and has no salary-account section.
 */
package com.obvalia.wallet.wallet

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import cn.cydevex.ResourcesUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.ViewHeaderStudentWalletBinding
import com.obvalia.wallet.wallet.interfaces.IWalletHeader
import com.obvalia.wallet.wallet.model.SalaryAccount
import java.util.Locale

@SuppressLint("InflateParams")
class StudentWalletHeaderHolder(
        private val context: Context,
): View.OnClickListener, IWalletHeader {
    /**
     * Inflated without a parent because the caller adds the root as a list header view; the
     * InflateParams lint warning is suppressed for this.
     */
    private val binding: ViewHeaderStudentWalletBinding =
            DataBindingUtil.inflate(LayoutInflater.from(context),
                    R.layout.view_header_student_wallet, null, false)

    override fun setBalance(balance: Double) {
        // The format puts the ￥ sign at index 0, which is the 0..1 range passed to the size span;
        // for example, 12.5 becomes ￥12.50 with two decimals in the default locale.
        val str = String.format(Locale.getDefault(), "￥%.2f", balance)
        binding.tvBalance.text = SpanUtils.getSizeSpan(0, 1, str, ResourcesUtils.getDimension(context,
                R.dimen.currency_symbol_size).toInt())
    }

    override fun getHeaderView(): View {
        return binding.root
    }

    /**
     * Does nothing, because this header has no account views.
     */
    override fun setSalaryAccount(account: SalaryAccount?) {}

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_recharge -> {
                // Casts context to Activity, so the holder must be built with an Activity context
                // or the cast throws.
                RouterConstants.instance.openRoute(context as Activity, "/pay/recharge/activity", Param())
                UMAnalyticsHelper.onEvent(context, "my_wallet", "点击充值")
            }
        }
    }

    init {
        // Tags the root with this holder so that code holding only the view can reach it.
        binding.root.tag = this
        binding.tvRecharge.setOnClickListener(this)
    }
}
