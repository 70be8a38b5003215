/*
 * Resolves a phone country code without a plus sign, preferring an explicit code and otherwise
 * matching the locale's country against the shared country list.
 */
package com.obvalia.baselogic.utils

import android.text.TextUtils
import com.obvalia.baselogic.country.model.Country
import com.obvalia.baselogic.country.model.CountryDataManager
import java.util.ArrayList
import java.util.Locale

object CountryUtils {

  /**
   * 获取国家代号
   * @param phoneCode phone_country_code
   * @param locale Locale
   * @return String country code
   */
  fun resolveCountryCode(phoneCode: String?, locale: Locale?): String {
    // The literal string "null" counts as absent, and "+86" becomes "86".
    if (!TextUtils.isEmpty(phoneCode) && "null" != phoneCode) {
      return phoneCode!!.replace("+", "")
    }

    val countryList = CountryDataManager.getInstance().getCountryList()
    val resultList: MutableList<Country> = ArrayList<Country>()
    for (country in countryList) {
      if ((country as Country).countryStringCode() == locale?.getCountry()) {
        resultList.add(country)
      }
    }

    // Only a unique match is used; zero or several matches fall back to 86.
    if (resultList.size == 1) {
      return (resultList[0] as Country).code()
    } else {
      return "86"
    }
  }
}
