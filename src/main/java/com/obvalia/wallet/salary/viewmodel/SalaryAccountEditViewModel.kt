/*
 * Loads the lists behind the salary account editor. Payout platforms are fetched from the server
 * on every call. Account create locations come from the AccountCreateLocationManager cache, or are
 * fetched to fill it when it is empty. Each list is published through a private MutableLiveData
 * that is exposed as read-only LiveData, and selectPlatform updates the chosen platform. On a
 * server failure the error message is shown as a toast and the LiveData is left unchanged.
 */
package com.obvalia.wallet.salary.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.wallet.salary.model.AccountCreateLocation
import com.obvalia.wallet.salary.model.AccountCreateLocationManager
import com.obvalia.wallet.salary.model.AccountPlatform
import org.json.JSONArray
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class SalaryAccountEditViewModel : RendaVelViewModel() {

    private val mutableCreateLocations = MutableLiveData<ArrayList<AccountCreateLocation>>()
    val createLocations: LiveData<ArrayList<AccountCreateLocation>> = mutableCreateLocations
    private val mutableSelectedLocation = MutableLiveData<AccountCreateLocation>()
    private val selectedLocation: LiveData<AccountCreateLocation> = mutableSelectedLocation
    private val mutablePlatforms = MutableLiveData<ArrayList<AccountPlatform>>()
    val platforms: LiveData<ArrayList<AccountPlatform>> = mutablePlatforms
    private val mutableSelectedPlatform = MutableLiveData<AccountPlatform>()
    val selectedPlatform: LiveData<AccountPlatform> = mutableSelectedPlatform

    var isEditMode = false

    /**
     * Each object in the "ent" array becomes an AccountPlatform of name, type id and URL. Missing
     * fields fall back to "" or 0 through optString and optInt.
     */
    fun loadPlatforms() {
        HttpTaskBuilder("/finance/basepay/teacher/account/payout/type/list")
            .setLifecycleOwner(lifeCycleOwner)
            .setListener {
                if (it.result.success) {
                    val platforms = arrayListOf<AccountPlatform>()
                    val entList: JSONArray? = it.result.data.optJSONArray("ent")
                    val entCount: Int = entList?.length() ?: 0
                    if (entCount > 0) {
                        for (index in 0 until entCount) {
                            val item: JSONObject? = entList?.optJSONObject(index)
                            if (item != null) {
                                platforms.add(
                                    AccountPlatform(
                                        item.optString("pay_type_name"),
                                        item.optInt("pay_type"),
                                        item.optString("pay_url")
                                    )
                                )
                            }
                        }
                    }
                    // Published even when empty, so a reply with no "ent" array clears the list
                    // shown to observers.
                    mutablePlatforms.setValue(platforms)
                } else {
                    RendavelToastUtils.showToast(it.result.errorMessage())
                }
            }
            .execute()
    }

    /**
     * Served from the shared cache when it has entries; otherwise the server reply is added to the
     * cache one entry at a time, and the cache itself is then published.
     */
    fun loadCreateLocations() {
        val locations: ArrayList<AccountCreateLocation> =
            AccountCreateLocationManager.instance().accountCreateLocations
        if (locations.isEmpty()) {
            HttpTaskBuilder("/finance/basepay/currencyconf/get")
                .setLifecycleOwner(lifeCycleOwner)
                .setListener {
                    if (it.result.success) {
                        val entList: JSONArray? = it.result.data.optJSONArray("ent")
                        val entCount: Int = entList?.length() ?: 0
                        if (entCount > 0) {
                            for (index in 0 until entCount) {
                                val item: JSONObject? = entList?.optJSONObject(index)
                                if (item != null) {
                                    val areaOfBank = item.optString("areaOfBank")
                                    val currency = item.optString("currency")
                                    val currencyTemplate = item.optInt("currencyTemplate")
                                    val country = item.optString("country")

                                    AccountCreateLocationManager.instance()
                                        .addAccountCreateLocation(
                                            AccountCreateLocation(
                                                areaOfBank,
                                                currency,
                                                currencyTemplate,
                                                country
                                            )
                                        )
                                }
                            }
                        }
                        val accountCreateLocations: ArrayList<AccountCreateLocation> =
                            AccountCreateLocationManager.instance()
                                .accountCreateLocations
                        // An empty result is not published, so observers keep their old list, and
                        // the next call fetches again because the cache is still empty.
                        if (!accountCreateLocations.isEmpty()){
                            mutableCreateLocations.setValue(accountCreateLocations)
                        }
                    } else {
                        RendavelToastUtils.showToast(it.result.errorMessage())
                    }
                }
                .execute()
        } else {
            mutableCreateLocations.setValue(locations)
        }
    }

    /**
     * Picking a platform with the same platformId as the current one does nothing, so observers
     * are not notified twice. With nothing selected yet, it is compared against null.
     */
    fun selectPlatform(platform: AccountPlatform) {
        if (platform.platformId != selectedPlatform.value?.platformId) {
            mutableSelectedPlatform.setValue(platform)
        }
    }
}
