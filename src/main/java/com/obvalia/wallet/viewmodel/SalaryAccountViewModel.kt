/*
 * Holds the salary account screen's state as read-only LiveData backed by private mutable fields,
 * and refreshes it from the server. fetchAccountInfo fills account, payFrequency and
 * accountException together from one parsed SalaryAccount. updateAccountStatus only clears the
 * exception flag. fetchBalance converts the raw balance by dividing it by 100. updatePayFrequency
 * sets the new frequency on success and restores the previous one on failure. Every request except
 * the balance fetch shows the server's error message as a toast when it fails.
 */
package com.obvalia.wallet.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvalia.account.AccountImpl
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.wallet.wallet.model.SalaryAccount
import org.json.JSONObject

class SalaryAccountViewModel : RendaVelViewModel() {

    private val accountData = MutableLiveData<SalaryAccount>()
    val account: LiveData<SalaryAccount> = accountData

    /**
     * Starts at 0.0, so observers see a zero balance until the first successful fetch.
     */
    private val balanceData = MutableLiveData(0.0)
    val balance: LiveData<Double> = balanceData

    /**
     * Stays 1 until account info or a successful frequency update replaces it.
     */
    private val payFrequencyData = MutableLiveData(1)
    val payFrequency: LiveData<Int> = payFrequencyData

    private val accountExceptionData = MutableLiveData(false)
    val accountException:LiveData<Boolean> = accountExceptionData

    fun fetchAccountInfo() {
        HttpTaskBuilder("/finance/basepay/teacher/account/info/get")
            .addParam("uid", AccountImpl.instance().userId)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener {
                if (it.result.success) {
                    val ent = it.result.data?.optJSONObject("ent")
                    // parse may return null. When it does, none of the three LiveData values
                    // changes and no toast is shown.
                    val account = SalaryAccount.parse(ent?.optJSONObject("account"))
                    account?.let { acc ->
                        accountData.setValue(acc)
                        payFrequencyData.setValue(acc.payFrequency)
                        accountExceptionData.setValue(acc.accountException)
                    }
                } else {
                    RendavelToastUtils.showToast(it.result.errorMessage())
                }
            }.execute()
    }

    fun updateAccountStatus(){
        HttpTaskBuilder("/finance/basepay/teacher/account/status/update")
            .addParam("uid",AccountImpl.instance().userId)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener {
                if (it.result.success) {
                    // On success the flag is cleared here directly; account itself is not
                    // re-fetched.
                    accountExceptionData.setValue(false)
                } else {
                    RendavelToastUtils.showToast(it.result.errorMessage())
                }
            }.execute()
    }

    fun fetchBalance() {
        HttpTaskBuilder("/trade/wallet/balance")
            .setParams(JSONObject())
            .setLifecycleOwner(lifeCycleOwner)
            .setListener {
                if (it.result.success) {
                    // A failed balance request shows no toast and keeps the last balance.
                    val ent = it.result.data.optJSONObject("ent")
                    // The raw value is divided by 100.0; for example 12345 becomes 123.45. If the
                    // balance key is missing, optDouble gives NaN.
                    ent?.let { ent2 ->
                        balanceData.setValue(ent2.optDouble("balance") / 100.0)
                    }
                }
            }
            .execute()
    }

    /**
     * lastFrequency is the value restored when the request fails, so observers go back to whatever
     * the caller passes in.
     */
    fun updatePayFrequency(payFrequency: Int, lastFrequency: Int) {
        HttpTaskBuilder("/finance/basepay/teacher/account/payout/frequency/update")
            .addParam("payout_frequency",payFrequency)
            .addParam("uid",AccountImpl.instance().userId)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener {
                if (it.result.success) {
                    payFrequencyData.setValue(payFrequency)
                } else {
                    payFrequencyData.setValue(lastFrequency)
                    RendavelToastUtils.showToast(it.result.errorMessage())
                }
            }.execute()
    }
}
