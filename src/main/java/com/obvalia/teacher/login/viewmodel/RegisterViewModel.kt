/*
 * Fires two registration requests and ignores their results: setCountry sends a country code and
 * setReferCode an invite code.
 */
package com.obvalia.teacher.login.viewmodel

import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class RegisterViewModel : RendaVelViewModel() {
    fun setCountry(countryCode: String) {
        val builder = HttpTaskBuilder("/account/set/country")
            .addParam("country", countryCode)
            .addParam("countrypictures", null)
        builder.execute()
    }

    fun setReferCode(inviteCode: String) {
        val builder = HttpTaskBuilder("/specialoffer/set/refer")
            .addParam("code", inviteCode)
        builder.execute()
    }
}
