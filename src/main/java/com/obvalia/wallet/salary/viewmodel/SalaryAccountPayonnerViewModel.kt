/*
 * Runs the withdrawal-account requests for the payoneer endpoints. Each request is built with
 * HttpTaskBuilder, tied to the view model's lifecycleOwner, and answers only through callbacks
 * from the caller, not through LiveData. login and register both read ent.redirect from a
 * successful response and pass that string to success. signContractorProtocol sends the current
 * user id. unbind reports only the success flag. No state is kept between calls.
 */
package com.obvalia.wallet.salary.viewmodel

import com.obvalia.account.AccountImpl
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class SalaryAccountPayonnerViewModel : RendaVelViewModel() {


    fun login(success: (String) -> Unit, failed: (String) -> Unit) {
        HttpTaskBuilder("/trade/withdraw/account/payoneer/login")
            .setLifecycleOwner(lifeCycleOwner)
            .setListener {
                if (it.result.success) {
                    // If the response has no ent object, url is null, so neither success nor
                    // failed is invoked and the caller gets no answer.
                    val url = it.result.data.optJSONObject("ent")?.optString("redirect")
                    url?.let { it1 -> success.invoke(it1) }
                } else {
                    // The server's error message goes to failed unchanged.
                    failed.invoke(it.result.errorMessage())
                }
            }.execute()
    }

    fun register(success: (String) -> Unit, failed: (String) -> Unit) {
        HttpTaskBuilder("/trade/withdraw/account/payoneer/register")
            .setLifecycleOwner(lifeCycleOwner)
            .setListener {
                if (it.result.success) {
                    // This reads the response the same way as login, so a missing ent object again
                    // leaves both callbacks uncalled.
                    val url = it.result.data.optJSONObject("ent")?.optString("redirect")
                    url?.let { it1 -> success.invoke(it1) }
                } else {
                    failed.invoke(it.result.errorMessage())
                }
            }.execute()
    }

    /**
     * The uid parameter comes from the current account when the request is built. On success the
     * callback gets no data, only the signal that it worked.
     */
    fun signContractorProtocol(success: () -> Unit, failed: (String) -> Unit) {
        HttpTaskBuilder("/trade/payoneer/contractor/protocol")
            .setLifecycleOwner(lifeCycleOwner)
            .addParam("uid", AccountImpl.instance().userId)
            .setListener {
                if (it.result.success) {
                    success.invoke()
                } else {
                    failed.invoke(it.result.errorMessage())
                }
            }.execute()
    }

    fun unbind(result: (Boolean) -> Unit) {
        HttpTaskBuilder("/trade/withdraw/account/payoneer/unbind")
            .setLifecycleOwner(lifeCycleOwner)
            .setListener {
                // The caller learns only whether the unbind worked; the error message is dropped.
                result.invoke(it.result.success)
            }.execute()
    }

    companion object
}
