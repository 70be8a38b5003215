/*
 * Holds the form state for binding a salary bank account and the sign-up agreements for two
 * payment types, and sends the related requests to the server. The setters for name, ID card, card
 * type and country push values into LiveData and call resetAgreements, which clears the stored
 * agreement flags in SPUtil and reloads them, so any edit makes the user agree again. Agreement
 * saves go through saveSignInfo only while the matching flag is true. submitWithdrawAccount builds
 * the bank account request from its arguments and the stored LiveData and reports the outcome
 * through two callbacks.
 */
package com.obvalia.wallet.salary.viewmodel

import android.content.res.Resources
import android.text.TextUtils
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.country.model.CountryDataManager
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.SPUtil
import com.obvalia.wallet.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class SalaryAccountBankViewModel : RendaVelViewModel() {
    private val eastMoneyAgreement = MutableLiveData<Boolean>()
    private val onlinePayAgreement = MutableLiveData<Boolean>()
    private val agreementAccepted = MutableLiveData<Boolean>()
    private val agreementSaved = MutableLiveData<Boolean>()
    private val accountName = MutableLiveData<String>()
    private val idCard = MutableLiveData<String>()
    private val idCardTypeTitle = MutableLiveData<String>()
    private val documentNumber = MutableLiveData<String>()
    private val countryName = MutableLiveData<String>()
    private val foreignIdCard = MutableLiveData<Boolean>()
    /**
     * Plain fields kept outside LiveData: nationality and certType feed submitWithdrawAccount,
     * currentCountry has a getter and a setter, and holderName is only set.
     */
    private var currentCountry = ""
    private var nationality: String? = ""
    private var holderName = ""
    private var certType = 0

    fun querySignStatusForEastMoney() {
        querySignStatus(1)
    }

    fun querySignStatusForOnlinePay() {
        querySignStatus(2)
    }

    /**
     * type picks the agreement being asked about: 1 for querySignStatusForEastMoney, 2 for
     * querySignStatusForOnlinePay. Unlike querySignInfo, this request sets no lifecycle owner.
     */
    private fun querySignStatus(type: Int) {
        HttpTaskBuilder("/finance/basepay/signstatus/query")
            .addParam("uid", AccountImpl.instance().getUserId())
            .addParam("stype", type)
            .setListener { onSignStatusResponse(it) }
            .execute()
    }

    private fun onSignStatusResponse(task: HttpTask) {}

    fun querySignInfo() {
        HttpTaskBuilder("/finance/basepay/signinfo/query")
            .addParam("uid", AccountImpl.instance().getUserId())
            .addParam("stype", 1)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { onSignInfoQueried(it) }
            .execute()
    }

    private fun onSignInfoQueried(task: HttpTask) {}

    /**
     * Builds the save request for one agreement type (1 or 2, as in querySignStatus) with status
     * fixed at 1. If a put throws, the remaining keys are skipped, but the request is still sent.
     */
    private fun saveSignInfo(accountName: String?, idCard: String?, type: Int) {
        val json = JSONObject()
        try {
            json.put("uid", AccountImpl.instance().getUserId())
            json.put("realName", accountName)
            json.put("idCard", idCard)
            json.put("stype", type)
            json.put("status", 1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/finance/basepay/signinfo/save")
            .setParams(json)
            .setListener { onSignInfoSaved(it) }
            .execute()
    }

    private fun onSignInfoSaved(task: HttpTask) {}

    fun submitEastMoneySignInfo(accountName: String, idCard: String) {
        // Nothing is sent unless the LiveData holds true; null and false both count as not agreed.
        if (eastMoneyAgreement.value == true) {
            saveSignInfo(accountName, idCard, 1)
        }
    }

    fun submitOnlinePaySignInfo(accountName: String, idCard: String) {
        if (onlinePayAgreement.value == true) {
            saveSignInfo(accountName, idCard, 2)
        }
    }

    fun submitWithdrawAccount(
        passport: JSONArray?,
        bankholdname: String,
        bankaccount: String,
        subbranch: String,
        idCard: String,
        successCallback: () -> Unit,
        errorMessageCallback: (String) -> Unit
    ) {
        //提交提现账号
        val json = JSONObject()
        try {
            json.put("ptype", "bank")
            json.put("account", bankaccount)
            json.put("name", bankholdname)
            // The bank location comes from the idCard LiveData, not the idCard argument. Its value
            // is split on underscores with trailing empty parts dropped, so "Guangdong_Shenzhen"
            // gives province Guangdong and city Shenzhen. A null value throws at !!, and a value
            // with no underscore throws at addressArray[1]. Neither is a JSONException, so neither
            // is caught here.
            val addressArray: Array<String> =
                this.idCard.value!!.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // bankname is read from the accountName LiveData, while the holder name comes from the
            // bankholdname argument.
            json.put("bankname", accountName.value)
            json.put("province", addressArray[0])
            json.put("city", addressArray[1])
            json.put("subbranch", subbranch)
            json.put("certtype", certType)
            json.put("certid", idCard)
            json.put("nationality", nationality)
            json.put("passport", passport)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        HttpTaskBuilder("/trade/withdraw/account/set")
            .setParams(json)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { task ->
                dispatchResult(successCallback, errorMessageCallback, task)
            }
            .execute()
    }

    /**
     * Calls successCallback when the result succeeds; otherwise errorMessageCallback receives the
     * server's error message.
     */
    private fun dispatchResult(
        successCallback: () -> Unit,
        errorMessageCallback: (String) -> Unit,
        task: HttpTask
    ) {
        if (task.result.success) {
            successCallback()
        } else {
            errorMessageCallback(task.result.errorMessage())
        }
    }

    /**
     * The east money flag is cleared only when agreementSaved is true; the online pay flag is
     * cleared on every call. Each clear writes false to SPUtil and then reloads it, so observers
     * of that LiveData see false.
     */
    fun resetAgreements() {
        if (agreementSaved.value == true) {
            SPUtil.putBoolean("east_money_agreement", false)
            loadEastMoneyAgreement()
        }
        SPUtil.putBoolean("online_pay_agreement", false)
        loadOnlinePayAgreement()
    }

    /**
     * Agreements are reset before the type changes. Type 2 marks the ID as foreign, and the title
     * comes from getIdCardTypeTitle, so 3 shows the Hong Kong string and 6 shows an empty title.
     */
    fun setIdCardType(cardtype: Int) {
        resetAgreements()
        certType = cardtype
        idCardTypeTitle.setValue(getIdCardTypeTitle(certType))
        foreignIdCard.setValue(cardtype == 2)
    }

    fun setAccountName(accountName: String?) {
        this.accountName.setValue(accountName)
        resetAgreements()
    }

    fun setIdCard(idCard: String?) {
        this.idCard.setValue(idCard)
        resetAgreements()
    }

    fun setCountryName(country: String?) {
        resetAgreements()
        // nationality keeps the raw value that submitWithdrawAccount sends, while countryName gets
        // the display name.
        nationality = country
        countryName.setValue(resolveCountryName(country))
    }

    /**
     * Returns "" when the input is null or empty, or when CountryDataManager has no entry for it.
     */
    fun resolveCountryName(country: String?): String {
        if (!TextUtils.isEmpty(country)) {
            val countryDataManager = CountryDataManager.getInstance().getCountry(country)
            if (countryDataManager != null) {
                return countryDataManager.country()
            }
        }
        return ""
    }

    fun getIdCardTypeTitle(idCardType: Int): String {
        val res: Resources = BaseApp.getApplication().resources
        return when (idCardType) {
            1 -> res.getString(R.string.id_card)
            2 -> res.getString(R.string.id_card_foreign)
            3 -> res.getString(R.string.id_card_hongkong)
            4 -> res.getString(R.string.id_card_taiwan)
            5 -> res.getString(R.string.id_card_aomen)
            else -> ""
        }
    }

    fun loadEastMoneyAgreement() {
        eastMoneyAgreement.setValue(SPUtil.getBoolean("east_money_agreement", false))
    }

    fun loadOnlinePayAgreement() {
        onlinePayAgreement.setValue(SPUtil.getBoolean("online_pay_agreement", false))
    }

    companion object {
        const val MAX_CERT_TYPE = 8
    }

    fun getForeignIdCardLive(): MutableLiveData<Boolean> {
        return foreignIdCard
    }

    fun getEastMoneyAgreementLive(): MutableLiveData<Boolean> {
        return eastMoneyAgreement
    }

    fun getOnlinePayAgreementLive(): MutableLiveData<Boolean> {
        return onlinePayAgreement
    }

    fun getAgreementAcceptedLive(): MutableLiveData<Boolean> {
        return agreementAccepted
    }

    fun getAgreementSavedLive(): MutableLiveData<Boolean> {
        return agreementSaved
    }

    fun getAccountNameLive(): MutableLiveData<String> {
        return accountName
    }

    fun getIdCardLive(): MutableLiveData<String> {
        return idCard
    }

    fun getIdCardTypeTitleLive(): MutableLiveData<String> {
        return idCardTypeTitle
    }

    fun getDocumentNumberLive(): MutableLiveData<String> {
        return documentNumber
    }

    fun getCountryNameLive(): MutableLiveData<String> {
        return countryName
    }

    /**
     * When acceptance is turned off, agreements are reset if they were saved and either flag is
     * not true, or if they were not saved and the online pay flag is not true. Turning it on only
     * records the value.
     */
    fun setAgreementAccepted(accepted: Boolean) {
        agreementAccepted.setValue(accepted)
        if (!accepted) {
            if (agreementSaved.value == true && (eastMoneyAgreement.value != true || onlinePayAgreement.value != true)) {
                resetAgreements()
            } else if (agreementSaved.value != true && onlinePayAgreement.value != true) {
                resetAgreements()
            }
        }
    }

    fun getCurrentCountry(): String {
        return currentCountry
    }

    fun setCurrentCountry(currentCountry: String) {
        this.currentCountry = currentCountry
    }

    fun setHolderName(holderName: String) {
        this.holderName = holderName
    }
}
