/*
 * Keeps one shared list of AccountCreateLocation for the whole process, reached through
 * instance(). addAccountCreateLocation appends without checking, so adding the same location twice
 * lists it twice.
 */
package com.obvalia.wallet.salary.model

/**
 * The bank locations loaded once per run.
 */
class AccountCreateLocationManager private constructor() {
    val accountCreateLocations = ArrayList<AccountCreateLocation>()

    fun addAccountCreateLocation(location: AccountCreateLocation) {
        accountCreateLocations.add(location)
    }

    companion object {
        private val shared = AccountCreateLocationManager()

        @JvmStatic
        fun instance(): AccountCreateLocationManager {
            return shared
        }
    }
}
