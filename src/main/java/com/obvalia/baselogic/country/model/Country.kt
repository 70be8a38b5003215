package com.obvalia.baselogic.country.model

import org.json.JSONObject
import java.util.Locale

/**
 * One entry of the country list: dialling code (e.g. "86"), ISO code (e.g. "CN"), names and flag.
 */
class Country {

    private var code: String = ""
    private var stringCode: String = ""
    private var name: String = ""
    private var nameEn: String = ""
    private var flagUrl: String = ""

    fun parse(json: JSONObject): Country {
        code = json.optString("code").replace("+", "")
        stringCode = json.optString("abbr")
        name = json.optString("name")
        nameEn = json.optString("name_en")
        flagUrl = json.optString("flag")
        return this
    }

    /**
     * The dialling code without "+".
     */
    fun code(): String {
        return code
    }

    /**
     * The ISO 3166 code, as Locale.getCountry() gives it.
     */
    fun countryStringCode(): String {
        return stringCode
    }

    /**
     * The country's name in the device language: the Chinese name on Chinese devices, else the
     * English one when the list has it.
     */
    fun country(): String {
        val chinese = Locale.getDefault().language == Locale.CHINESE.language
        return if (chinese || nameEn.isEmpty()) name else nameEn
    }

    fun countryFlagUrl(): String {
        return flagUrl
    }
}
