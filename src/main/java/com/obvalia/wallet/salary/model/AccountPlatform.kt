package com.obvalia.wallet.salary.model

import java.io.Serializable

/**
 * A payout platform (1 Payoneer, 2 Airwallex, 3 bank); platformUrl is the page where its account
 * is opened, when it has one.
 */
class AccountPlatform(val platformName: String, val platformId: Int, val platformUrl: String) : Serializable
