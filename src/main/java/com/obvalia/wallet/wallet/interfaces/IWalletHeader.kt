package com.obvalia.wallet.wallet.interfaces

import android.view.View
import com.obvalia.wallet.wallet.model.SalaryAccount

/**
 * The header above the wallet's transactions.
 */
interface IWalletHeader {
    fun setBalance(balance: Double)

    fun setSalaryAccount(account: SalaryAccount?)

    fun getHeaderView(): View
}
