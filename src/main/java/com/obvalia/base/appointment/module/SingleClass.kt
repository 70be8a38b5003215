/*
 * A serializable holder of a title and servicer profiles keyed by Long, both private with no
 * accessors.
 */
package com.obvalia.base.appointment.module

import com.obvalia.talk.profile.profile.ServicerProfile

import java.io.Serializable
import java.util.HashMap

class SingleClass : Serializable {
    private var title: String = ""
    private var servicerProfiles:HashMap<Long, ServicerProfile> = HashMap<Long, ServicerProfile>()
}
