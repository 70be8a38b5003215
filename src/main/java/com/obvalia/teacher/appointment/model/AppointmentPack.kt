package com.obvalia.teacher.appointment.model

import androidx.databinding.ObservableArrayList
import com.obvalia.base.appointment.module.Appointment

/**
 * One group of the appointment list: the appointments that start in the same part of the same
 * day. Two packs are equal when their group times are, which is how the list finds a group again.
 */
data class AppointmentPack(val groupTime: String) {
    var appointment: ObservableArrayList<Appointment> = ObservableArrayList()
}
