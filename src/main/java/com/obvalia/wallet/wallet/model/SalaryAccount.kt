/*
 * Holds the salary account the server returns, and builds it from its JSON object.
 */
package com.obvalia.wallet.wallet.model

import org.json.JSONObject

/**
 * The teacher's salary account (/finance/basepay/teacher/account/info/get, ent.account).
 * accountType is the payout platform: 1 Payoneer, 2 Airwallex, 3 bank.
 */
class SalaryAccount(
    val account: String,
    val accountName: String,
    val accountTypeName: String,
    val accountType: Int,
    val payFrequency: Int,
    val accountException: Boolean,
    val statusTip: String?
) {
    companion object {
        @JvmStatic
        fun parse(json: JSONObject?): SalaryAccount? {
            // A null object gives null, not an empty account.
            if (json == null) {
                return null
            }
            // Missing keys give "" for text, 0 for numbers and false for exception, and an empty
            // or missing statustip becomes null.
            return SalaryAccount(
                json.optString("account"),
                json.optString("name"),
                json.optString("bankabbr"),
                json.optInt("paytype"),
                json.optInt("payout_frequency"),
                json.optBoolean("exception"),
                json.optString("statustip").ifEmpty { null }
            )
        }
    }
}
