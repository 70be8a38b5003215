/*
 * Keeps the saved accounts as one JSON array text in SPUtil under KEY. Every read parses it again
 * and every change rewrites it whole. Unreadable stored text counts as no accounts.
 */
package com.obvalia.baselogic.utils

import com.obvalia.utils.SPUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The accounts signed in on this device, for the login page's account list: phone number (the
 * account's key), country code and the password as saved (encoded). The latest sign-in comes
 * first; at most [MAX_ACCOUNTS] are kept.
 */
class AccountSavingUtil private constructor() {

    fun saveAccount(countryCode: String?, phone: String?, password: String?) {
        // A null or empty phone saves nothing, since the phone is what every lookup matches on.
        if (phone.isNullOrEmpty()) {
            return
        }
        val entry = JSONObject()
        entry.put("phone", phone)
        entry.put("code", countryCode ?: "")
        entry.put("password", password ?: "")
        // Dropping the same phone first means a repeated sign-in moves to the front. For example,
        // saved [B, A] plus A gives [A, B]. With five saved and a new phone, the last and oldest
        // entry is cut by take.
        val accounts = load().filter { it.optString("phone") != phone }.toMutableList()
        accounts.add(0, entry)
        store(accounts.take(MAX_ACCOUNTS))
    }

    /**
     * The saved accounts' keys (phone numbers), latest first.
     */
    fun getAccounts(): List<String> {
        return load().map { it.optString("phone") }
    }

    fun removeAccount(accountKey: String?) {
        store(load().filter { it.optString("phone") != accountKey })
    }

    fun getCountryCode(accountKey: String?): String {
        return find(accountKey)?.optString("code") ?: ""
    }

    fun getPassword(accountKey: String?): String {
        return find(accountKey)?.optString("password") ?: ""
    }

    /**
     * A null key matches no entry. An unknown key makes getCountryCode and getPassword return an
     * empty string.
     */
    private fun find(accountKey: String?): JSONObject? {
        return load().firstOrNull { it.optString("phone") == accountKey }
    }

    private fun load(): List<JSONObject> {
        val text = SPUtil.getString(KEY, null)
        if (text.isNullOrEmpty()) {
            return emptyList()
        }
        return try {
            // Array elements that are not objects are skipped by mapNotNull instead of failing the
            // whole list.
            val array = JSONArray(text)
            (0 until array.length()).mapNotNull { array.optJSONObject(it) }
        } catch (e: JSONException) {
            emptyList()
        }
    }

    private fun store(accounts: List<JSONObject>) {
        val array = JSONArray()
        accounts.forEach { array.put(it) }
        SPUtil.putString(KEY, array.toString())
    }

    companion object {

        private const val KEY = "saved_login_accounts"

        private const val MAX_ACCOUNTS = 5

        private val util: AccountSavingUtil by lazy { AccountSavingUtil() }

        @JvmStatic
        fun getInstance(): AccountSavingUtil {
            return util
        }
    }
}
