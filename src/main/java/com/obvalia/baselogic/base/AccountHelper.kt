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
     * Double-checked locking on the volatile field creates the account once and also publishes it
     * to AppInstanceHelper.account.
     */
    private fun getAccount(): Account {
        if (account == null) {
            synchronized(AccountHelper::class.java) {
                if (account == null) {
                    account = Account.create(preferLocalAccount)
                    AppInstanceHelper.account = account
                }
            }
            runCallbacks()
        }
        return account as Account
    }

    val account2: Account
        get() = getAccount()

    private val callbacks = ArrayList<() -> Unit>()

    /**
     * Runs [callback] once the account exists: at once when it does, else when it is created.
     */
    fun addCallback(callback: () -> Unit) {
        if (account != null) {
            callback()
        } else {
            synchronized(callbacks) { callbacks.add(callback) }
        }
    }

    private fun runCallbacks() {
        val pending = synchronized(callbacks) {
            val copy = ArrayList(callbacks)
            callbacks.clear()
            copy
        }
        pending.forEach { it() }
    }

    val accountTask: AccountTask
        get() = getAccount().accountTask


    // 设置后立即创建账号，默认true
    fun setPreferLocalAccount(value: Boolean) {
        // Only matters before the account exists; once created, later values have no effect.
        preferLocalAccount = value
        getAccount()
    }

}
