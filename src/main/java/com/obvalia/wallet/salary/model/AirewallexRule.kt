package com.obvalia.wallet.salary.model

/**
 * One field of an Airwallex form: its title and hint, the input type ("number" for digits) and
 * the regex its value must match.
 */
class AirewallexRule(val regex: String, val title: String, val hint: String, val inputType: String, val id: String)

/** One field of an Airwallex account as shown. */
class AirewallexData(val title: String, val value: String)
