/*
 * Holds banners, tip text and two Prepare values, and every field is nullable.
 */
package com.obvalia.teacher.appointment.model

import com.obvalia.baselogic.banner.Banner

data class AppointmentHead(
    var banners: ArrayList<Banner>?,
    var tipText: CharSequence?,
    var singaporeMathPrepare: Prepare?,
    var sinologyPrepare: Prepare?
)
