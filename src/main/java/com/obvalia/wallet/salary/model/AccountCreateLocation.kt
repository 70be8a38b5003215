package com.obvalia.wallet.salary.model

import com.obvalia.baselogic.country.model.CountryDataManager
import java.io.Serializable

/**
 * Where a bank account can be opened: the country (a code), its bank area, currency and the
 * form template of that currency.
 */
class AccountCreateLocation(
    val areaOfBank: String,
    val currency: String,
    val currencyTemplate: Int,
    val country: String
) : Serializable {

    /** The country's name, or its code when the country list doesn't know it. */
    fun countryName(): String {
        return CountryDataManager.getInstance().getCountry(country)?.country() ?: country
    }
}
