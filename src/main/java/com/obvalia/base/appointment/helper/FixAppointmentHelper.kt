/*
 * An empty singleton object with no members or behavior.
 */
package com.obvalia.base.appointment.helper

object FixAppointmentHelper {

}
