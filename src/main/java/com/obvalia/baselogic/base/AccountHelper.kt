/*
 * Lazily creates the single Account and stores it in AppInstanceHelper. It then exposes that
 * account, its task, and login callbacks.
 */
package com.obvalia.baselogic.base

import com.obvalia.account.Account
import com.obvalia.account.AccountTask
import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.BaseAccount

object AccountHelper {
    @JvmField
    val instance = this

    @Volatile
    private var account: BaseAccount? = null

    private var preferLocalAccount = true
    /**
     * Double-checked locking on the volatile field creates the account at most once.
     * preferLocalAccount is read only at that moment, so changing it after creation has no effect.
     */
    val account2: Account get() {
        if (account == null) {
            synchronized(AccountHelper::class.java) {
                if (account == null) {
                    account = Account.create(preferLocalAccount)
                    AppInstanceHelper.account = account
                }
            }
        }
        return account as Account
    }



    /**
     * Runs the callback now if an account is logged in, and again after each later login.
     */
    fun addCallback(callback: () -> Unit) {
        if (account2.isLogin()) {
            callback()
        }
        account2.addLoginListener { isLogin, _ -> if (isLogin) callback() }
    }

    val accountTask: AccountTask get() {
        return account2.accountTask
    }


    // 设置后立即创建账号，默认true
    fun setPreferLocalAccount(value: Boolean) {
        preferLocalAccount = value
        // Reading account2 here forces the account to be created with the value just set.
        account2
    }

}
